/*
 * Shows single-choice list dialogs and remembers the last one shown so it can be dismissed later.
 * Every overload resolves its title and items, then goes through the String-title version, which
 * builds the dialog and stores it in listDialog. The CallBack overloads wrap the callback in a
 * click listener that passes on only the clicked position.
 */
package cn.valririo.common.manager;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.adapter.ActionSheetListAdapter;
import cn.valririo.common.CallBack;
import cn.valririo.common.ResourceUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.ArrayUtils;
import cn.valririo.widget.ActionSheetUtilSingleChoiceImpl;

import java.util.List;

public class ListDialogManager {
	private static ListDialogManager instance;
	/**
	 * Holds only the latest dialog; showing another overwrites it, so dismissListDialog closes the
	 * newest one.
	 */
	private Dialog listDialog;
	
	public static ListDialogManager getInstance() {
		if(instance == null) {
			instance = new ListDialogManager();
		}
		return instance;
	}
	
	public Dialog showListDialog(BaseActivity activity, String title, List<String> list, final AdapterView.OnItemClickListener listener) {
		listDialog = ActionSheetUtilSingleChoiceImpl.getInstance().createAndShowDialog(activity, title, new ActionSheetListAdapter(activity, list), listener);
		return listDialog;
	}
	
	public Dialog showListDialog(BaseActivity activity, int titleId, List<String> list, final AdapterView.OnItemClickListener listener) {
		return showListDialog(activity, ResourceUtils.getInstance().getString(titleId), list, listener);
	}
	
	public Dialog showListDialog(BaseActivity activity, int titleId, int arryId, final CallBack callBack) {
		showListDialog(activity, titleId, getStringList(arryId), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is forwarded; for example, tapping the third item calls
				// execute(2).
				callBack.execute(position);
			}
		});
		
		// The field was just set by the nested call, so this returns the dialog just shown.
		return listDialog;
	}
	
	public Dialog showListDialog(BaseActivity activity, int titleId, List<String> list, final CallBack callBack) {
		showListDialog(activity, titleId, list, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callBack.execute(position);
			}
		});
		
		return listDialog;
	}
	
	public List<String> getStringList(int id) {
		return ArrayUtils.getInstance().getStringList(id);
	}
	
	public void dismissListDialog() {
		dismissDialog(listDialog);
	}
	
	public void dismissDialog(Dialog dialog) {
		// Null or already hidden dialogs are ignored, so repeated calls do nothing.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
