/*
 * Single callback that receives an arbitrary object on dismissal.
 */
package com.lanriren.common.view.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
