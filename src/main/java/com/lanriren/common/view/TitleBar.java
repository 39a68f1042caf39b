/*
 * A frame that inflates a layout holding a left image, a title and an actions row, then corrects
 * the title's size and place after the frame's own measure and layout. onMeasure narrows the title
 * when it is wider than the space the visible image and the actions leave. onLayout then shifts
 * the title sideways to keep it between them. Actions are views built from Action objects, and
 * each one calls its performAction on click. addAction reads the action text colour when it builds
 * a view, so setActionTextColor only affects actions added after it.
 */
package com.lanriren.common.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.heybelt.R;

/**
 * A title bar: an image on the left (hidden until one is set), a centred title and a row of
 * actions on the right.
 */
public class TitleBar extends FrameLayout {
    private ImageView mLeftImage;
    private TextView mTitle;
    private LinearLayout mActions;
    /**
     * Starts as the resource colour; addAction reads it when it builds a text action.
     */
    private int mActionTextColor;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout supplies the three views that are looked up next by id.
        inflate(context, R.layout.view_title_bar, this);
        mLeftImage = (ImageView) findViewById(R.id.iv_title_bar_left);
        mTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        mActions = (LinearLayout) findViewById(R.id.ll_title_bar_actions);
        mActionTextColor = ContextCompat.getColor(context, R.color.views_title_bar_text);
        // A background set in XML is kept; the default colour is used only when there is none.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.views_title_bar_bg));
        }
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.views_title_bar_height));
    }

    /** A title wider than the space between the left image and the actions ends in an ellipsis. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame measures all children first, so the widths read below are current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An image that is not VISIBLE takes nothing from the space.
        int space = getMeasuredWidth() - mActions.getMeasuredWidth()
                - (mLeftImage.getVisibility() == VISIBLE ? mLeftImage.getMeasuredWidth() : 0);
        if (mTitle.getMeasuredWidth() > space) {
            // Remeasures the title at exactly the free width and its measured height; a 360 px bar
            // with 120 px of actions and a 48 px image leaves 192 px.
            mTitle.measure(MeasureSpec.makeMeasureSpec(space, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTitle.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * The title stays centred unless the left image or the actions would cover it; then it moves
     * into the space between them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame places every child first; only the title is moved afterwards.
        super.onLayout(changed, left, top, right, bottom);
        int start = mLeftImage.getVisibility() == VISIBLE ? mLeftImage.getRight() : 0;
        // Keeps the title's left edge unless its right end would run into the actions, and then
        // pulls it left to end at their edge, but never left of the image's right edge or 0. A 200
        // px title at 80 with actions at 250 gives min(80, 50) = 50, and a start of 48 keeps 50.
        int x = Math.max(start, Math.min(mTitle.getLeft(), mActions.getLeft() - mTitle.getWidth()));
        // Shifts the title by the difference without another layout pass.
        mTitle.offsetLeftAndRight(x - mTitle.getLeft());
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Takes a colour resource id, e.g. R.color.color_000000.
     */
    public void setTitleColor(int colorResId) {
        mTitle.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
        // Setting an image also shows it, so onMeasure and onLayout then count its width.
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    public void setLeftVisible(boolean visible) {
        // GONE, so the image's width no longer limits the title.
        mLeftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes an ARGB colour, for the text actions added after.
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    /**
     * Adds an action at the right end: an ImageView for a drawable, else a TextView.
     */
    public View addAction(final Action action) {
        View view;
        // Image and text actions get the same horizontal padding.
        int padding = getResources().getDimensionPixelSize(R.dimen.views_title_bar_icon_padding);
        // A drawable id of 0 selects the text form; TextAction always returns 0.
        if (action.getDrawable() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.getDrawable());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(action.getText());
            textView.setTextColor(mActionTextColor);
            // The text size is a fixed 15 sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER);
            view = textView;
        }
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked action view to the action.
                action.performAction(v);
            }
        });
        // The view fills the row's height at its own width, and each new action goes after the
        // earlier ones, at the right end of the row.
        mActions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * addAction builds an image for a non-zero getDrawable and otherwise uses getText.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * Subclasses supply only performAction; with a non-zero drawable, addAction never reads the
     * null text.
     */
    public static abstract class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * The drawable is 0, so addAction builds a TextView with this text.
     */
    public static abstract class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
