/*
 * Collects feedback text and posts it to the server, closing the screen on success; an empty field
 * only shows a hint. The title also works as a hidden trigger: five taps open a confirm dialog.
 * Confirming sends a manual cache-clear command to the SDK and then exits the app.
 */
package com.pridaren.activity;

import android.view.View;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.manager.AppManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaSugestionRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.EmptyUtils;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

/**
 * 意见反馈
 *
 */

public class JiaSugestionActivity extends BaseTitleActivity implements View.OnClickListener{
	private ActivityViewHolder viewHolder=new ActivityViewHolder();
	@Override
	protected int getLayoutResId() {
		return R.layout.jia_sugestion_activity;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}
	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_head_title.setText("意见反馈");
		viewHolder.mjsdk_nav_right_txt.setVisibility(View.INVISIBLE);
		viewHolder.mjsdk_head_title.setOnClickListener(this);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.tv_confirm.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:// 提交反馈
			// The empty check runs on the text view, and the request body takes its text through
			// StringUtils.getString.
			if(EmptyUtils.isEmpty(viewHolder.edt_content)){
				ToastUtil.showMessage("请填写反馈内容");
			}else{
				JiaSugestionRequest request=new JiaSugestionRequest();
				request.body.content=StringUtils.getString(viewHolder.edt_content);
				new JiaBaseAsyncHttpTask(activity, request) {
					@Override
					public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
						ToastUtil.showMessage("意见反馈成功");
						// The screen closes only on a normal response, so the text stays for
						// another try otherwise.
						activity.finish();
					}
				};
			}
			break;
		case R.id.mjsdk_head_title:
			// 连续点击标题五次弹出清理缓存对话框
			if(clean_cache_hits<4)
			{
				clean_cache_hits++;
			}
			else
			{
				clean_cache_hits = 0;
				showManualCleanCacheDialog();
			}
			break;
		default:
			break;
		}
	}
	
	private int clean_cache_hits=0;
	private void showManualCleanCacheDialog() {
		JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {
			@Override
			public void execute() {				
				// 测绘仪手动清理缓存
				MJSdkReqBean.SdkManualCleanCacheReq req = new MJSdkReqBean.SdkManualCleanCacheReq();
				MJSdk.getInstance().Execute(req.getString());
				// Exits right after sending the command, as the dialog text warns, so the cleanup
				// takes effect.
				AppManager.appExit();
			}
		}, "您确定要清理本地缓存 ?\u0020\u0020\u0020（注意：确定后程序会立马关闭应用，以保证清理有效。）", true);
		dialog.createAndShowDialog(this);
	}
	
	
	class ActivityViewHolder extends TitleViewHolder {
		TextView edt_content;
		TextView tv_confirm;
	}
}
