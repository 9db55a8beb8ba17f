/*
 * Runs one RFCOMM connection at a time on its own thread. connect cancels any earlier
 * SerialThread, and the new thread opens a socket to the SPP service record. It then reads until
 * the stream ends or fails, posting each chunk to the handler. Results reach the caller only as
 * handler messages, so the handler's looper decides which thread sees them. The bCanceled flag
 * keeps a cancelled thread from reporting failure or loss for a connection the caller has already
 * dropped.
 */
package com.jalreza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Serial port over classic Bluetooth (RFCOMM, SPP). Reports to the handler with the msg.what
 * values DeviceHandler reads: 2 data read (obj is the text), 5 connected, 6 connection lost,
 * 7 connect failed.
 */
public class BluetoothSerialService {
	private static final String TAG = "BluetoothSerialService";
	/**
	 * Standard Serial Port Profile UUID; the socket connects only to a device that offers this
	 * service record.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_CONNECTED = 5;
	public static final int MESSAGE_CONNECTION_LOST = 6;
	public static final int MESSAGE_CONNECT_FAILED = 7;

	private final Handler mHandler;
	private SerialThread mThread;

	public BluetoothSerialService(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Drops any earlier connection, then connects and reads on a worker thread.
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		if (mThread != null) {
			// Closing the old socket makes its blocked connect or read throw, so that thread ends
			// without sending any message.
			mThread.cancel();
		}
		mThread = new SerialThread(device, secure);
		mThread.start();
	}

	private class SerialThread extends Thread {
		private final BluetoothDevice mDevice;
		private final boolean mSecure;
		private BluetoothSocket mSocket;
		private volatile boolean bCanceled = false;

		SerialThread(BluetoothDevice device, boolean secure) {
			mDevice = device;
			mSecure = secure;
		}

		@Override
		public void run() {
			try {
				if (mSecure) {
					mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				} else {
					mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				}
				// Discovery slows the connection down.
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter != null) {
					adapter.cancelDiscovery();
				}
				mSocket.connect();
			} catch (IOException e) {
				ACSUtilityService.LogCat.e(TAG, "connect failed: " + e.getMessage());
				closeSocket();
				if (!bCanceled) {
					mHandler.sendEmptyMessage(MESSAGE_CONNECT_FAILED);
				}
				return;
			}
			mHandler.sendEmptyMessage(MESSAGE_CONNECTED);

			byte[] buffer = new byte[1024];
			try {
				InputStream in = mSocket.getInputStream();
				int len;
				// read blocks until bytes arrive and returns -1 at end of stream, which ends the
				// loop. An IOException, such as the one after cancel closes the socket, jumps to
				// the catch.
				while ((len = in.read(buffer)) > 0) {
					// arg1 is the byte count and obj is those bytes decoded with the default
					// charset. The buffer is reused, but each String copies its bytes before the
					// next read.
					mHandler.obtainMessage(MESSAGE_READ, len, -1, new String(buffer, 0, len)).sendToTarget();
				}
			} catch (IOException e) {
				ACSUtilityService.LogCat.e(TAG, "connection lost: " + e.getMessage());
			}
			closeSocket();
			if (!bCanceled) {
				mHandler.sendEmptyMessage(MESSAGE_CONNECTION_LOST);
			}
		}

		void cancel() {
			// The flag is set before the close, so the worker woken by the close sees it and stays
			// silent.
			bCanceled = true;
			closeSocket();
		}

		private void closeSocket() {
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
