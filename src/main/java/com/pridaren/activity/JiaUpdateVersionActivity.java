/*
 * Shows the notes for a new app version in a web view and downloads and installs the new APK. The
 * JiaVersionUpdateResponse read from the intent decides the notes URL, the download address and
 * whether the update is forced. A forced update hides the left nav button and swallows both the
 * back key and the title back click, so the user cannot leave. The download runs on
 * AsyncHttpClient and writes the APK to external storage. The file is kept only if its package
 * name and signatures match the installed app; the system installer is then started and this
 * process is killed. Progress goes to the main thread through mHandler in steps of mProgressStep
 * percent.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.response.JiaVersionUpdateResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.jalreza.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.pridaren.MyApplication;
import com.pridaren.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class JiaUpdateVersionActivity extends BaseTitleActivity implements View.OnClickListener {

	private ActivityViewHolder viewHolder = new ActivityViewHolder();
	private JiaVersionUpdateResponse verRes;

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_updateversion_activity;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_head_title.setText("升级版本");
		viewHolder.ver_profile.setWebViewClient(new JiaWebViewClient(activity));
		viewHolder.ver_profile.loadUrl(this.verRes.versionNoteUrl);
		viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
		// Forced updates hide the left button. onKeyDown and onBackClick also check this flag, so
		// all three exits stay closed.
		if(verRes.forceUpdate)
			viewHolder.mjsdk_nav_left.setVisibility(View.INVISIBLE);
		else
			viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		// The progress bar is updated only when the percentage moves more than 5 points past the
		// last reported value.
		mProgressStep = 5;
		// initViewDisplayHead, onKeyDown and onBackClick all dereference verRes, so the launching
		// intent must carry the response under "bean_extra".
		verRes = (JiaVersionUpdateResponse)activity.getIntent().getSerializableExtra("bean_extra");
	}

	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.tv_updateversion.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_updateversion:
			this.ToDownloadNewestApk();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so a forced update cannot be dismissed with it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.verRes.forceUpdate) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackClick(View view) {
		if(!this.verRes.forceUpdate)
			super.onBackClick(view);
	}

	@Override
	public void finish() {
		// The application's updating flag is cleared however the activity finishes.
		super.finish();
		MyApplication.getInstance().SetUpdateing(false);
	}

	/**
	 * Hands downLoadUrl to any app that handles ACTION_VIEW instead of downloading it in-app.
	 */
	private void ToUpdateNewApk() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri url = Uri.parse(verRes.downLoadUrl);
		intent.setData(url);
		startActivity(intent);
	}

	private void ToDownloadNewestApk() {
		// Without an address from the server, the package at the fixed address is downloaded.
		String apk_url = verRes.downLoadUrl != null ? verRes.downLoadUrl : "http://files.appupdate.example/files/versions/4.0.2/4.0.2.apk";
		System.out.printf("download the newest apk:%s\n", apk_url);
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(apk_url, new BinaryHttpResponseHandler(null) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				System.out.printf("download the newest apk ok.\n");
				// The name is fixed, so each download overwrites the previous file at the root of
				// external storage.
				String sApkName = "MJLFApp.apk";
				File file = new File(Environment.getExternalStorageDirectory(), sApkName);
				try {
					FileOutputStream os = new FileOutputStream(file);
					os.write(binaryData);
					os.flush();
					os.close();
					// A file that is not a copy of this app signed with the same keys is deleted,
					// and the user sees the generic failure message.
					if (!isSignedLikeInstalledApp(file)) {
						file.delete();
						ToastUtil.showMessage("升级包下载失败，请稍后重试！");
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), sApkName)),
							"application/vnd.android.package-archive");
					startActivity(intent);
					// The process is killed right after the installer is launched, so the app does
					// not keep running alongside the install.
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				System.out.printf("download the newest apk failed.\n");
				ToastUtil.showMessage("升级包下载失败，请稍后重试！");
				// Swaps the progress bar back for the controls hidden in onStart, so the user can
				// tap to retry.
				viewHolder.ver_progress.setVisibility(View.GONE);
				viewHolder.ver_controller.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Example: 300 of 1200 bytes gives (100*300)/1200 = 25 percent.
				int curr_progress = (int) ((100 * bytesWritten) / totalSize);
				System.out.printf("curr progress:%d.\n", curr_progress);

				// With a step of 5 and a last value of 0, nothing is sent until the percentage
				// reaches 6. The next message then needs more than 11.
				if (curr_progress > mCurrProgress + mProgressStep) {
					// 说明progress变化超过了步长，需要通知主线程中的progress变化
					mCurrProgress = curr_progress;
					Bundle b = new Bundle();
					b.putInt("progress", curr_progress);
					Message msg = mHandler.obtainMessage();
					msg.what = UIMSG_DOWNLOAD_PROGRESS;
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				viewHolder.ver_controller.setVisibility(View.GONE);
				viewHolder.ver_progress.setVisibility(View.VISIBLE);
			}

		});

	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures or declares another package
	 * name. Otherwise it compares the full signature arrays of the archive and the installed app
	 * element by element and in order.
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	class ActivityViewHolder extends TitleViewHolder {
		X5WebView ver_profile;
		LinearLayout ver_controller;
		ProgressBar ver_progress;
		TextView tv_updateversion;
	}

	/**
	 * Created during field initialisation with no explicit Looper, so it runs on the thread that
	 * constructs the activity. The progress callbacks post here to touch the ProgressBar.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UIMSG_DOWNLOAD_PROGRESS:
				int progress = msg.getData().getInt("progress");
				viewHolder.ver_progress.setProgress(progress);
				System.out.printf("curr progressbar view progress:%d.\n", progress);
				break;
			}
		}
	};

	private final static int UIMSG_DOWNLOAD_PROGRESS = 0;

	/**
	 * Last percentage sent to mHandler; it starts at 0.
	 */
	private int mCurrProgress;
	private int mProgressStep;
}
