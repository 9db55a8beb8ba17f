/*
 * Runs a distance measurement over ACSUtility as a three-step sequence kept in mStep: 0 enumerates
 * ports, 1 opens the selected port, 2 sends the command for the active device type. Each
 * GetDistance call performs the current step, and the ACSUtility callbacks move it forward. When
 * enumeration finishes, the selected port is opened, and a successful open moves to step 2 and
 * sends a first request at once. A failed write drops back to step 0. Received packets and state
 * strings go to the MeasCallback given at construction.
 */
package com.jalreza.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

public class MeasUtility {
	public static final int REQEEST_ENUM_PORTS = 10;
	public static final int REQUEST_ENABLE_BT = 11;
	private static final String TAG = "MeasUtility";
	private boolean isPortOpen = false;
	private int mStep = 0;
	private ACSUtility util;
	private Context context;
	private Activity activity;
	BluetoothAdapter mBluetoothAdapter;
	private ACSUtility.blePort mCurrentPort;
	private ACSUtility.blePort mSelectedPort;
	private byte[] mReceivedData;
	private String mSendData;
	private int mTotalPort = 0;

	public static interface MeasCallback {
		public void GetResult(byte[] result);

		public void GetState(String state);
	}

	private MeasCallback measCallback;
	private ACSUtility.IACSUtilityCallback userCallback = new ACSUtility.IACSUtilityCallback() {

		@Override
		public void utilReadyForUse() {

		}

		@Override
		public void heartbeatDebug() {
		}

		@Override
		public void didFoundPort(ACSUtility.blePort newPort) {
			ACSUtilityService.LogCat.d(TAG, "didFoundPort,mTotalPort=" + mTotalPort);
			mTotalPort++;
			// Only the first port found is kept. If three ports are found, mTotalPort reaches 3
			// but mSelectedPort stays the first one.
			if (mTotalPort <= 1) {
				mSelectedPort = newPort;
			}
		}

		@Override
		public void didFinishedEnumPorts() {
			ACSUtilityService.LogCat.d(TAG, "didFinishedEnumPorts");
			if (mTotalPort > 0) {
				mStep = 1;
				util.openPort(mSelectedPort);
				// Reset so that the next enumeration counts from zero and again selects its first
				// port.
				mTotalPort = 0;
			} else {
				// MeasureDevice maps this state to error code 1 and closes the utility.
				measCallback.GetState("连接超时");
			}
		}

		@Override
		public void didOpenPort(ACSUtility.blePort port, Boolean bSuccess) {
			ACSUtilityService.LogCat.d(TAG, "The port is open ? " + bSuccess);
			// On failure mStep stays 1, so the next GetDistance tries to open the same port again.
			if (bSuccess) {
				mStep = 2;
				isPortOpen = true;
				mCurrentPort = port;
				int dt = MeasureDevice.getInstance().getDeviceType();
				reqDeviceMeasDist(dt);
			}
		}

		@Override
		public void didClosePort(ACSUtility.blePort port) {
			isPortOpen = false;
			mCurrentPort = null;
		}

		@Override
		public void didPackageReceived(ACSUtility.blePort port, final byte[] packageToSend) {
			mReceivedData = packageToSend;
			// The data is copied into a new array of its own. The runnable reads the field only
			// when it runs on the UI thread.
			mReceivedData = new byte[packageToSend.length];
			System.arraycopy(packageToSend, 0, mReceivedData, 0,
					packageToSend.length);
			ACSUtilityService.LogCat.d(TAG, "recv:" + mReceivedData);
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					measCallback.GetResult(mReceivedData);
				}

			});
		}

		@Override
		public void didPackageSended(boolean succeed) {

		}

		@Override
		public void firstHeadData(byte[] packageReceiverd) {
			// Data from DeviceHandler is passed on in the calling thread, without the UI-thread
			// hop used for packages.
			measCallback.GetResult(packageReceiverd);
		}

		@Override
		public void deviceState(String state) {
			measCallback.GetState(state);
		}

		@Override
		public void deviceScanFailed(int error_code) {
			// The text contains "搜索失败", which MeasureDevice matches with contains. It then reports
			// error code 3 with this text as the message.
			String txt = String.format("搜索失败，错误码：" + error_code);
			measCallback.GetState(txt);

		}
	};

	public MeasUtility(Context context, Activity act, MeasCallback cb) {
		this.context = context;
		ACSUtilityService.LogCat.e(TAG, "init MeasUtility");
		activity = act;
		measCallback = cb;
		ACSUtilityService.LogCat.e(TAG, "new ACSUtility");
		// Asks for Bluetooth to be enabled before ACSUtility is created. The answer arrives later
		// through onActivityResult.
		ActivityBluetoothServer();
		util = new ACSUtility(context, userCallback);
		// This state matches none of MeasureDevice's cases, so it is only logged there.
		measCallback.GetState("连接设备");
	}

	public void GetDistance() {
		// mStep=0 :enum port
		// mStep=1:open port
		// mStep=2 ready to read
		if (mStep == 0) {
			util.enumAllPorts();
		} else if (mStep == 1) {
			util.openPort(mSelectedPort);
		} else if (mStep == 2) {
			int dt = MeasureDevice.getInstance().getDeviceType();
			reqDeviceMeasDist(dt);
		}
	}

	private void reqDeviceMeasDist(int device) {
		// An unknown type sends nothing; this includes -1, the value before any device name has
		// matched.
		switch (device) {
		case MeasureDevice.MEASURE_DEVICE_JMM:
			sendData("dt");
			break;
		case MeasureDevice.MEASURE_DEVICE_MONOLITH:
			sendData("CT\rCV\r");
			break;
		case MeasureDevice.MEASURE_DEVICE_SNDWAY:
			sendData("ATK001#");
			break;
		case MeasureDevice.MEASURE_DEVICE_THINRAD:
			reqThinRadMeasDist();
			break;
		}
	}

	private void reqThinRadMeasDist() {
		byte[] testData = { 0x6b, -8 };
		sendHexData(testData);
	}
	
	public void CloseMeasDevice() {
		if (util != null) {
			util.closeACSUtility();
		}
	}

	private void sendData(String data) {
		byte[] dataBytes = data.getBytes();
		// A failed write resets mStep to 0, so the next GetDistance enumerates the ports again.
		if (!util.writePort(dataBytes))
			mStep = 0;
	}

	private void sendHexData(byte[] data) {
		if (!util.writePort(data))
			mStep = 0;
	}

	// 请求开启蓝牙
	@SuppressLint("NewApi")
	public void ActivityBluetoothServer() {
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);

		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The result comes back with request code REQUEST_ENABLE_BT, which the host activity
			// must forward to onActivityResult.
			activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}

	@SuppressLint("NewApi")
	public void BluetoothServerCallback() {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Checks if Bluetooth is supported and enabled on the device.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			// If Bluetooth is still off after the enable request, the host activity is finished.
			activity.finish();
			return;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQEEST_ENUM_PORTS:
			if (resultCode == Activity.RESULT_OK) {
				// Get the selected device
				BluetoothDevice device = data.getExtras().getParcelable(
						BluetoothDevice.EXTRA_DEVICE);
				// A device picked in another activity replaces the port chosen during enumeration.
				mSelectedPort = util.new blePort(device);
			}
			break;
		case REQUEST_ENABLE_BT:
			BluetoothServerCallback();
			break;
		}

	}
}
