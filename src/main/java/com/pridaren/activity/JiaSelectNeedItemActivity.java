/*
 * Lets the user pick construction items from the server's "other" quotation templates and returns
 * the picks to the caller. Setup reads a room index, a single-select flag and any earlier picks
 * from the intent, attaches the adapter and starts getData. getData marks matching quotations as
 * selected in the adapter before it hands over the groups, and it expands every group. Submit
 * copies the adapter's selection into the result. A RESULT_OK return with request code 1 reloads
 * the list, and if the caller supplied picks, the on-screen selection is kept.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import cn.valririo.adapter.JiaSelecteNeedItemAdapter;
import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.bean.ReportNeedModel;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.request.JiaGetBaoJiaTemplateRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.alibaba.fastjson.JSONObject;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 选择报价施工项
* */
public class JiaSelectNeedItemActivity extends BaseTitleActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder=new ActivityViewHolder();
    private List<JiaBaoJiaTemplateBean> baoJiaTemplateModelList;
    private JiaSelecteNeedItemAdapter adapter;
    private boolean isSingleSelected;
    /**
     * Room index from the caller, or -1 if the intent has none. It is returned unchanged in the
     * result so the caller can tell which room the picks belong to.
     */
    private int roomIndex;
    /**
     * Picks supplied by the caller. It stays null when the intent carries none, and then getData
     * skips all preselection.
     */
    private ArrayList<ReportNeedModel> otherMeaterialRoadWork;
    /**
     * Maps each quotation id to its quotation for the rows to mark. It stays null until the first
     * load that had caller picks. While it is null, a load matches against the caller's list; once
     * it is set, a load reuses the adapter's live selection.
     */
    private Map<String, JiaBaoJiaTemplateBean.Quotation> selecteData;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_select_need_item_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("选择施工项");
        roomIndex=getIntent().getIntExtra("int_extra", -1);
        isSingleSelected=getIntent().getBooleanExtra("boolean_extra", false);
        //已选的
        Serializable serializable = getIntent().getSerializableExtra("bean_extra");
        if(serializable != null)
        {
            otherMeaterialRoadWork = (ArrayList<ReportNeedModel>) serializable;
        }
        // The adapter is attached before getData starts, because the response callback writes into
        // it.
        adapter=new JiaSelecteNeedItemAdapter(activity,isSingleSelected);
        viewHolder.list_view.setAdapter(adapter);
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.btn_submit.setOnClickListener(this);
        viewHolder.list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes group taps, so groups cannot collapse and stay as
                // getData expanded them.
                return true;
            }
        });

        //添加施工项的点击
        adapter.setOnViewItemClickListener(new OnViewItemClickListener<Integer>() {
            @Override
            public void onClick(View view, Integer data) {
                // The trailing 1 matches the case that onActivityResult handles by reloading this
                // list.
                IntentUtil.getInstance().toJiaAddBaoJiaTemplateActivity(
                        activity,data,0,"",true,1);
            }
        });
    }

    private void getData() {
        JiaGetBaoJiaTemplateRequest request =new JiaGetBaoJiaTemplateRequest();
        request.setIsOther();
        new JiaBaseAsyncHttpTask(activity,request){
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                // The response is read as a JSON array of groups, each holding its quotations. A
                // null result leaves the adapter and the list untouched.
                baoJiaTemplateModelList = JSONObject.parseArray(responseJson,JiaBaoJiaTemplateBean.class);
                if(baoJiaTemplateModelList!=null)
                {
                    if(otherMeaterialRoadWork!=null)
                    {
                        //当前界面上已选的（重新加载时保留）
                        Map<String, JiaBaoJiaTemplateBean.Quotation> current = selecteData==null?null:adapter.getSelecteData();
                        // Number of ids to find. If the caller passed three picks, target is 3 and
                        // both loops exit once the third match is stored. With an empty pick list,
                        // target is 0 and the scan stops after the first quotation.
                        int target = current!=null?current.size():otherMeaterialRoadWork.size();
                        //已选的施工项
                        selecteData = new HashMap<>();
                        //遍历
                        for (JiaBaoJiaTemplateBean baoJiaTemplateModel:baoJiaTemplateModelList) {

                            //二级数据
                            for (JiaBaoJiaTemplateBean.Quotation quotation:baoJiaTemplateModel.quotations) {
                                //看是否被添加过
                                if(current!=null)
                                {
                                    if(current.containsKey(quotation.id))
                                        selecteData.put(quotation.id,quotation);
                                }
                                else
                                for(ReportNeedModel model:otherMeaterialRoadWork)
                                {
                                    // Each quotation is checked against every caller pick, and the
                                    // search stops at the first equal id.
                                    if(TextUtils.equals(quotation.id,model.id))
                                    {
                                        selecteData.put(quotation.id,quotation);
                                        break;
                                    }
                                }
                                // Stops scanning once every selected id has been matched. If an
                                // id has no match, the sizes never meet
                                // and the scan runs to the end.
                                if(selecteData.size()==target)
                                    break;
                            }
                            if(selecteData.size()==target)
                                break;
                        }
                        //已选的
                        adapter.setSelected(selecteData);
                    }

                    adapter.setData(baoJiaTemplateModelList);
                    //展开
                    for(int i=0;i<baoJiaTemplateModelList.size();i++)
                    {
                        viewHolder.list_view.expandGroup(i);
                    }
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_submit:
                getSelectedData();
                break;
        }
    }

    /**
     * 处理已选的施工项
     */
    private void getSelectedData() {

        // A null or empty selection shows a prompt and keeps the screen open instead of returning
        // an empty result.
        Map<String,JiaBaoJiaTemplateBean.Quotation> map=adapter.getSelecteData();
        if(map!=null&&map.size()>0)
        {
            // This local list shadows the field. It holds the map's values in the map's own
            // iteration order.
            ArrayList<JiaBaoJiaTemplateBean.Quotation> selecteData = new ArrayList<>();
            //遍历
            for(String key:map.keySet())
            {
                JiaBaoJiaTemplateBean.Quotation bean=map.get(key);
                selecteData.add(bean);
            }
            Intent intent=new Intent();
            intent.putExtra("bean_extra",selecteData);
            intent.putExtra("int_extra",roomIndex);
            setResult(RESULT_OK,intent);

            finish();
        }
        else
        {
            ToastUtil.showMessage("请先选择一个施工项");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, and other request codes, leave the list as it is.
        if(resultCode==RESULT_OK)
        switch (requestCode)
        {
            case 1:
                //重新初始化数据
                getData();
                break;
        }
    }

    class ActivityViewHolder extends TitleViewHolder {

        ExpandableListView list_view;
        Button btn_submit;

    }
}
