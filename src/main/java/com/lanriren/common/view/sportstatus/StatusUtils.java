/*
 * Maps sport states to display colors and raw numeric status values to sport states; the two views
 * in this package use both to color their bar and swatch.
 */
package com.lanriren.common.view.sportstatus;

import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.global.Constants.StateType;

public class StatusUtils {
    public static int getColor(StateType type) {
        int color = Constants.COLOR_ECG_GREEN;
        switch (type) {
            case STATIC:
                color = Constants.COLOR_ECG_GREEN;
                break;
            case NORNAL_MOVEMENT:
                color = Constants.COLOR_ECG_YELLOW;
                break;
            case SHARPLY_MOVEMENT:
                color = Constants.COLOR_ECG_ORANGE;
                break;
            case STRENUOUS_EXERCISE:
                color = Constants.COLOR_ECG_RED;
                break;
        }
        return color;
    }

    // 按数值区间划分运动状态
    public static StateType getSportStatus(int state) {
        // Thresholds are inclusive: up to 10 is STATIC, 11 to 40 is normal, 41 to 70 is sharp, and
        // above 70 is strenuous; e.g. 55 yields SHARPLY_MOVEMENT.
        return state <= 10 ?
                StateType.STATIC : state <= 40 ?
                StateType.NORNAL_MOVEMENT : state <= 70 ?
                StateType.SHARPLY_MOVEMENT : StateType.STRENUOUS_EXERCISE;
    }
}
