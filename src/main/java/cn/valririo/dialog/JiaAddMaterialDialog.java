/*
 * Shows a bottom sheet with a grid of material entries, each with a name and an icon. The grid
 * reads directly from the list given to the constructor. Tapping a cell passes the cell's position
 * to the callback and dismisses the sheet.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaMaterialCalculate;
import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.pridaren.R;

import java.util.List;

public class JiaAddMaterialDialog extends ActionSheetUtils{
	private WheelViewHolder holder;
	private List<JiaMaterialCalculate> materialCalculateList;
	private Activity activity;
	private CallBack<Integer> callBack;
	
	public JiaAddMaterialDialog(CallBack<Integer> callBack,List<JiaMaterialCalculate> materialCalculateList) {
		this.callBack = callBack;
		this.materialCalculateList = materialCalculateList;
	}
	
	@Override
	protected ViewInitHandler initDialogView(final Activity activity,
			final Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new WheelViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				holder.grid_view.setAdapter(new MyGridAdapter());
				setUpListener();
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_add_material_dialog;
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener(){
		holder.grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is an index into materialCalculateList. callBack is used
					// without a null check, so one must be supplied.
					callBack.execute(position);
					dialog.dismiss();
			}
		});
	
	}
	
	class MyGridAdapter extends BaseAdapter{
		int width = 0;
		/**
		 * For example, with a 1080px-wide screen and 120dp converting to 360px, each cell is (1080
		 * - 360) / 4 = 180px square.
		 */
		public MyGridAdapter(){
			// four square cells per row across the screen width, minus margins
			width = (Utils.initScreenSize(activity).widthPixels
					- Utils.dip2px(activity,120))/4;
		}
		@Override
		public int getCount() {
			return materialCalculateList.size();
		}

		@Override
		public JiaMaterialCalculate getItem(int position) {
			return materialCalculateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call without reusing convertView. It then forces the
			// item layout to the precomputed square size.
			View view = LayoutInflater.from(activity).inflate(R.layout.item_add_material_dialog, null);
			LinearLayout layoutItem	= (LinearLayout) view.findViewById(R.id.layout_item);
			TextView txtName = (TextView) view.findViewById(R.id.txt_name);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
			layoutItem.getLayoutParams().height = width;
			layoutItem.getLayoutParams().width = width;
			JiaMaterialCalculate materialCalculate = materialCalculateList.get(position); 
			txtName.setText(materialCalculate.name);
			ViewUtils.getInstance().setContent(imgIcon, materialCalculate.icon);
			return view;
		
		}
	
	}
	private class WheelViewHolder implements UnMixable{
		GridView grid_view;
	
	}
}
