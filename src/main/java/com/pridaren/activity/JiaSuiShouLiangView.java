/*
 * Hosts one JiaPhotoGridView that fills the whole view, and forwards data setup, teardown, header
 * visibility and activity results to that grid. The house id and element identifier are kept here
 * and also passed on to the grid.
 */
package com.pridaren.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.jalreza.imagenote.JMMPhotoGridGroup;

/**
 * 随手量view, 装载一个照片网格，填满整个view
 */
public class JiaSuiShouLiangView extends LinearLayout {
	private JiaHomeActivityOld.ActivityHolder mActivityHolder;
	private JiaHomeActivityOld mActivity;
	private Context mContext;
	private JMMPhotoGridGroup photoGrpup;
	private LinearLayout layout;
	private String sHouseId;
	private String sElementIdentifer;

	public JiaSuiShouLiangView(Context context, JiaHomeActivityOld parent) {
		super(context);
		mActivity = parent;
		mContext = context;
		// The grid is built from the parent activity rather than from the plain context, so it can
		// act on that activity.
		photoGrpup = new JiaPhotoGridView(mActivity);	
	    
	    // -1 is MATCH_PARENT for both width and height, which makes the grid fill this layout.
	    LinearLayout.LayoutParams lp = new LayoutParams(-1, -1);
        this.addView(photoGrpup, lp);		
	}
	
	public void initData(String sHouseId, String sElementIdentifer) {
		this.sHouseId = sHouseId;
		this.sElementIdentifer = sElementIdentifer;
		// The grid gets the fixed column name "_id" between the house id and the element
		// identifier.
		photoGrpup.initData(sHouseId, "_id", sElementIdentifer);
	}
	
    public void doDestroy() {
    	photoGrpup.doDestroy();
	}
    
    public void setActivityHolder(JiaHomeActivityOld.ActivityHolder mActivityHolder) {
		this.mActivityHolder = mActivityHolder;
	}    
    
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from activities the grid started come back through this method, so the owning
		// activity must call it from its own onActivityResult.
		photoGrpup.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showHeader(boolean bShow) {
		photoGrpup.showHeader(bShow);
	}


}
