/*
 * Base for support-library fragments. It inflates the layout a subclass names and keeps the
 * inflated view and the host activity in public fields. Each lifecycle callback is traced through
 * LogUtil under the concrete class's simple name. The host is cast to BaseActivity in
 * onActivityCreated, and until then activity is null. The host's options menu is invalidated on
 * resume and on detach. Visibility is tracked through setUserVisibleHint and onVisibility, with
 * empty hooks for hiding and refreshing.
 */
package cn.valririo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.toolkit.BaseActivity;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * getClass() returns the runtime subclass, so each fragment logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Starts true; only setUserVisibleHint can set it false here, and onVisibility sets it back to
	 * true.
	 */
	protected boolean isVisibleToUser = true; //--isVisibleToUser 代表当前的fragment是否可见
	
	protected abstract int getLayoutResId();
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
	}

	public View view;
	public BaseActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(getLayoutResId(), container, false);
		LogUtil.trace(TAG, "# onCreateView() invoked!!");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Hosting this fragment in an activity that is not a BaseActivity throws
		// ClassCastException here.
		activity = (BaseActivity) getActivity();
		LogUtil.trace(TAG, "# onActivityCreated() invoked!!");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		LogUtil.trace(TAG, "# onResume() invoked!!");
        invalidateOptionsMenu();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.trace(TAG, "# onDestroy() invoked!!");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.trace(TAG, "# onDestroyView() invoked!!");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.trace(TAG, "# onDetach() invoked!!");
        // activity is never cleared, so the former host's menu is still invalidated when the
        // fragment detaches.
        invalidateOptionsMenu();
	}
	
	private void invalidateOptionsMenu(){
		// The null check covers calls made before onActivityCreated has set the field.
		if (activity != null)
        	activity.invalidateOptionsMenu();
	}

    @Override
    public void onPause() {
        super.onPause();

		LogUtil.trace(TAG, "# onPause() invoked!!");
    }
    
    @Override
    public void onStart() {
        super.onStart();
		LogUtil.trace(TAG, "# onStart() invoked!!");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.trace(TAG, "# onStop() invoked!!");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.trace(TAG, "# onAttach() invoked!!");
    }

	/**
	 * 当Fragment一个对用用户可见时的方法
	 */
	public void onVisibility(){
		this.isVisibleToUser = true;
	}
	
	public void onInvisibility(){
		
	}
	
	public void onRefreshView(){
		
	}
	
	public <T> void onCallBack(CallBack<T> callBack, T t){
		// Runs the callback with the given value; a null callBack throws.
		callBack.execute(t);
	}
}
