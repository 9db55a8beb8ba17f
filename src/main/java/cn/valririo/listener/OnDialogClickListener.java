/*
 * Callbacks for a dialog's cancel and confirm buttons; confirm also passes typed data.
 */
package cn.valririo.listener;

import android.app.Dialog;

public interface OnDialogClickListener<T> {
    /**
     * 取消
     */
    void onCancelClick(Dialog dialog);

    /**
     * 确认
     */
    void onConfirmClick(Dialog dialog, T data);
}
