/*
 * Web page of type "marketingGuest" that loads a fixed article page and adds a share action in the
 * title's right text. When the base class calls shareArticleStart the text reads "分享", and
 * shareArticleEnd blanks it again. Tapping the text calls sharedWx, with a thumbnail taken from a
 * local cache or downloaded first.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.MJSdkImageDownLoader;
import com.pridaren.MyApplication;

import java.io.File;

public class JiaMarketingGuestActivity extends JiaBaseWebViewActivity{

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initViewDisplayHead() {
		pageType="marketingGuest";
		
				
		viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_nav_right_txt.setText("");
		viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareArticleDone();
			}
		});
		super.initViewDisplayHead();
		String sPath = "http://server.example/files/h5/artical/index.html";
		viewHolder.jia_web.loadUrl(sPath);
	}
	@Override
	protected void changeColor(Bundle bundle) {
		super.changeColor(bundle);
		int txt_color_int = bundle.getInt("txt_color_int");
		viewHolder.mjsdk_nav_right_txt.setTextColor(txt_color_int);
	}
	@Override
	protected void shareArticleStart() {
		viewHolder.mjsdk_nav_right_txt.setText("分享");
	}
	@Override
	protected void shareArticleEnd() {
		viewHolder.mjsdk_nav_right_txt.setText("");
	}
	/**
	 * With no img, sharedWx gets null. Otherwise the thumbnail is stored under external storage in
	 * /jmm/cache as "shareArticleThumb" plus img.hashCode(). A cached file is reused; a missing
	 * one is downloaded and shared from the loader callback.
	 */
	public void shareArticleDone() {
		if (TextUtils.isEmpty(img)) {
			sharedWx(null);
		} else {
			String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/cache";
			String name = "shareArticleThumb" + img.hashCode();
			String localFileName = cacheDir + "/" + name;
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The cached thumbnail file name is derived from the image URL, so the same image
			// is reused if present.
			if (CommonUtil.isFileExists(dir, name)) {
				sharedWx(CommonUtil.getBitmapFromPath(localFileName));
			} else {
				MJSdkImageDownLoader mjImageDownloader = new MJSdkImageDownLoader(MyApplication.mActivity, cacheDir);
				mjImageDownloader.loadImage(0, img, localFileName, name, 200, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
					@Override
					public void onImageLoader(int position, Bitmap bitmap) {
						sharedWx(bitmap);
					};
				});
			}

		}
	}
}
