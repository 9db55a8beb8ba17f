/*
 * Shows a dialog with no title, holding an edit field with the current photo name, a cancel button
 * and a confirm button. The caller must use the three-argument show, which stores the name and
 * listener in fields before the fragment is shown. onCreateView then fills the field and wires
 * both buttons. Confirm passes the trimmed text to the listener, even when it is empty, and then
 * dismisses.
 */
package com.jalreza.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalreza.utils.CommonUtil;

/**
 * Asks for a new photo name; the confirmed name goes to the listener.
 */
public class JMMRenamePhotoDialogFragment extends DialogFragment {

	public interface PhotoRenameListener {
		void onConfirm(String newName);
	}

	private String sPhotoName;
	private PhotoRenameListener mListener;

	public void show(FragmentManager manager, String name, PhotoRenameListener listener) {
		sPhotoName = name;
		mListener = listener;
		show(manager, "rename_photo");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getActivity();
		// The layout and view ids are resolved from their string names through CommonUtil.
		View view = inflater.inflate(CommonUtil.getIdByName(ctx, "layout", "mjsdk_rename_photo_dialog"), container, false);
		final EditText edtName = (EditText) view.findViewById(CommonUtil.getIdByName(ctx, "id", "mjsdk_renamephoto_photoName"));
		if (sPhotoName != null) {
			edtName.setText(sPhotoName);
			// The cursor goes to the end of the name (after "kitchen" it sits at 7), so typing
			// appends.
			edtName.setSelection(sPhotoName.length());
		}
		view.findViewById(CommonUtil.getIdByName(ctx, "id", "mjsdk_renamephoto_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(CommonUtil.getIdByName(ctx, "id", "mjsdk_renamephoto_confirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onConfirm(edtName.getText().toString().trim());
				}
				dismiss();
			}
		});
		return view;
	}
}
