/*
 * Lists the work items of one material and lets the user edit them or add new ones. getData loads
 * the items into needList, which NeedAdapter reads. A row opens the item editor and the add button
 * opens the template page, both for a result. After a successful return the items load again, and
 * after an edit refreshMaterialList also stores the server's material list and then sets RESULT_OK
 * for this screen's caller.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.bean.JiaNeedItemBean;
import cn.valririo.common.SPUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetMaterialListRequest;
import cn.valririo.request.JiaGetNeedByMaterialIdRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.alibaba.fastjson.JSON;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑施工项: the work items of one main material (server /budget/getMaterialCItem). A row opens
 * EditNeedInfoActivity, "添加" opens the add-item page for this material. After a change the
 * material list in SP "MaterialRoadWork" is read again from the server and RESULT_OK tells the
 * need report to rebuild its rooms.
 */
public class EditNeedActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the two returning pages apart.
     */
    private static final int EDIT_NEED_INFO = 1;
    private static final int ADD_NEED = 2;

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private String materialId;
    private String title;
    /**
     * positionType and requestIdType are only forwarded, unchanged, to the add page.
     */
    private int positionType;
    private int requestIdType;
    private List<JiaNeedItemBean> needList = new ArrayList<JiaNeedItemBean>();
    private NeedAdapter adapter;

    class ActivityViewHolder extends TitleViewHolder {
        ListView list_view;
        TextView txt_add_need;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.edit_need_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        materialId = getIntent().getStringExtra("string_extra");
        title = getIntent().getStringExtra("string_extra2");
        positionType = getIntent().getIntExtra("int_extra", 0);
        requestIdType = getIntent().getIntExtra("int_extra2", 0);
        viewHolder.mjsdk_head_title.setText(title);
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViewDisplayBody() {
        adapter = new NeedAdapter();
        viewHolder.list_view.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        viewHolder.txt_add_need.setOnClickListener(this);
        viewHolder.list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean goes to the editor; on return the list reloads from the server
                // instead of being patched with the edited bean.
                IntentUtil.getInstance().toEditNeedInfoActivity(activity, needList.get(position), EDIT_NEED_INFO);
            }
        });
    }

    @Override
    protected void initDataAfterView() {
        getData();
    }

    private void getData() {
        JiaGetNeedByMaterialIdRequest request = new JiaGetNeedByMaterialIdRequest();
        request.setMaterialId(materialId);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                List<JiaNeedItemBean> list = JSON.parseArray(responseJson, JiaNeedItemBean.class);
                // The field is replaced rather than mutated, which works because the adapter reads
                // needList on every call; a null parse becomes an empty list, so getCount never
                // sees null.
                needList = list == null ? new ArrayList<JiaNeedItemBean>() : list;
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Stores the server's material list, as the add-item page does, and marks the report as
     * changed.
     */
    private void refreshMaterialList() {
        new JiaBaseAsyncHttpTask(activity, new JiaGetMaterialListRequest()) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                // The raw response is stored as is, and RESULT_OK is set only once this request
                // succeeds.
                SPUtil.getInstance(activity).setSP("MaterialRoadWork", responseJson);
                setResult(RESULT_OK);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_add_need:
                IntentUtil.getInstance().toJiaAddBaoJiaTemplateActivity(activity, requestIdType, positionType,
                        materialId, false, ADD_NEED);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled return leaves both the list and this screen's result unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_NEED_INFO:
                    getData();
                    // Both requests start together, and either may finish first.
                    refreshMaterialList();
                    break;
                case ADD_NEED:
                    // the add-item page has already stored the new material list
                    setResult(RESULT_OK);
                    // Reloading after an add makes the new item appear in the list.
                    getData();
                    break;
            }
        }
    }

    class NeedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return needList.size();
        }

        @Override
        public Object getItem(int position) {
            return needList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view is inflated only when there is no recycled row, and its children are
                // looked up again on every call.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_edit_need_view, parent, false);
            }
            JiaNeedItemBean bean = needList.get(position);
            ((TextView) convertView.findViewById(R.id.txt_name)).setText(bean.name);
            ((TextView) convertView.findViewById(R.id.txt_price)).setText(bean.price);
            ((TextView) convertView.findViewById(R.id.txt_unit)).setText(bean.units);
            ((TextView) convertView.findViewById(R.id.txt_desc)).setText(bean.detailedDescription);
            return convertView;
        }
    }
}
