package cn.valririo.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Keeps web links inside the X5 view; other schemes (tel:, weixin: ...) go to the app that
 * handles them. It also tells whether the page shown comes from the host of the page the view
 * opened: only such a page is handed the user's token.
 */
public class JiaWebViewClient extends WebViewClient {
	private Activity activity;
	private final PageHosts pageHosts = new PageHosts();

	/** Hosts of the page a web view opened and of the page it shows now, from onPageStarted. */
	public static class PageHosts {
		private volatile String openedHost, pageHost;

		public void pageStarted(String url) {
			pageHost = String.valueOf(Uri.parse(url).getHost());
			if (openedHost == null) {
				openedHost = pageHost;
			}
		}

		public boolean showsOpenedHost() {
			return TextUtils.equals(pageHost, openedHost);
		}
	}

	public JiaWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
			view.loadUrl(url);
			return true;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		pageHosts.pageStarted(url);
	}

	public boolean showsOpenedHost() {
		return pageHosts.showsOpenedHost();
	}
}
