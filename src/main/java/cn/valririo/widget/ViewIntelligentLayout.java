/*
 * Shows one bean as a card: its name, its catelog entries as selectable labels, and a button that
 * passes the bean to an OnViewItemClickListener. The constructor inflates the layout; setData
 * binds a bean. Toggling labels edits the bean's catelog list in place, so getData returns the
 * bean with those edits.
 */
package cn.valririo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaIntelligentLayoutBean;
import cn.valririo.listener.OnViewItemClickListener;

import com.donkingliang.labels.LabelsView;
import com.pridaren.R;

public class ViewIntelligentLayout extends LinearLayout {
    Context context;
    TextView txtRoomName;
    JiaIntelligentLayoutBean jiaIntelligentLayoutBean;
    /**
     * Label positions to preselect, sized to the catelog list in setData.
     */
    int[] selected = null;

    public ViewIntelligentLayout(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public void setData(final JiaIntelligentLayoutBean jiaIntelligentLayoutBean) {
        this.jiaIntelligentLayoutBean = jiaIntelligentLayoutBean;
        txtRoomName.setText(jiaIntelligentLayoutBean.name);
        // The label row is shown only for a bean with a non-empty catelog and is hidden otherwise.
        if (jiaIntelligentLayoutBean != null && jiaIntelligentLayoutBean.catelog != null && jiaIntelligentLayoutBean.catelog.size() > 0) {
            layoutLableItem.setVisibility(VISIBLE);
            selected = new int[jiaIntelligentLayoutBean.catelog.size()];
            layoutLableItem.setLabels(jiaIntelligentLayoutBean.catelog, new LabelsView.LabelTextProvider<JiaIntelligentLayoutBean.CateLog>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, JiaIntelligentLayoutBean.CateLog data) {
                    // Filled as LabelsView asks for each label's text, so every label is marked;
                    // with 3 entries it becomes {0, 1, 2}.
                    selected[position] = position;
                    return data.name;
                }
            });
            layoutLableItem.setSelects(selected);
            layoutLableItem.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                    // Deselecting removes the entry from the bean's list, and reselecting appends
                    // it at the end, so reselected entries move to the end of the list.
                    if (!isSelect) {
                        jiaIntelligentLayoutBean.catelog.remove(data);
                    } else {
                        jiaIntelligentLayoutBean.catelog.add((JiaIntelligentLayoutBean.CateLog) data);
                    }
                }
            });
        } else {
            layoutLableItem.setVisibility(GONE);
        }
        txtGoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so it may be set before or after
                // setData.
                if (listener != null) {
                    listener.onClick(v,jiaIntelligentLayoutBean);
                }
            }
        });
    }

    public JiaIntelligentLayoutBean getData() {
        return jiaIntelligentLayoutBean;
    }

    TextView txtGoLayout;
    LabelsView layoutLableItem;

    private void initView() {
        LayoutInflater  layoutInflater=LayoutInflater.from(context);
        View view= layoutInflater.inflate(R.layout.item_intelligent_layout,null);
        txtRoomName = view.findViewById(R.id.txt_room_name);
        txtGoLayout = view.findViewById(R.id.txt_go_layout);
        layoutLableItem = view.findViewById(R.id.layout_lable_item);
        super.addView(view);
    }

    OnViewItemClickListener<JiaIntelligentLayoutBean> listener;

    public void setOnViewItemClickListener(OnViewItemClickListener<JiaIntelligentLayoutBean> listener) {
        this.listener = listener;
    }

}
