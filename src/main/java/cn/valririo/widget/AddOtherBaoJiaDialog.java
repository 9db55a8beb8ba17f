/*
 * Collects one extra quote line and hands it to the listener as a JiaBaoJiaItemBean. The chosen
 * template item is kept in quotation; setData fills its name and prefills its template price,
 * which the user may overwrite. Confirm needs a chosen item and a parseable price, builds the
 * bean, closes the dialog, then calls onConfirmClick; cancel closes and calls onCancelClick. The
 * listener is optional, and the dialog closes on both paths with or without one.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.toolkit.IntentUtil;

import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

/**
 * Dialog for adding an "other" item to a quote (layout add_other_baojia_dialog): the item is
 * picked from the price template (JiaSelectNeedItemActivity, single choice, request 3; the host
 * hands the choice back through setData), then its unit price and quantity are entered.
 */
public class AddOtherBaoJiaDialog implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private TextView txt_name;
    private EditText edit_price;
    private EditText edit_number;
    private JiaBaoJiaTemplateBean.Quotation quotation;
    private OnDialogClickListener<JiaBaoJiaItemBean> listener;

    public AddOtherBaoJiaDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.transparent_dialog);
        dialog.setContentView(R.layout.add_other_baojia_dialog);
        txt_name = (TextView) dialog.findViewById(R.id.txt_name);
        edit_price = (EditText) dialog.findViewById(R.id.edit_price);
        edit_number = (EditText) dialog.findViewById(R.id.edit_number);
        txt_name.setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void setClickListener(OnDialogClickListener<JiaBaoJiaItemBean> listener) {
        this.listener = listener;
    }

    /**
     * quotation must not be null; calling this again replaces the choice and resets the price
     * field to the new template price, discarding any price typed before.
     */
    public void setData(JiaBaoJiaTemplateBean.Quotation quotation) {
        this.quotation = quotation;
        txt_name.setText(quotation.name);
        edit_price.setText(String.valueOf(quotation.price));
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_name:
                IntentUtil.getInstance().toJiaSelectNeedItemActivity(activity, -1, true, null, 3);
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancelClick(dialog);
                }
                break;
            case R.id.tv_confirm:
                if (quotation == null) {
                    ToastUtil.showMessage("请先选择一个施工项");
                    return;
                }
                JiaBaoJiaItemBean item = new JiaBaoJiaItemBean();
                item.id = quotation.id;
                item.name = quotation.name;
                String price = edit_price.getText().toString().trim();
                try {
                    // An empty price falls back to the template price, so template 120.0 with a
                    // blank field gives 120.0; text such as 12a fails to parse and keeps the
                    // dialog open.
                    item.price = TextUtils.isEmpty(price) ? quotation.price : Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    ToastUtil.showMessage("请输入正确的单价");
                    return;
                }
                // The quantity is passed on as trimmed text, not as a number.
                item.num = edit_number.getText().toString().trim();
                item.isCount = true;
                // Dismiss comes before the callback, so the listener always sees a closed dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirmClick(dialog, item);
                }
                break;
        }
    }
}
