package com.jalreza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Serial port over Bluetooth LE for the distance meters. A port is a meter whose name
 * MeasureDevice supports; the service and characteristics come from MeasureDevice by device type:
 * commands are written to the CMD line, readings arrive as notifications on the DATA line (the CMD
 * line when the type has none). A "BLE-BOLUTEK" meter is handed to DeviceHandler (classic SPP).
 * Every callback runs on the main thread.
 */
public class ACSUtility {
	private static final String TAG = "ACSUtility";
	/** Longest search before enumeration ends with no port. */
	private static final long SCAN_PERIOD = 10000;

	private Context context;
	private IACSUtilityCallback userCallback;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Scan and GATT callbacks arrive on other threads. They are re-posted here, so state changes
	 * and user callbacks all run on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private BluetoothLeScanner mScanner;
	private boolean isScanning = false;
	private blePort mPort;
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mCmdCharacteristic;
	private DeviceHandler mDeviceHandler;

	public interface IACSUtilityCallback {
		public void utilReadyForUse();

		public void heartbeatDebug();

		public void didFoundPort(blePort newPort);

		public void didFinishedEnumPorts();

		public void didOpenPort(blePort port, Boolean bSuccess);

		public void didClosePort(blePort port);

		public void didPackageReceived(blePort port, byte[] packageToSend);

		public void didPackageSended(boolean succeed);

		public void firstHeadData(byte[] packageReceiverd);

		public void deviceState(String state);

		public void deviceScanFailed(int error_code);
	}

	public class blePort {
		public BluetoothDevice _device;
		public String _name;

		public blePort(BluetoothDevice device) {
			_device = device;
			_name = device.getName();
		}
	}

