package cn.valririo.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the Baidu location client: one client for the app, listeners and options set from outside.
 */
public class LocationService {
	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		// Defaults are applied here, so start() works without setLocationOption.
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		// A null listener is ignored, not passed to the client.
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** A new option takes effect on the next start, so a running client is stopped first. */
	public void setLocationOption(LocationClientOption option) {
		if (option != null) {
			if (client.isStarted()) {
				client.stop();
			}
			client.setLocOption(option);
		}
	}

	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Coordinates come back in bd09ll, not WGS-84.
		option.setCoorType("bd09ll");
		// A new fix every 3000 ms (3 s) while started.
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setOpenGps(true);
		return option;
	}

	/**
	 * Synchronized with stop(), so the isStarted check and the start or stop call do not
	 * interleave.
	 */
	public synchronized void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public synchronized void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
