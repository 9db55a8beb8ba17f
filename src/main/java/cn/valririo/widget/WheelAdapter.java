package cn.valririo.widget;

import android.content.Context;
import android.widget.TextView;

import cn.valririo.adapter.AbstractAdapter;

import com.pridaren.R;

import java.util.List;

/**
 * Binds MapBean<Integer, String> items to item_wheel rows; each row shows only the item's value
 * and never its Integer key.
 */
public class WheelAdapter extends AbstractAdapter<MapBean<Integer, String>> {


    public WheelAdapter(Context context, List<MapBean<Integer, String>> list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayout(int viewType) {
        return R.layout.item_wheel;
    }

    @Override
    protected BaseAdapterViewHolder<MapBean<Integer, String>> getItemViewHolder(int viewType) {
        return new MyViewHolder();
    }


    class MyViewHolder extends BaseAdapterViewHolder<MapBean<Integer, String>> {
        TextView tv_item;

        @Override
        public void setData(MapBean<Integer, String> item, int position) {
            tv_item.setText(item.getValue());
        }
    }
}