	/**
	 * Starts searching at once, as the meter is wanted as soon as the utility is made.
	 */
	public ACSUtility(Context context, IACSUtilityCallback cb) {
		this.context = context;
		userCallback = cb;
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager != null) {
			mBluetoothAdapter = manager.getAdapter();
		}
		// Posted before enumAllPorts starts, so utilReadyForUse always reaches the callback before
		// any port or finish report. It also comes after the constructor has returned.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				userCallback.utilReadyForUse();
			}
		});
		enumAllPorts();
	}

	/**
	 * Searches until the first supported meter is found or SCAN_PERIOD ends; a search already
	 * running is left to go on. With Bluetooth off it ends at once with no port; a search the
	 * system refuses is reported through deviceScanFailed.
	 */
	public void enumAllPorts() {
		if (isScanning) {
			return;
		}
		// Null when there is no adapter or Bluetooth is off.
		mScanner = mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() ? null : mBluetoothAdapter.getBluetoothLeScanner();
		if (mScanner == null) {
			// Posted rather than called, so didFinishedEnumPorts never runs inside the caller's
			// own enumAllPorts call.
			mHandler.post(finishEnum);
			return;
		}
		ACSUtilityService.LogCat.d(TAG, "start scan");
		isScanning = true;
		mScanner.startScan(mScanCallback);
		// The timeout is the same finishEnum runnable. stopScan withdraws it when a port is found
		// first.
		mHandler.postDelayed(finishEnum, SCAN_PERIOD);
	}

	private final Runnable finishEnum = new Runnable() {
		@Override
		public void run() {
			stopScan();
			userCallback.didFinishedEnumPorts();
		}
	};

	private void stopScan() {
		// Withdrawing the pending timeout keeps a search that ended on a found port from reporting
		// didFinishedEnumPorts twice.
		mHandler.removeCallbacks(finishEnum);
		if (isScanning) {
			isScanning = false;
			try {
				mScanner.stopScan(mScanCallback);
			} catch (IllegalStateException e) {
				// Bluetooth was turned off; the system has already ended the search
			}
		}
	}

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, final ScanResult result) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Results still queued after the search stopped are dropped, so each search
					// reports at most one port.
					if (!isScanning) {
						return;
					}
					blePort port = new blePort(result.getDevice());
					// The device name is used when known, otherwise the advertised name. Unnamed
					// devices are skipped.
					if (port._name == null && result.getScanRecord() != null) {
						port._name = result.getScanRecord().getDeviceName();
					}
					if (port._name == null || !MeasureDevice.getInstance().checkSupportDevice(port._name)) {
						return;
					}
					ACSUtilityService.LogCat.d(TAG, "found " + port._name);
					// The search is stopped before reporting, so the callback may call
					// enumAllPorts or openPort at once.
					stopScan();
					userCallback.didFoundPort(port);
					userCallback.didFinishedEnumPorts();
				}
			});
		}

		@Override
		public void onScanFailed(final int errorCode) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The search never ran, so only the timeout is withdrawn. No
					// didFinishedEnumPorts follows a failure.
					mHandler.removeCallbacks(finishEnum);
					isScanning = false;
					userCallback.deviceScanFailed(errorCode);
				}
			});
		}
	};

	public void openPort(blePort port) {
		stopScan();
		mPort = port;
		if (port._name != null) {
			// Set before connecting, as setupPort asks MeasureDevice for the UUIDs of this device
			// type.
			MeasureDevice.getInstance().setDeviceName(port._name);
		}
		if (port._name != null && port._name.indexOf(DeviceHandler.TYPE) >= 0) {
			// First generation meters talk over classic Bluetooth; DeviceHandler reports to the
			// same callback.
			if (mDeviceHandler == null) {
				mDeviceHandler = DeviceHandler.create();
				mDeviceHandler.connect(port._device, userCallback);
			}
			return;
		}
		// Any earlier link is closed first. Its late callbacks then fail the gatt == mGatt checks
		// and are ignored.
		closeGatt();
		mGatt = port._device.connectGatt(context, false, mGattCallback);
	}

	/**
	 * Writes one packet to the CMD line; false when no port is open or the write is refused.
	 */
	public boolean writePort(byte[] value) {
		// mCmdCharacteristic is set only in setupPort, so writes are refused until the meter's
		// services are found.
		if (mGatt == null || mCmdCharacteristic == null) {
			return false;
		}
		mCmdCharacteristic.setValue(value);
		return mGatt.writeCharacteristic(mCmdCharacteristic);
	}

	public void closeACSUtility() {
		stopScan();
		// Read before closeGatt clears it. didClosePort is sent only for a port that had been set
		// up.
		boolean wasOpen = mCmdCharacteristic != null;
		closeGatt();
		if (wasOpen) {
			userCallback.didClosePort(mPort);
		}
		if (mDeviceHandler != null) {
			mDeviceHandler.stop();
			mDeviceHandler = null;
		}
	}

	private void closeGatt() {
		// Cleared first, which marks the port as not open for the disconnect handler and the
		// descriptor-write check.
		mCmdCharacteristic = null;
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
	}

	private void openFailed() {
		closeGatt();
		userCallback.didOpenPort(mPort, false);
		// Every open failure reports this same state text: a link lost during setup, failed
		// discovery, or a missing service.
		userCallback.deviceState("连接超时");
	}

	private void portOpened() {
		userCallback.didOpenPort(mPort, true);
		userCallback.deviceState("成功连接");
	}

	/**
	 * Finds the meter's lines and turns notifications on; the port is open once the CCC
	 * descriptor is written.
	 */
	private void setupPort(BluetoothGatt gatt) {
		MeasureDevice md = MeasureDevice.getInstance();
		BluetoothGattService service = gatt.getService(md.getDeviceUUID());
		// A missing service or CMD line means this meter does not match its type's UUIDs, so the
		// open fails.
		BluetoothGattCharacteristic cmd = service == null ? null : service.getCharacteristic(md.getCMDLineUUID());
		if (cmd == null) {
			openFailed();
			return;
		}
		BluetoothGattCharacteristic data = cmd;
		try {
			BluetoothGattCharacteristic c = service.getCharacteristic(md.getDATALineUUID());
			if (c != null) {
				data = c;
			}
		} catch (IllegalArgumentException e) {
			// no DATA line for this type: it answers on the CMD line
		}
		// Must be set before the descriptor write, as onDescriptorWrite opens the port only while
		// it is non-null.
		mCmdCharacteristic = cmd;
		gatt.setCharacteristicNotification(data, true);
		BluetoothGattDescriptor ccc = data.getDescriptor(md.getCCCUUID());
		if (ccc != null) {
			ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// When the write is queued, portOpened waits for onDescriptorWrite, whatever its
			// status. With no CCC descriptor or a refused write, the port opens at once.
			if (gatt.writeDescriptor(ccc)) {
				return;
			}
		}
		portOpened();
	}

	private void received(final BluetoothGatt gatt, byte[] value) {
		if (value == null) {
			return;
		}
		// Copied now, because the next notification can change the value before the posted
		// runnable runs.
		final byte[] pkg = value.clone();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Packets from a connection closed or replaced in the meantime are dropped.
				if (gatt == mGatt) {
					userCallback.didPackageReceived(mPort, pkg);
				}
			}
		});
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Callbacks from a connection already closed or replaced are ignored.
					if (gatt != mGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// A set CMD line means the port was open, so this is a plain close.
						// Otherwise the link dropped during setup and the open fails.
						if (mCmdCharacteristic != null) {
							closeGatt();
							userCallback.didClosePort(mPort);
							userCallback.deviceState("断开连接");
						} else {
							openFailed();
						}
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mGatt) {
						return;
					}
					if (status == BluetoothGatt.GATT_SUCCESS) {
						setupPort(gatt);
					} else {
						openFailed();
					}
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt == mGatt && mCmdCharacteristic != null) {
						portOpened();
					}
				}
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Sent for every write result, with no check of which connection it came from.
					userCallback.didPackageSended(status == BluetoothGatt.GATT_SUCCESS);
				}
			});
		}

		// Systems before API 33 call this form. Later ones call the overload below, which carries
		// the value.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			received(gatt, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			received(gatt, value);
		}
	};
}
