/*
 * Builds a drop-down QuickAction popup anchored to a view from a list of label and callback pairs.
 * Each item is inflated either as an icon row with a check mark or as a plain text row. Each row
 * gets a click handler that closes the popup and runs that item's callback, and rows are added in
 * list order before the popup is shown.
 */
package cn.valririo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.bean.KeyValueBean;
import cn.valririo.common.CallBack;
import cn.valririo.widget.QuickAction;

import com.pridaren.R;

import java.util.List;

/**
 * 专门用于spinner下拉弹出dialog
 * 
 */
public class SpinnerDialogManager {

	/**
	 * Icons are picked by index starting at resStt, so resStt plus the item count must not exceed
	 * this array's length, seven by default.
	 */
	private int[] drawbleList = { R.drawable.jia_pop_1, R.drawable.jia_pop_2,
			R.drawable.jia_pop_3,R.drawable.jia_pop_4,R.drawable.jia_pop_5,R.drawable.jia_pop_6,R.drawable.jia_pop_7 };

	int position = 0;

	public void setDrawbleList(int[] drawbleList) {
		this.drawbleList = drawbleList;
	}

	public void show(Context context, final View anchor,
			List<KeyValueBean<String, CallBack>> items, int choice, int resStt,
			int bgResId) {

		final QuickAction quickAction = new QuickAction(anchor, bgResId);

		LayoutInflater inflater = LayoutInflater.from(context);
		// position walks the icon array: the first item uses drawbleList[resStt], the next
		// resStt+1, and so on.
		position = resStt;

		for (final KeyValueBean<String, CallBack> item : items) {

			View view;
			// A negative resStt selects the text-only layout; position is still incremented but
			// not read.
			if (resStt >= 0) {
				// choice is an index into items: with resStt 2 and choice 1, the second item has
				// position 3, 3-2 equals 1, so its check mark shows.
				view = inflater.inflate(R.layout.popup_item, null);
				((ImageView) view.findViewById(R.id.iv_img))
						.setImageResource(drawbleList[position]);
				((ImageView) view.findViewById(R.id.choiced)).setVisibility(
						(position - resStt) == choice ? View.VISIBLE
								: View.INVISIBLE);

			} else

				view = inflater.inflate(R.layout.popup_item2, null);

			((TextView) view.findViewById(R.id.item)).setText(item.getKey());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					quickAction.dismiss();

					item.getValue().execute();

				}
			});

			position++;
			quickAction.addItem(view);
		}

		quickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				quickAction.dismiss();

			}
		});
		int yoffset = 0;
		// Text-only popups are shown 20 lower than icon popups, which use an offset of 0.
		if (resStt < 0)
			yoffset = 20;

		quickAction.show(yoffset);
	}
}
