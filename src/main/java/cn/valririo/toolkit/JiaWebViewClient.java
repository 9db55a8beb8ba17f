package cn.valririo.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Keeps web links inside the X5 view; other schemes (tel:, weixin: ...) go to the app that
 * handles them.
 */
public class JiaWebViewClient extends WebViewClient {
	private Activity activity;

	public JiaWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only these schemes load in the view; everything else is handed to another app.
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
			view.loadUrl(url);
			return true;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always true, so the view itself never navigates to a non-web scheme.
		return true;
	}
}
