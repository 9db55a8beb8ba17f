/*
 * Builds and shows a dialog with three number pickers, each limited to 1 through 5 and mirrored
 * into its own label, and reports the button pressed to an optional DialogReturn listener.
 * createNumberPicKDialog must run before GetNumViewVal or onValueChange, because the pickers only
 * exist after it. The chosen numbers live in the pickers, not in the fields given to the
 * constructor, so callers read them back through GetNumViewVal.
 */
package cn.valririo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.valririo.common.Utils;

import com.pridaren.R;

/**
 * @description： 数字选择器
 */

public class NumberPickDialogUtil implements NumberPicker.OnValueChangeListener {

    private NumberPicker mNp1;
    private NumberPicker mNp2;
    private NumberPicker mNp3;
    private TextView mNumView1;
    private TextView mNumView2;
    private TextView mNumView3;

    /**
     * Start values handed to the pickers and labels when the dialog is built; they are not updated
     * as the user scrolls.
     */
    private int mNum1Val;
    private int mNum2Val;
    private int mNum3Val;

    /**
     * Optional; set it with setDlgListener before a button is pressed, since each button checks it
     * only at click time.
     */
    private DialogReturn mDlgReturn;

    private Activity activity;

    public NumberPickDialogUtil(Activity context, int value1, int value2, int value3) {
        this.activity = context;
        this.mNum1Val = value1;
        this.mNum2Val = value2;
        this.mNum3Val = value3;
    }

    /**
     * @description 作用：这里创建一个AlertDialog选择数字widget,并响应结果
     */
    public AlertDialog createNumberPicKDialog() {

        LayoutInflater inflater;
        LinearLayout numberLayout;
        inflater = activity.getLayoutInflater();
        // Inflated without a parent because the dialog supplies the container through setView.
        numberLayout = (LinearLayout) inflater.inflate(R.layout.common_number, null);

        mNp1 = (NumberPicker) numberLayout.findViewById(R.id.common_np1);
        mNp1.setMinValue(1);
        mNp1.setMaxValue(5);
        // Applied after the 1 to 5 range is set, so the start value is checked against that range
        // and not the picker's default one.
        mNp1.setValue(mNum1Val);
        mNp1.setOnValueChangedListener(this);

        mNp2 = (NumberPicker) numberLayout.findViewById(R.id.common_np2);
        mNp2.setMinValue(1);
        mNp2.setMaxValue(5);
        mNp2.setValue(mNum2Val);
        mNp2.setOnValueChangedListener(this);

        mNp3 = (NumberPicker) numberLayout.findViewById(R.id.common_np3);
        mNp3.setMinValue(1);
        mNp3.setMaxValue(5);
        mNp3.setValue(mNum3Val);
        mNp3.setOnValueChangedListener(this);
        mNumView1 = (TextView) numberLayout.findViewById(R.id.room_num1);
        mNumView2 = (TextView) numberLayout.findViewById(R.id.room_num2);
        mNumView3 = (TextView) numberLayout.findViewById(R.id.room_num3);
        mNumView1.setText(String.valueOf(mNum1Val));
        mNumView2.setText(String.valueOf(mNum2Val));
        mNumView3.setText(String.valueOf(mNum3Val));

        // show() both displays the dialog and returns it, so the caller gets a dialog that is
        // already visible; each button closes it after its handler runs.
        AlertDialog ad = new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(numberLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // true for the set button, false for cancel; with no listener a press only
                        // closes the dialog.
                        if (NumberPickDialogUtil.this.mDlgReturn != null)
                            NumberPickDialogUtil.this.mDlgReturn.onDialogCompleted(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (NumberPickDialogUtil.this.mDlgReturn != null)
                            NumberPickDialogUtil.this.mDlgReturn.onDialogCompleted(false);
                    }
                }).show();

        return ad;
    }


    /**
     * @param picker
     * @param oldVal
     * @param newVal
     * @description 点击了滚动选择器的数字，进行一一赋值
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Matches the picker by identity and copies its new value into the matching label;
        // getValue equals newVal at this point.
        if (picker == mNp1) {                //如果是数字1的选择器
            Utils.hideInputMethod(this.mNp1);
            mNumView1.setText(String.valueOf(mNp1.getValue()));
        } else if (picker == mNp2) {
            Utils.hideInputMethod(this.mNp2);
            mNumView2.setText(String.valueOf(mNp2.getValue()));
        } else if (picker == mNp3) {
            Utils.hideInputMethod(this.mNp3);
            mNumView3.setText(String.valueOf(mNp3.getValue()));
        }

    }

    /**
     * @description 对话框结果回调
     */
    public interface DialogReturn {
        public void onDialogCompleted(boolean flag);
    }

    /**
     * nid 1, 2 or 3 picks a picker; any other number returns 0.
     */
    public int GetNumViewVal(int nid) {
        int ret = 0;
        switch (nid) {
            case 1:
                ret = mNp1.getValue();
                break;
            case 2:
                ret = mNp2.getValue();
                break;
            case 3:
                ret = mNp3.getValue();
                break;
        }

        return ret;
    }

    public void setDlgListener(DialogReturn dr) {
        this.mDlgReturn = dr;
    }

}
