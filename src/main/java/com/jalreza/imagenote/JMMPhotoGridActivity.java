/*
 * Sets up the photo list screen. It inflates a layout found by name, adds a JMMPhotoGridGroup
 * filling the container, and passes three intent extras to its initData. Activity results and
 * destruction are forwarded to the group, which is created in onCreate before either can arrive.
 */
package com.jalreza.imagenote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalreza.utils.CommonUtil;

/**
 * The photo list of a house or of the user: hosts a JMMPhotoGridGroup for the extras
 * "house_id", "idType" and "element_identifer".
 */
public class JMMPhotoGridActivity extends Activity {

	private JMMPhotoGridGroup photoGridGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommonUtil.getIdByName(getApplicationContext(), "layout", "mjsdk_photo_list_activity"));
		ViewGroup container = (ViewGroup) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_photo_view_container"));
		photoGridGroup = new JMMPhotoGridGroup(this);
		container.addView(photoGridGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Intent intent = getIntent();
		// A missing extra reaches initData as null.
		photoGridGroup.initData(intent.getStringExtra("house_id"), intent.getStringExtra("idType"), intent.getStringExtra("element_identifer"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the group, whatever its request code.
		photoGridGroup.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The group is told before the activity's own teardown in super.onDestroy.
		photoGridGroup.doDestroy();
		super.onDestroy();
	}
}
