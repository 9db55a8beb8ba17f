/*
 * One shared sheet showing a titled list with a cancel button. createAndShowDialog stores the
 * title, adapter and item listener on the shared instance before the base class builds the dialog,
 * and the handler from initDialogView reads them when the base runs it. The title row is hidden
 * when the title is empty, and item clicks go only to the given listener, so closing the sheet
 * after a choice is left to the caller.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.dialog.ViewInitHandler;

import com.pridaren.R;

/**
 * Bottom sheet with a title, a single-choice list and a cancel button.
 */
public class ActionSheetUtilSingleChoiceImpl extends ActionSheetUtils {
	private static ActionSheetUtilSingleChoiceImpl instance;

	private String title;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener listener;

	public static ActionSheetUtilSingleChoiceImpl getInstance() {
		if (instance == null) {
			instance = new ActionSheetUtilSingleChoiceImpl();
		}
		return instance;
	}

	public Dialog createAndShowDialog(Activity activity, String title, ListAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		this.title = title;
		this.adapter = adapter;
		this.listener = listener;
		createAndShowDialog(activity);
		// Returns the dialog just created and shown, which the caller can dismiss from its item
		// listener.
		return dialog;
	}

	@Override
	protected ViewInitHandler initDialogView(Activity activity, final Dialog dialog, final View layout) {
		return new ViewInitHandler() {
			@Override
			public void execute() {
				TextView tv_dialog_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
				if (TextUtils.isEmpty(title)) {
					tv_dialog_title.setVisibility(View.GONE);
				} else {
					tv_dialog_title.setText(title);
				}
				ListView listview = (ListView) layout.findViewById(R.id.listview);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(listener);
				layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss(dialog);
					}
				});
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.layout_dialog_action_sheet;
	}
}
