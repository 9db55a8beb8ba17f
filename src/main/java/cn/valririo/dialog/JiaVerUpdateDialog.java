/*
 * Offers an app update described by a JiaVersionUpdateResponse, showing the version and its notes.
 * On start it downloads the APK with PRDownloader into external storage and sends progress through
 * a Handler to a seek bar. On completion it launches the package installer and kills its own
 * process. A forced update disables both cancel buttons and consumes the back key until a download
 * has failed. bDownloadFailed is the shared state behind this: the download callbacks set it, and
 * onClick and the key listener read it to reopen those exits.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.response.JiaVersionUpdateResponse;
import cn.valririo.widget.ActionSheetUtils;
import cn.valririo.widget.SeekBarIndicated;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.jalreza.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.pridaren.MyApplication;
import com.pridaren.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class JiaVerUpdateDialog extends ActionSheetUtils implements View.OnClickListener {

	private static final int UIMSG_DOWNLOAD_PROGRESS = 0;
	/**
	 * The APK is always saved under this name at the root of external storage, and the install
	 * intent rebuilds the same path from it.
	 */
	private static String		sApkName		= "MJLFApp.apk";
	private Activity activity;
	private ViewHolder holder;

	private class ViewHolder implements UnMixable {
		TextView update_label;
		EditText update_context;
		TextView update_start;
		TextView update_cancel;
		LinearLayout update_ctlpane;
		LinearLayout update_progress_pane;
		TextView update_progress_cancel;
		SeekBarIndicated update_progress;
	}

	private JiaVersionUpdateResponse verRes;
	public JiaVerUpdateDialog(JiaVersionUpdateResponse res) {
		this.verRes = res;
	}

	@Override
	protected ViewInitHandler initDialogView(final Activity activity,final Dialog dialog,final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			@Override
			public void execute() {

				holder = new ViewHolder();
				ViewUtils.getInstance().viewInject(layout,holder);
				// The notes field is disabled right after being filled, so the version notes are
				// shown read-only.
				String sLabel = "有新版本了(V"+verRes.getVersionNo()+")";
				holder.update_label.setText(sLabel);
				holder.update_context.setText(verRes.versionNote);
				holder.update_context.setEnabled(false);

				// The control pane shows first; the progress pane stays hidden until a download
				// starts or resumes.
				holder.update_ctlpane.setVisibility(View.VISIBLE);
				holder.update_progress_pane.setVisibility(View.GONE);

				// 如果强制升级，取消按钮不可用
				if(verRes.forceUpdate){
					holder.update_cancel.setEnabled(false);
					holder.update_progress_cancel.setEnabled(false);
					// Both labels are greyed with jia_grey_3 so the disabled state is visible,
					// with the color resolved through the progress-cancel view's context.
					holder.update_cancel.setTextColor(holder.update_progress_cancel.getContext().getResources().getColor(R.color.jia_grey_3));
					holder.update_progress_cancel.setTextColor(holder.update_progress_cancel.getContext().getResources().getColor(R.color.jia_grey_3));
				}

				setListener();
			}
		};
	}

	@Override
	protected int geDialogLayout(){
		return R.layout.jia_update_dialog;
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		// The base positioning is kept, and a key listener is added in place of the window
		// animation the other dialogs set here.
		super.initActionSheetLocation(dialog);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override public boolean onKey(DialogInterface dialogInterface,  int keyCode,  KeyEvent keyEvent) {
 				boolean bCheckFlag = false;
				// Returning true consumes the back press, so during a forced update the dialog
				// stays up until bDownloadFailed is set. Other keys and optional updates return
				// false and get default handling. setUpdateConfirm(true) is recorded only when the
				// press is consumed.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(verRes.forceUpdate && !bDownloadFailed)
						bCheckFlag = true;
					else {
						bCheckFlag = false;
					}
					if(bCheckFlag)
						MyApplication.getInstance().setUpdateConfirm(true);
				}
				return bCheckFlag;
			}
		});
	}
	private void setListener(){
		holder.update_start.setOnClickListener(this);
		holder.update_cancel.setOnClickListener(this);
		holder.update_progress_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id){
		case R.id.update_cancel:
		case R.id.update_progress_cancel:
			// Cancel acts only when the update is optional or a forced download has failed.
			// downloadIdOne is 0 when no download has been started or after onCancel or onError
			// reset it.
			if(!verRes.forceUpdate || bDownloadFailed) {
				PRDownloader.cancel(downloadIdOne);
				dismiss(dialog);
				MyApplication.getInstance().setUpdateConfirm(true);
			}
			break;
		case R.id.update_start:
			// The update is marked confirmed before the download begins, whatever its outcome.
			MyApplication.getInstance().setUpdateConfirm(true);
			ToDownloadNewestApk2();
			break;
		default:
			break;
		}
	}

	/**
	 * mCurrProgress is the last percentage posted to the seek bar. mProgressStep is how far a new
	 * value must exceed it before another post; it stays at its default 0 unless assigned.
	 */
	private int mCurrProgress;
	private int mProgressStep;
	private boolean bDownloadFailed = false;
	/**
	 * Applies UIMSG_DOWNLOAD_PROGRESS messages, each carrying a 0 to 100 "progress" value in its
	 * Bundle, to the seek bar. Progress values from the download listeners reach the view only
	 * through this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case UIMSG_DOWNLOAD_PROGRESS: {
					int progress = msg.getData().getInt("progress");
					holder.update_progress.setValue(progress);
					System.out.printf("curr progressbar view progress:%d.\n", progress);
				}
				break;
				default:
					break;
			}
		}
	};
	private RequestHandle httpRequest;
	private AsyncHttpClient httpClient;
	/**
	 * Receives the whole response as one byte array, accepting only the two listed content types,
	 * writes it to sApkName in external storage, and then opens the installer.
	 */
	private void ToDownloadNewestApk() {
		String apk_url = verRes.downLoadUrl;

		System.out.printf("download the newest apk:%s\n", apk_url);
		httpClient = new AsyncHttpClient();
		String[] allowedContentTypes = new String[] { "application/vnd.android.package-archive","text/html; charset=UTF-8" };
		httpRequest = httpClient.get(apk_url, new BinaryHttpResponseHandler(allowedContentTypes) {

			@Override public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				System.out.printf("download the newest apk ok.statusCode:" + statusCode);
				System.out.printf("apk package size:" + binaryData.length);
				File file = new File(Environment.getExternalStorageDirectory(), sApkName);

				FileOutputStream os;
				try {
					os = new FileOutputStream(file);
					os.write(binaryData);
					os.flush();
					os.close();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), sApkName)), "application/vnd.android.package-archive");
					activity.startActivity(intent);
					// After startActivity the process is killed, so only the installer keeps
					// running and no later code in this app runs.
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				System.out.printf("download the newest apk failed.\n");
				ToastUtil.showMessage("网络不稳定，升级包下载失败，请稍后重试！");
				bDownloadFailed = true;
			}

			@Override public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Example: 250 of 1000 bytes gives 25. That value is posted only if it exceeds
				// mCurrProgress plus mProgressStep and is at most 100, and it then becomes the new
				// mCurrProgress, so repeated or lower values are dropped.
				int curr_progress = (int) (100 * bytesWritten / totalSize);
				if(curr_progress > (mCurrProgress + mProgressStep)) {
					System.out.printf("curr progress:%d.\n", curr_progress);
					if(curr_progress <= 100) {
						mCurrProgress = curr_progress;
						Bundle b = new Bundle();
						b.putInt("progress",curr_progress);
						Message msg = mHandler.obtainMessage();
						msg.what = UIMSG_DOWNLOAD_PROGRESS;
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				}
			}

			// Swaps to the progress pane and clears the failure flag, so a retry makes cancel and
			// back blocked again for forced updates.
			@Override public void onStart() {
				super.onStart();
				holder.update_ctlpane.setVisibility(View.GONE);
				holder.update_progress_pane.setVisibility(View.VISIBLE);
				bDownloadFailed = false;
			}

		});
	}

	/**
	 * Holds the id PRDownloader returned for the running download; cancel and error reset it to 0.
	 */
	private int downloadIdOne;
	private void ToDownloadNewestApk2() {
		String apk_url = verRes.downLoadUrl;

		System.out.printf("download the newest apk:%s\n", apk_url);
		String dirPath = Environment.getExternalStorageDirectory().getPath();
		String sApkFilePath = dirPath+"/" + sApkName;
		// Removing any earlier file at this path makes sure the file onDownloadComplete hands to
		// the installer comes from this download.
		File mApkFile = new File(sApkFilePath);
		if(mApkFile.exists())
			mApkFile.delete();

		downloadIdOne = PRDownloader.download(apk_url,dirPath,sApkName).build()
			.setOnStartOrResumeListener(new OnStartOrResumeListener() {
				@Override
				public void onStartOrResume() {
					holder.update_ctlpane.setVisibility(View.GONE);
					holder.update_progress_pane.setVisibility(View.VISIBLE);
					bDownloadFailed = false;
				}
			})
			.setOnPauseListener(new OnPauseListener() {
				@Override
				public void onPause() {

				}
			})
			.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel() {
					downloadIdOne = 0;
				}
			})
			.setOnProgressListener(new OnProgressListener() {
				@Override
				public void onProgress(Progress progress) {
					// Multiplying before dividing keeps whole-percent precision in long
					// arithmetic, e.g. 3 of 7 bytes gives 300/7 = 42, then the same threshold rule
					// as above decides whether to post.
					int curr_progress = (int)(progress.currentBytes * 100 / progress.totalBytes);
					if(curr_progress > (mCurrProgress + mProgressStep)) {
						System.out.printf("curr progress:%d.\n", curr_progress);
						if(curr_progress <= 100) {
							mCurrProgress = curr_progress;
							Bundle b = new Bundle();
							b.putInt("progress",curr_progress);
							Message msg = mHandler.obtainMessage();
							msg.what = UIMSG_DOWNLOAD_PROGRESS;
							msg.setData(b);
							mHandler.sendMessage(msg);
						}
					}

				}
			})
			.start(new OnDownloadListener() {
				@Override
				public void onDownloadComplete() {
					// The installer gets a file Uri for the same external-storage path the
					// download was written to.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), sApkName)), "application/vnd.android.package-archive");
					activity.startActivity(intent);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				@Override
				public void onError(com.downloader.Error error) {
					// Setting bDownloadFailed re-enables cancel and back for a forced update;
					// tapping start again deletes the partial file and starts a new download.
					downloadIdOne = 0;
					System.out.printf("download the newest apk failed.\n");
					ToastUtil.showMessage("网络不稳定，升级包下载失败，请稍后重试！",1);
					bDownloadFailed = true;
				}
			});
	}
}
