/*
 * Screen listing backed-up houses: a JSON house list is parsed, shown through
 * HouseBackupListAdapter, sorted by created time with the newest first, and a tap on a row opens a
 * restore confirmation showing the house name. All of the work happens in initViewDisplayHead,
 * which the base title activity calls with the views held in ActivityViewHolder.
 */
package com.pridaren.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valririo.adapter.HouseBackupListAdapter;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.ViewUtils;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GSONUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JiaHouseBackupListActivity extends BaseTitleActivity {

    /**
     * Handed to the base class through initViewHolder, which gives this screen access to the title
     * bar views and house_backup_list.
     */
    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    private List<MJHouseBean> houseList;
    private HouseBackupListAdapter mAdapter;
    /**
     * Copy of houseList taken after sorting.
     */
    private List<MJHouseBean> list = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_housebackuplist_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        ViewUtils.getInstance();
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText(this.getResources().getString(R.string.jia_backuplist));

        String houseListJson = "";
        try {
            houseList = GSONUtil.fromJson(houseListJson, new TypeToken<List<MJHouseBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Adapter, sorting and click handling are set up only when parsing gave a non-empty list.
        if (!EmptyUtils.isEmpty(houseList)) {
            mAdapter = new HouseBackupListAdapter(activity, houseList);
            viewHolder.house_backup_list.setAdapter(mAdapter);
            // 排序list
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Returns -1 when house0 is created at the same time or later, so later created times
            // come first; houses with times 100 and 200 end in the order 200, 100.
            Collections.sort(houseList, new Comparator<MJHouseBean>() {
                @Override
                public int compare(MJHouseBean house0, MJHouseBean house1) {
                    long house0_createdTime = house0.getCreatedTime();
                    long house1_createdTime = house1.getCreatedTime();
                    return house0_createdTime >= house1_createdTime ? -1 : 1;
                }
            });

            // Filled only after sorting, so this copy holds the sorted order.
            list.clear();
            list.addAll(houseList);

            viewHolder.house_backup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes houseList, the sorted list given to the adapter.
                    final MJHouseBean mBean = houseList.get(position);
                    String sName = mBean.getVillage() + mBean.getBuildingNo();
                    JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {
                        @Override
                        public void execute() {
                            super.execute();
                            mBean.getHouseId();
                            ToastUtil.showMessage("恢复失败！");
                        }
                    }, String.format("确定恢复%s?", sName), true);
                    dialog.createAndShowDialog(activity);
                }
            });
            if (mAdapter != null) {
                // Called after the in-place sort so the list view is asked to redraw.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds the backup list view to the title bar views of TitleViewHolder.
     */
    public class ActivityViewHolder extends TitleViewHolder {

        ListView house_backup_list;
    }
}
