/*
 * Shows a bottom sheet that defines one electric circuit through four selectable text fields. All
 * four fields share one picker. Before each show the picker is loaded with the option list setData
 * supplied for that field. The picked text goes both into the tapped TextView and into the
 * matching field of a routes object. Confirm passes that object to the listener and cancel reports
 * cancellation, both after dismissing. A fresh routes object is made on each view initialization,
 * so the lists must be set before the user taps a field.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.JiaDistributionBoxBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.widget.ActionSheetUtils;
import cn.valririo.widget.CustomTextPicker;

import com.pridaren.R;

import java.util.List;

public class JiaAddLoopDialog extends ActionSheetUtils implements View.OnClickListener {

    private WheelViewHolder holder;
    private Activity activity;
    private CustomTextPicker customTextPicker;

    private List<String> eletricAvaliableRoutesList;        //电路路径
    private List<String> voltageSpecList;                   //空开
    private List<String> pipeSpecList;                      //缠绕管
    private List<String> wireSpecList;                      //电线

    private OnDialogClickListener<JiaDistributionBoxBean.EletricCurrentRoutes> listener;

    /**
     * Holds the current selections. Fields the user never picks keep whatever the
     * EletricCurrentRoutes constructor set.
     */
    private JiaDistributionBoxBean.EletricCurrentRoutes routes;

    @Override
    protected ViewInitHandler initDialogView(Activity activity, Dialog dialog, final View layout) {
        this.activity = activity;
        this.routes = new JiaDistributionBoxBean.EletricCurrentRoutes();
        return new ViewInitHandler() {
            @Override
            public void execute() {
                holder = new WheelViewHolder();
                ViewUtils.getInstance().viewInject(layout, holder);
                initTextPicker();
                initListener();
            }
        };
    }

    /**
     * Returns this so the call can be chained while building the sheet.
     */
    public ActionSheetUtils setDialogListener(OnDialogClickListener<JiaDistributionBoxBean.EletricCurrentRoutes> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the lists by reference and reads them only when a field is tapped. Any change made
     * after this call still shows up in the picker.
     */
    public void setData(List<String> eletricAvaliableRoutesList, List<String> voltageSpecList, List<String> pipeSpecList, List<String> wireSpecList) {
        this.eletricAvaliableRoutesList = eletricAvaliableRoutesList;
        this.voltageSpecList = voltageSpecList;
        this.pipeSpecList = pipeSpecList;
        this.wireSpecList = wireSpecList;
    }

    private void initTextPicker() {
        // The shared picker reports back the TextView it was shown for. That view's id picks the
        // routes field to fill. An id outside these four only updates the text.
        customTextPicker = new CustomTextPicker(activity, new CustomTextPicker.ResultHandler() {
            @Override
            public void handle(TextView textview, String time) {
                textview.setText(time);
                switch (textview.getId()) {
                    case R.id.txt_select_position:
                        routes.name = time;
                        break;
                    case R.id.txt_select_breaker:
                        routes.voltage_spec = time;
                        break;
                    case R.id.txt_select_spool:
                        routes.pipe_spec = time;
                        break;
                    case R.id.txt_select_cable:
                        routes.wire_spec = time;
                        break;
                }
            }
        });
        customTextPicker.setIsLoop(false);
    }

    @Override
    protected int geDialogLayout() {
        return R.layout.jia_addloop_dialog;
    }

    private void initListener() {
        holder.txt_select_position.setOnClickListener(this);
        holder.txt_select_breaker.setOnClickListener(this);
        holder.txt_select_spool.setOnClickListener(this);
        holder.txt_select_cable.setOnClickListener(this);
        holder.tv_cancel.setOnClickListener(this);
        holder.tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss(dialog);
                if (listener != null) {
                    listener.onCancelClick(dialog);
                }
                break;
            case R.id.tv_confirm:
                // Dismisses first, then passes the same routes instance that collected the picks.
                dismiss(dialog);
                if (listener != null) {
                    listener.onConfirmClick(dialog, routes);
                }
                break;
            case R.id.txt_select_position:
                // Because the picker is shared, its content is replaced before every show.
                // Otherwise the previous field's options would appear.
                customTextPicker.setContent(eletricAvaliableRoutesList);
                customTextPicker.show((TextView) v);
                break;
            case R.id.txt_select_breaker:
                customTextPicker.setContent(voltageSpecList);
                customTextPicker.show((TextView) v);
                break;
            case R.id.txt_select_spool:
                customTextPicker.setContent(pipeSpecList);
                customTextPicker.show((TextView) v);
                break;
            case R.id.txt_select_cable:
                customTextPicker.setContent(wireSpecList);
                customTextPicker.show((TextView) v);
                break;
        }
    }

    private class WheelViewHolder implements UnMixable {
        TextView txt_select_position;
        TextView txt_select_breaker;
        TextView txt_select_spool;
        TextView txt_select_cable;

        TextView tv_cancel;
        TextView tv_confirm;
    }
}
