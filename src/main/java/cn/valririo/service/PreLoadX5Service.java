package cn.valririo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Loads the X5 web core in the background at app start, then stops itself.
 */
public class PreLoadX5Service extends Service {

	private QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
		@Override
		public void onCoreInitFinished() {
		}

		@Override
		public void onViewInitFinished(boolean isX5Core) {
			// Stops whether or not the X5 core was obtained.
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		QbSdk.initX5Environment(getApplicationContext(), callback);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound, so there is no binder.
		return null;
	}
}
