/*
 * Connects to a device through BluetoothSerialService and passes its events to the ACS-style
 * callback used by MeasUtility. connect stores the caller's callback and starts the service, and
 * the service reports back through mHandler. Each read message is appended to buffer and handed on
 * as bytes together with a connected state. The buffer is then emptied, so each message is
 * delivered on its own. A successful connection also names the shared MeasureDevice "BLE-BOLUTEK".
 */
package com.jalreza.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DeviceHandler
{
    public static final String TYPE = "BLE-BOLUTEK";
    public static String wantedDevice = null;
    /**
     * Holds the text of one read message only, because handleMessage empties it after each
     * delivery.
     */
    StringBuffer buffer = new StringBuffer();
    
    public static final String EVENT_READ_DISTANCE = "EVENT_READ_DISTANCE";
    public static final String EVENT_BLUETOOTH_CONNECTED = "EVENT_BLUETOOTH_CONNECTED";
    public static final String EVENT_BLUETOOTH_CONNECTION_LOST = "EVENT_BLUETOOTH_CONNECTION_LOST";
    public static final String EVENT_BLUETOOTH_CONNECT_FAILED = "EVENT_BLUETOOTH_CONNECT_FAILED";


    private ACSUtility.IACSUtilityCallback userCallback;
    
    // msg.what: 2 read distance, 5 connected, 6 connection lost, 7 connect failed
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothSerialService.MESSAGE_READ:
                    // msg.obj is cast to String, so read messages must carry text, or this throws
                    // ClassCastException.
                    buffer.append((String) msg.obj);
                    Log.e("luyi", EVENT_READ_DISTANCE + "------------" + buffer.toString());
                    if (userCallback != null) {
                        // getBytes uses the platform default charset, and MeasureDevice decodes
                        // these bytes again as UTF-8.
                        userCallback.firstHeadData(buffer.toString().getBytes());  
                        userCallback.deviceState("成功连接");
                    }
                    // Clears the whole buffer so the next reading starts empty.
                    buffer.delete(0, buffer.length());                  
                    break;
                case BluetoothSerialService.MESSAGE_CONNECTED:
                    Log.e("luyi", EVENT_BLUETOOTH_CONNECTED);
                    userCallback.deviceState("成功连接");
                    // TYPE contains the second entry of MeasureDevice.sSupportDevice, so
                    // setDeviceName sets the active type to MEASURE_DEVICE_JMM and later readings
                    // use the JMM decimal parser.
                    MeasureDevice.getInstance().setDeviceName(TYPE);
                    break;
                case BluetoothSerialService.MESSAGE_CONNECTION_LOST:
                    userCallback.deviceState("断开连接");
                    Log.e("luyi", EVENT_BLUETOOTH_CONNECTION_LOST);
                    break;
                case BluetoothSerialService.MESSAGE_CONNECT_FAILED:
                    Log.e("luyi", EVENT_BLUETOOTH_CONNECT_FAILED);
                    break;
            }
        }
    };

    /**
     * This field is declared after mHandler, and field initializers run in textual order, so the
     * handler is already assigned when it is passed to the service.
     */
    private BluetoothSerialService bluetoothSerialService = new BluetoothSerialService(mHandler);

    public DeviceHandler() {
        Log.e("luyi", "BolutekDeviceHandler 一代开始处理");
    }

    public static DeviceHandler create() 
    {
        Log.e("luyi", "DeviceHandler create for 一代 ");
        return new DeviceHandler();
    }

    public void connect(BluetoothDevice device, ACSUtility.IACSUtilityCallback userCallback)
    {
    	Log.e("luyi", "BolutekDeviceHandler connect 一代连接");
    	// The callback is stored before the connection starts, so messages from this connection
    	// find it set.
    	this.userCallback = userCallback;
        bluetoothSerialService.connect(device, true);
    }

    public void stop() {
    }
}
