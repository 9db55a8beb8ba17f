/*
 * A single shared instance tracks the connected range finder and turns its output into millimetre
 * values. setDeviceName maps a device name to one of four type indexes. That index picks the
 * command in MeasUtility, the service UUIDs and the parser in GetDistanceResult. Start, read and
 * close requests are posted to a MainHandler on the activity's main looper, which owns the
 * MeasUtility instance, so setActivity must be called first or the requests are dropped. Results
 * and state strings from MeasUtility come back through userCallback and reach the registered
 * listener as a distance or a BluetoothState.
 */
package com.jalreza.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class MeasureDevice
{	
    /**
     * Order matters because setDeviceName tests these by index: entries 0 and 1 map to JMM, 2 to
     * Monolith, 3 to Sndway, and 4 and 5 to Thinrad.
     */
    public static final String[] sSupportDevice = {"JMM3", "BLE-BOLUTEK", "Monolith", "LDM STUDIO", "T40+", "MJ-50"};
    public static final int MEASURE_DEVICE_JMM = 0;
    public static final int MEASURE_DEVICE_MONOLITH = 1;
    public static final int MEASURE_DEVICE_SNDWAY = 2;
    public static final int MEASURE_DEVICE_THINRAD = 3;
    
    private final int BLUETOOTH_START = 1;
    private final int BLUETOOTH_READ = 2;
    private final int BLUETOOTH_CLOSE = 3;
    
    
    private static MeasureDevice mDevice = null;
    private MeasUtility mMeasUtility;
    private boolean haveConnect;
    private String sActiveDeviceName;
    private int mActiveDeviceType = -1;
    
    /**
     * These arrays are indexed by mActiveDeviceType, so their order follows the MEASURE_DEVICE_*
     * values 0 to 3.
     */
    private final String[] Service_UUID = {"0000FFB0-0000-1000-8000-00805f9b34fb", "0000fff0-0000-1000-8000-00805f9b34fb","0000FFB0-0000-1000-8000-00805f9b34fb","0000cbbb-0000-1000-8000-00805f9b34fb"};
    private final String[] Service_CMD_UUID = {"0000FFB1-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb","0000FFB1-0000-1000-8000-00805f9b34fb","0000cbb1-0000-1000-8000-00805f9b34fb"};
    private final String[] Service_DATA_UUID = {"0000FFB2-0000-1000-8000-00805f9b34fb", "","0000FFB2-0000-1000-8000-00805f9b34fb","0000cbb1-0000-1000-8000-00805f9b34fb"};
    private final String Service_CCC_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    
    private BluetoothStateListener mBluetoothListener;
    private MainHandler mHandler;
    private Activity mActivity;
    private SharedPreferences preferences;
    private final String MEASURE_SETTING = "MEASURE_SETTING";

    
    public MeasUtility.MeasCallback userCallback = new MeasUtility.MeasCallback() {
        @Override
        public void GetResult(byte [] result) {
        	// Every reading is forwarded, including 0 for an unknown device type or for an
        	// "ATK010#" reply.
        	int distance = GetDistanceResult(result);
        	if(mBluetoothListener != null)
        		mBluetoothListener.setMeasureVal(distance);
        }
        @Override
        public void GetState(String state){
        	ACSUtilityService.LogCat.d("bluetooth", "GetState:" + state);
        	// Only these four state groups change the status. Others, such as "连接设备", are only
        	// logged.
        	if (state.equals("成功连接")) {
				if (!haveConnect) {
					haveConnect = true;
				}
				// The same bluetoothState object is changed and passed for every status, so a
				// listener that keeps it sees later changes.
				bluetoothState.errorCode = 0;
				bluetoothState.errorMessage = "测距仪连接成功";
				setBluetoothStatus(bluetoothState);
			} else if (state.equals("断开连接") || state.equals("蓝牙关闭")) {
				if (haveConnect) {
					haveConnect = false;
				}
				bluetoothState.errorCode = 2;
				bluetoothState.errorMessage = "连接已断开";
				setBluetoothStatus(bluetoothState);
				// Closing is posted to the handler, so the utility is released later on the main
				// looper, not inside this callback.
				closeMeasUtility();
			} else if (state.equals("连接超时")) {
				haveConnect = false;
				bluetoothState.errorCode = 1;
				bluetoothState.errorMessage = "未找到测距仪";
				setBluetoothStatus(bluetoothState);
				closeMeasUtility();
			} else if (state.contains("搜索失败")) {
				haveConnect = false;
				bluetoothState.errorCode = 3;
				bluetoothState.errorMessage = state;
				setBluetoothStatus(bluetoothState);
				closeMeasUtility();
			}
        }
    };
    
    
    
    public MeasureDevice()
    {
        
    }

    private void MeasureDevice()
    {
    }
    
    /**
     * Created on the first call, after which every caller shares one instance and its state.
     */
    public static MeasureDevice getInstance()
    {
        if(mDevice == null)
        {
            mDevice = new MeasureDevice();
            
        }
        return mDevice;
    }
    
    public boolean checkSupportDevice(String device)
    {
        boolean ret = false;
        for(String dev : sSupportDevice)
        {
            // Matches substrings, so "LDM STUDIO 2" counts as supported because it contains "LDM
            // STUDIO".
            if(device.indexOf(dev) >= 0)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    public void setDeviceName(String name)
    {
    	// The name is stored even when nothing matches, and the type then keeps its previous
    	// value, which is -1 before any match. For example, "T40+ 12" matches entry 4 and sets
    	// type 3.
    	sActiveDeviceName = name;
        if(name.indexOf(sSupportDevice[0]) >= 0 || name.indexOf(sSupportDevice[1]) >= 0)
        {
            sActiveDeviceName = name;
            mActiveDeviceType = MEASURE_DEVICE_JMM;
        }
        else if(name.indexOf(sSupportDevice[2]) >= 0)
        {
            sActiveDeviceName = name;
            mActiveDeviceType = MEASURE_DEVICE_MONOLITH;
        }
        else if(name.indexOf(sSupportDevice[3]) >= 0)
        {
            sActiveDeviceName = name;
            mActiveDeviceType =  MEASURE_DEVICE_SNDWAY;
        }
        else if(name.indexOf(sSupportDevice[4]) >= 0 
        		|| name.indexOf(sSupportDevice[5]) >= 0)
        {
            sActiveDeviceName = name;
            mActiveDeviceType = MEASURE_DEVICE_THINRAD;
        }
    }
    
    public int getDeviceType()
    {
        return mActiveDeviceType;
    }
    
    public UUID getDeviceUUID()
    {
        // Needs a recognised type. With mActiveDeviceType still -1, the array access throws
        // ArrayIndexOutOfBoundsException.
        return UUID.fromString(Service_UUID[mActiveDeviceType]);
    }
    
    public UUID getCMDLineUUID()
    {
        return UUID.fromString(Service_CMD_UUID[mActiveDeviceType]);
    }
    
    public UUID getDATALineUUID()
    {
        return UUID.fromString(Service_DATA_UUID[mActiveDeviceType]);
    }
    
    public UUID getCCCUUID()
    {
        return UUID.fromString(Service_CCC_UUID);
    }
    
    public void setActivity(Activity activity)
    {
    	mActivity = activity;
    	if(mActivity != null)
    	{
    		mHandler = null;
    		// The handler is bound to the activity's main looper, so all MeasUtility work in
    		// MainHandler runs on the UI thread. A null activity keeps the previous handler.
    		mHandler = new MainHandler(mActivity.getMainLooper());
    	}
    }
    
    public boolean isConnected()
    {
    	return haveConnect;
    }
    
    public void setBluetoothListener(BluetoothStateListener l)
    {
    	mBluetoothListener = l;
    }
    
    public void startMeasUtility()
    {
    	// Without an earlier setActivity call, this and the two methods below do nothing.
    	if(mHandler != null)
    		mHandler.sendEmptyMessage(BLUETOOTH_START);
    }
    
    public void closeMeasUtility()
    {
    	if(mHandler != null)
    		mHandler.sendEmptyMessage(BLUETOOTH_CLOSE);
    }
    
    public void ReadMeasurment()
    {
    	if(mHandler != null)
    		mHandler.sendEmptyMessage(BLUETOOTH_READ);
    }
    
    private class MainHandler extends Handler
    {
    	public MainHandler(Looper looper)
    	{
    		super(looper);
    	}
    	public void handleMessage(Message msg) {
            
    		int id = msg.what;
			switch(id) {
			case BLUETOOTH_READ:
				if(mMeasUtility != null)
					mMeasUtility.GetDistance();
				break;
			case BLUETOOTH_START:
				ACSUtilityService.LogCat.e("bluetooth","start bluetooth!");
	    		if(mMeasUtility != null)
	        	{
					// Any previous utility is closed first, so at most one ACSUtility created here
					// is open at a time.
					mMeasUtility.CloseMeasDevice();
	        		mMeasUtility = null;
	        	}
				if(mActivity != null)
				{
					mMeasUtility = new MeasUtility(mActivity.getBaseContext(), mActivity, userCallback);
				}
				else
					ACSUtilityService.LogCat.e("bluetooth","activity is null!");
				break;
			case BLUETOOTH_CLOSE:
				imCloseBluetoothDevice();
				break;
			default:
				break;
    		}
		}
    };
    
    private void imCloseBluetoothDevice()
    {
    	if(mMeasUtility != null) {
			mMeasUtility.CloseMeasDevice();
			mMeasUtility = null;
		}
		// Cleared even when no utility existed.
		haveConnect = false;
    }
    private Gson gson = new Gson();
  //蓝牙连接状态
    public class BluetoothState
    {
        public int errorCode = 0;
        public String errorMessage;
    }
    
    BluetoothState bluetoothState = new BluetoothState();
    
    private void setBluetoothStatus(BluetoothState mBluetoothState)
    {
    	if(mBluetoothListener != null)
    		mBluetoothListener.setStatus(mBluetoothState);
    }
    
    public int GetDistanceResult(byte [] result)
    {
        String strResult = null;
        try {
			// Every Java platform must support UTF-8, so this catch and the -1 return below are
			// not reached in practice.
			strResult = new String(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        if(strResult == null)
            return -1;
        if(mActivity != null)
        	preferences = mActivity.getSharedPreferences(MEASURE_SETTING, Context.MODE_PRIVATE);
        boolean bMeasRound = true;	//是否取整
        if(preferences != null)
        	bMeasRound = preferences.getBoolean(MEASURE_SETTING, true);
        
        int returnVal = 0;
        if(mActiveDeviceType == MEASURE_DEVICE_JMM)
        {
        	if(bMeasRound)
        		returnVal = MeasureStringUtils.getIntNumber(strResult);
        	else
        		returnVal = MeasureStringUtils.getNumber(strResult);
        }
        else if(mActiveDeviceType == MEASURE_DEVICE_MONOLITH)
        {
            returnVal = MeasureStringUtils.getMonolistData(strResult);
            if(bMeasRound)
            	returnVal = MeasureStringUtils.getRoundVal(returnVal);
        }
        else if(mActiveDeviceType == MEASURE_DEVICE_SNDWAY)
        {
        	// This exact reply yields 0. Any other reply is decoded from the raw bytes, not from
        	// the string.
        	if(!strResult.equals("ATK010#"))
        	{
        		returnVal = MeasureStringUtils.getSDWayData(result);
        		if(bMeasRound)
        			returnVal = MeasureStringUtils.getRoundVal(returnVal);
        	}
         }
        else if(mActiveDeviceType == MEASURE_DEVICE_THINRAD)
        {
    		returnVal = MeasureStringUtils.getThinRadData(result);
    		if(bMeasRound)
            	returnVal = MeasureStringUtils.getRoundVal(returnVal);
        }
        // An unknown type, including -1, returns 0.
        return returnVal;
    }
    
    
    
    public static interface BluetoothStateListener
    {
    	public void setStatus(BluetoothState status);
    	public void setMeasureVal(int val);
    }
}
