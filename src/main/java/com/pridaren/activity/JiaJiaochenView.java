/*
 * A full-size tutorial panel that asks the server for tutorial content and shows it either as a
 * web page or as a video list. The constructor inflates the layout, connects the adapter to the
 * shared list field, and then starts the request. The response handler decides which of the two
 * views stays visible.
 */
package com.pridaren.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.valririo.adapter.VideoListAdapter;
import cn.valririo.bean.VedioBean;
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

public class JiaJiaochenView  extends LinearLayout {


	BaseTitleActivity mActivity;
	private LinearLayout layout;
	private X5WebView tutorial;
	private ListView listview;
	private VideoListAdapter adapter;
	private JiaHomeActivityOld.ActivityHolder mActivityHolder;
	private List<VedioBean> list = new ArrayList<VedioBean>();
	
	public void setActivityHolder(JiaHomeActivityOld.ActivityHolder mActivityHolder) {
		this.mActivityHolder = mActivityHolder;
	}
	
	public JiaJiaochenView(Context context, BaseTitleActivity activity) {
		super(context);
		this.mActivity = activity;
		
		this.layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jia_jiaochen_view, null);
		// -1 for both sizes is MATCH_PARENT, so the inflated layout fills this view.
		LayoutParams lp = new LayoutParams(-1, -1);
		addView(layout, lp);
		
		this.tutorial = (X5WebView) this.layout.findViewById(R.id.tutorial);
		this.listview = (ListView) this.layout.findViewById(R.id.listview);
		adapter = new VideoListAdapter(mActivity, list);
		listview.setAdapter(adapter);
		
		tutorial.setWebViewClient(new JiaWebViewClient(activity));
		
		initdata();
	}
	
	private void initdata(){
		new JiaBaseAsyncHttpTask(mActivity, new JiaGetVideoListRequest()){
			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				super.onNormal(rest, msg, responseJson);
				JiaVideoListResponse jiaVideoListResponse = (JiaVideoListResponse) rest;
				String sUrl = jiaVideoListResponse.getUrl();
				// A null or empty URL selects the video list: the web view is hidden, and the
				// adapter's backing list is replaced in place and refreshed with
				// notifyDataSetChanged. Any other URL hides the list and loads that URL in the web
				// view.
				if(sUrl == null || sUrl.isEmpty()){
					tutorial.setVisibility(View.GONE);
					list.clear();
					list.addAll(jiaVideoListResponse.getList());
					adapter.notifyDataSetChanged();
				}else{
					listview.setVisibility(View.GONE);
					tutorial.loadUrl(jiaVideoListResponse.getUrl());
				}
			}

		};
		
	}
	
	
}
