/*
 * Restore-data list screen: a title bar plus a ListView backed by RestoreListAdapter over a list
 * of VedioBean items. initViewDisplayBody fills the list and then attaches the adapter.
 */
package com.pridaren.activity;

import android.view.View;
import android.widget.ListView;

import cn.valririo.adapter.RestoreListAdapter;
import cn.valririo.bean.VedioBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 恢复数据列表页
 */

public class JiaRestoreListActivity extends BaseTitleActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_video_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    private RestoreListAdapter adapter;

    /**
     * Passed by reference to the adapter; it holds only what initdata adds.
     */
    private List<VedioBean> list = new ArrayList<>();


    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("恢复数据");
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViewDisplayBody() {
        super.initViewDisplayBody();
        initdata();
        adapter = new RestoreListAdapter(this, list);
        viewHolder.listview.setAdapter(adapter);
    }

    private void initdata() {
        // Adds ten VedioBean objects created with no fields set, so the list holds ten
        // default-valued beans.
        for (int i = 0; i < 10; i++) {
            VedioBean bean = new VedioBean();
            list.add(bean);
        }
    }

    @Override
    public void onClick(View v) {

    }

    class ActivityViewHolder extends TitleViewHolder {
        ListView listview;
    }
}
