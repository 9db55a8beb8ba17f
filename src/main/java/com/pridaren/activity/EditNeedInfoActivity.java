/*
 * Edits one work item received under "bean_extra". The fields are filled from the bean and submit
 * checks them, then sends the change. Only after the server accepts it are the new values copied
 * into the bean, which goes back with RESULT_OK.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.bean.JiaNeedItemBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaEditUnitPriceRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;

import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

/**
 * 编辑施工项信息: name, unit price and description of one work item, saved with
 * /budget/updateCItem; the changed item goes back under "bean_extra" with RESULT_OK.
 */
public class EditNeedInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private JiaNeedItemBean itemBean;

    class ActivityViewHolder extends TitleViewHolder {
        EditText edit_name;
        EditText edit_price;
        TextView txt_unit;
        EditText edit_info;
        Button btn_submit;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.edit_need_info_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // The caller must pass the bean; it is used directly by the field reads below.
        itemBean = (JiaNeedItemBean) getIntent().getSerializableExtra("bean_extra");
        viewHolder.mjsdk_head_title.setText("编辑施工项");
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.edit_name.setText(itemBean.name);
        viewHolder.edit_price.setText(itemBean.price);
        // Units are shown but cannot be edited, so the bean's units are never changed or sent.
        viewHolder.txt_unit.setText(itemBean.units);
        viewHolder.edit_info.setText(itemBean.detailedDescription);
    }

    @Override
    protected void initListener() {
        viewHolder.btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // All three inputs are trimmed before they are checked and before they are sent.
        final String name = viewHolder.edit_name.getText().toString().trim();
        final String price = viewHolder.edit_price.getText().toString().trim();
        final String info = viewHolder.edit_info.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage("请输入名称");
            return;
        }
        // The price only has to parse as a number: "12.5" passes, while "" or "12元" fail. The
        // trimmed text is sent, not the parsed value.
        try {
            Double.parseDouble(price);
        } catch (NumberFormatException e) {
            ToastUtil.showMessage("请输入正确的单价");
            return;
        }
        JiaEditUnitPriceRequest request = new JiaEditUnitPriceRequest();
        request.setId(itemBean.id);
        request.setName(name);
        request.setPrice(price);
        request.setInfo(info);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                // The bean changes only after a successful response, so a failed save leaves it as
                // it was.
                ToastUtil.showMessage("修改成功。");
                itemBean.name = name;
                itemBean.price = price;
                itemBean.detailedDescription = info;
                Intent intent = new Intent();
                // The whole bean goes back, keeping the id and units it arrived with.
                intent.putExtra("bean_extra", itemBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
    }
}
