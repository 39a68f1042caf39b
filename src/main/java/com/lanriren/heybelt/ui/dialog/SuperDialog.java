/*
 * Builder gathers the icon, message, button texts and listeners, and the cancel flags. build()
 * hands them to the private constructor, which inflates dialog_super and wires each view, then
 * shows the dialog. Each button goes through setUpButton, which hides it when it has no text and
 * otherwise runs its listener and then dismiss(). The two listener interfaces are adapted to
 * View.OnClickListener by method references, so either may be null.
 */
package com.lanriren.heybelt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.heybelt.R;

/**
 * A hint dialog: an icon, a message and up to two buttons. Builder.build() creates and shows it;
 * either button closes it after its listener has run.
 */
public class SuperDialog {
    /**
     * One platform Dialog per build() call, owned by this wrapper.
     */
    private final Dialog mDialog;

    private SuperDialog(final Builder builder) {
        mDialog = new Dialog(builder.mContext);
        // The title feature has to be requested before setContentView, or the platform throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_super);
        mDialog.setCancelable(builder.mCancelable);
        mDialog.setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);

        ImageView icon = (ImageView) mDialog.findViewById(R.id.iv_dialog_icon);
        // 0 means no icon, because 0 is never a valid resource id.
        if (builder.mDrawable != 0) {
            icon.setImageResource(builder.mDrawable);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) mDialog.findViewById(R.id.tv_dialog_message)).setText(builder.mMessage);

        // A null listener stays null, so a click only closes the dialog.
        setUpButton(R.id.tv_dialog_negative, builder.mNegativeText,
                builder.mNegativeListener == null ? null : builder.mNegativeListener::onClick);
        setUpButton(R.id.tv_dialog_positive, builder.mPositiveText,
                builder.mPositiveListener == null ? null : builder.mPositiveListener::onClick);
        // With neither text, the whole button row is hidden as well as each button.
        if (builder.mNegativeText == null && builder.mPositiveText == null) {
            mDialog.findViewById(R.id.ll_dialog_buttons).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button with this text, or hides it when there is none; a click runs the listener,
     * if any, then closes the dialog.
     */
    private void setUpButton(int id, String text, final View.OnClickListener listener) {
        TextView button = (TextView) mDialog.findViewById(id);
        // A null text hides the button; an empty string still shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // The listener runs while the dialog is still showing, and the dialog is dismissed after
        // it.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    public void dismiss() {
        // The check allows dismiss() to be called again after a button has already closed the
        // dialog.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Called for the positive button, before the dialog closes.
     */
    public interface OnClickPositiveListener {
        void onClick(View v);
    }

    /**
     * Called for the negative button, before the dialog closes.
     */
    public interface OnClickNegativeListener {
        void onClick(View v);
    }

    public static class Builder {
        private final Context mContext;
        private int mDrawable;
        private String mMessage;
        private String mNegativeText;
        private OnClickNegativeListener mNegativeListener;
        private String mPositiveText;
        private OnClickPositiveListener mPositiveListener;
        /**
         * Both default to true: back or an outside tap closes the dialog without calling either
         * listener.
         */
        private boolean mCanceledOnTouchOutside = true;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setDrawable(int drawable) {
            mDrawable = drawable;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickNegativeListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickPositiveListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Creates the dialog and shows it.
         */
        public SuperDialog build() {
            // The dialog is shown straight away; callers keep the returned object only to dismiss
            // it.
            SuperDialog dialog = new SuperDialog(this);
            dialog.mDialog.show();
            return dialog;
        }
    }
}
