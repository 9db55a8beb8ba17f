/*
 * Shows the measuring tutorial either as a web page or as a video list, depending on the server's
 * reply to JiaGetVideoListRequest. The adapter is bound to the shared list in initViewDisplayBody,
 * and the request is issued from initDataAfterView. When the reply carries a non-empty URL, the
 * list is hidden and the page is loaded. Otherwise the web view is hidden and the list is
 * refilled.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import cn.valririo.adapter.VideoListAdapter;
import cn.valririo.bean.VedioBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetVideoListRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.response.JiaVideoListResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

public class JiaVideoActivity extends BaseTitleActivity implements View.OnClickListener {
	private ActivityViewHolder viewHolder = new ActivityViewHolder();
	private VideoListAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it is refilled in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<VedioBean> list = new ArrayList<>();
	@Override
	protected int getLayoutResId() {
		return R.layout.jia_video_activity;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_head_title.setText("量房教程");
		viewHolder.mjsdk_nav_right_txt.setVisibility(View.INVISIBLE);
		viewHolder.tutorial.setWebViewClient(new JiaWebViewClient(activity));
	}

	@Override
	protected void initViewDisplayBody() {
		super.initViewDisplayBody();
		adapter = new VideoListAdapter(this, list);
		viewHolder.listview.setAdapter(adapter);
	}

	@Override
	protected void initDataAfterView() {
		super.initDataAfterView();
		initdata();
	}

	private void initdata() {
		  new JiaBaseAsyncHttpTask(activity, new JiaGetVideoListRequest()) {
			 @Override
			 public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				 super.onNormal(rest, msg, responseJson);
				 JiaVideoListResponse jiaVideoListResponse = (JiaVideoListResponse) rest;
				 // getUrl() must not be null here, since isEmpty is called on it directly.
				 if(!jiaVideoListResponse.getUrl().isEmpty()) {
				 	viewHolder.listview.setVisibility(View.GONE);
					 viewHolder.tutorial.loadUrl(jiaVideoListResponse.getUrl());
				 }else {
					 viewHolder.tutorial.setVisibility(View.GONE);
					 // Clearing first makes a repeated response replace the items instead of
					 // appending to them.
					 list.clear();
					 list.addAll(jiaVideoListResponse.getList());
					 adapter.notifyDataSetChanged();
				 }
			 }
		 };

	}

	class ActivityViewHolder extends TitleViewHolder {
		X5WebView tutorial;
		ListView listview;

	}

	@Override
	public void onClick(View v) {
	}
}
