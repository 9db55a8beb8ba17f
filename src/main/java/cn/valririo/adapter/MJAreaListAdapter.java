/*
 * Shows one row per room area bean with its measurements, each trimmed by getFloatString and given
 * a metre or square-metre unit. Rows are recycled through a ViewHolder kept in the row's tag.
 * Every row except the last also shows a block with three height values; the last row hides that
 * block.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;

import com.jalreza.utils.EmptyUtils;
import com.pridaren.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MJAreaListAdapter extends BaseAdapter {
    private BaseActivity activity;
    private LayoutInflater mInflater;
    private List<JiaAreaBean> mList;

    public MJAreaListAdapter(BaseActivity page, List<JiaAreaBean> mList) {
        this.activity = page;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference and must not be null, since getCount reads its size
        // directly.
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder items;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jia_item_area, parent, false);
            items = new ViewHolder();
            ViewUtils.getInstance().viewInject(activity, items);
            items.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            items.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            items.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            items.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            items.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
            items.tv_6 = (TextView) convertView.findViewById(R.id.tv_6);
            items.tv_7 = (TextView) convertView.findViewById(R.id.tv_7);
            items.tv_8 = (TextView) convertView.findViewById(R.id.tv_8);
            items.tv_9 = (TextView) convertView.findViewById(R.id.tv_9);
            items.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            items.last_3items = (LinearLayout) convertView.findViewById(R.id.last_3items);
            convertView.setTag(items);
        } else {
            items = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped for an empty list, leaving whatever the recycled view showed.
        if (!EmptyUtils.isEmpty(mList)) {
            JiaAreaBean bean = mList.get(position);
            items.tv_name.setText(bean.name);

            // Each value is cut to two decimals before its unit is added, e.g. "12.3456" becomes
            // "12.34 m²".
            String txt = getFloatString(bean.area);
            items.tv_1.setText(txt + " m²");

            txt = getFloatString(bean.ceillingRound);
            items.tv_2.setText(txt+ " m");

            txt = getFloatString(bean.floorRound);
            items.tv_3.setText(txt + " m");

            txt = getFloatString(bean.wallfaceArea);
            items.tv_4.setText(txt + " m²");

            txt = getFloatString(bean.windoorArea);
            items.tv_5.setText(txt + " m²");

            txt = getFloatString(bean.beamArea);
            items.tv_6.setText(txt + " m²");

            // Only rows before the last show the three heights: with 4 rows, positions 0–2 show
            // them and position 3 hides them. Visibility is set on every bind, so a recycled row
            // takes the right state.
            if (position < mList.size() - 1) {
                items.last_3items.setVisibility(View.VISIBLE);

                txt = getFloatString(bean.ceillingHeight);
                items.tv_7.setText(txt + " m");

                txt = getFloatString(bean.floorHeight);
                items.tv_8.setText(txt + " m");

                txt = getFloatString(bean.skirtingHeight);
                items.tv_9.setText(txt + " m");
            } else {
                items.last_3items.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Returns the first run of digits, a dot and exactly two digits found in the text, cutting
     * rather than rounding: "3.14159" gives "3.14". Text with no such match comes back unchanged
     * ("10.5" or "7"), as do null, empty text and "null".
     */
    public static String getFloatString(String str) {
        if (str != null && !str.isEmpty() && !str.equals("null")) {
            String regEx = "[0-9]*\\.[0-9]{2}";  //正则表达式
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str); //获取matcher对象
            if (m.find()) {
                String ret = m.group();
                return ret;
            }
        }
        return str;
    }

    class ViewHolder implements UnMixable {
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        TextView tv_5;
        TextView tv_6;
        TextView  tv_7;
        TextView  tv_8;
        TextView  tv_9;
        TextView  tv_distance;
        TextView tv_name;
        LinearLayout last_3items;
    }
}
