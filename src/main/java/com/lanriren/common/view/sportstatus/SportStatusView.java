/*
 * Draws a horizontal bar split into colored segments for a list of GStatus samples between a start
 * and end timestamp, and maps a progress percent back to a state. initialize stores the list and
 * the time range, then invalidates. onDraw turns each gap between timestamps into a fraction of
 * the width. setProgressPercent finds the sample covering the matching timestamp and reports its
 * state through SportStatusChangeListener.
 */
package com.lanriren.common.view.sportstatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.heybelt.database.model.GStatus;
import com.lanriren.heybelt.global.Constants.StateType;

import java.util.List;

public class SportStatusView extends View {
    private Paint mPaint = new Paint();

    private List<GStatus> mGStatuses;
    private long mStartTime = -1, mEndTime = -1;

    private SportStatusChangeListener mListener;

    public SportStatusView(Context context) {
        this(context, null);
    }

    public SportStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SportStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaint();
    }

    private void initPaint() {
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float height = getMeasuredHeight();
        final float width = getMeasuredWidth();
        // 线宽
        mPaint.setStrokeWidth(height);

        long dur = mEndTime - mStartTime;
        float x1 = 0, x2 = 0;
        float y = height / 2;

        // 如果状态为空，画一条绿色线
        if (mGStatuses == null || mGStatuses.size() == 0) {
            mPaint.setColor(StatusUtils.getColor(StateType.STATIC));
            x2 = width;
            canvas.drawLine(x1, y, x2, y, this.mPaint);
            return;
        }

        // 开始时间或结束时间无效时不画
        if (mStartTime <= 0 || mEndTime <= 0) {
            return;
        }

        long nextTimestamp = -1, preTimestamp = mStartTime;
        for (int i = 0; i < mGStatuses.size(); i++) {
            final GStatus gStatus = mGStatuses.get(i);
            nextTimestamp = gStatus.getTimestamp();
            // Segment i spans from the previous timestamp (the start time for the first sample) to
            // sample i's timestamp and takes sample i's color; e.g. a range of 1000 to 1100, a
            // width of 200 and a sample at 1025 give percent 0.25 and a 50px segment.
            float percent = (nextTimestamp - preTimestamp) * 1.0f / dur;
            x2 = x1 + width * percent;
            mPaint.setColor(StatusUtils.getColor(StatusUtils.getSportStatus(gStatus.getStatus())));
            canvas.drawLine(x1, y, x2, y, this.mPaint);
            x1 = x2;
            preTimestamp = nextTimestamp;
        }

        // 画最后一段
        x2 = width;
        canvas.drawLine(x1, y, x2, y, this.mPaint);
    }

    /**
     * 初始化数据
     *
     * @param gStatuses
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void initialize(List<GStatus> gStatuses, long startTime, long endTime) {
        this.mGStatuses = gStatuses;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        invalidate();
    }

    public void setProgressPercent(float percent) {

        // With no samples it reports STATIC, matching the all-static bar that onDraw draws.
        if (mGStatuses == null || mGStatuses.isEmpty()) {
            if (mListener != null) {
                mListener.onStatusChange(StateType.STATIC);
            }
            return;
        }
        // 数据有问题需要判断下，这里可以不抛异常
        if (mStartTime <= 0 || mEndTime <= mStartTime) {
            return;
        }

        final long dur = mEndTime - mStartTime;
        // Converts the percent to a timestamp, rounding up; e.g. a range of 1000 to 1100 with
        // percent 0.5 gives 1050.
        final long curTimestamp = mStartTime + (long) Math.ceil(dur * percent);

        if (mListener != null) {
            // 遍历找到临界值
            int i = 0;
            // The post-increment leaves i one past the first sample whose timestamp exceeds
            // curTimestamp, or at size if none does. So i - 1 is that sample, or the last one,
            // which matches onDraw, where each segment takes the color of the sample that ends it.
            for (; i < mGStatuses.size(); ) {
                if (mGStatuses.get(i++).getTimestamp() > curTimestamp) {
                    break;
                }
            }
            // 首尾判断
            mListener.onStatusChange(StatusUtils.getSportStatus(mGStatuses.get(Math.max(0, i - 1)).getStatus()));
        }
    }

    public void setSportStatusChangeListener(SportStatusChangeListener listener) {
        this.mListener = listener;
    }

    public interface SportStatusChangeListener {

        void onStatusChange(StateType stateType);

    }
}
