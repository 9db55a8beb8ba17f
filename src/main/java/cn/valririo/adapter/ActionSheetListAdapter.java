/*
 * Shows a list of strings as action sheet rows. It supplies the row layout and a view holder
 * through the parent's getItemViewLayout and getItemViewHolder hooks.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.valririo.common.ViewUtils;
import cn.valririo.widget.BaseAdapterViewHolder;

import com.pridaren.R;

import java.util.List;

public class ActionSheetListAdapter extends AbstractAdapterForAddHead<String> {
    public ActionSheetListAdapter(Context context, List<String> mData) {
        super(context, mData);
    }

    @Override
    protected int getItemViewLayout(int viewType) {
        return R.layout.item_action_sheet_dialog;
    }

    @Override
    protected BaseAdapterViewHolder<String> getItemViewHolder(int viewType) {
        return new AdapterViewHolder();
    }


     
	/**
	 * setData puts the string into tv_item and gives every row the same middle-row background
	 * selector, whatever its position.
	 */
	class AdapterViewHolder extends BaseAdapterViewHolder<String>{
		TextView tv_item;
		 
		@Override
		public void setData(String bean, int position) {
		    ViewUtils.getInstance().setContent(tv_item , bean); 
			tv_item.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			
		}
		 
	}
}
