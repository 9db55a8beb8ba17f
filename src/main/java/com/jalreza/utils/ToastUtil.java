/*
 * Shows toasts from any thread by posting the text and duration to a Handler, which updates and
 * shows one shared Toast. init must run with a non-null Context before any showMessage call,
 * because the handler uses the Toast that init creates and resource ids are resolved through that
 * Context.
 */
package com.jalreza.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {

    private static Context context;

    private static Toast toast;

    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that first loads this class.
     */
    private static final Handler HANDLER = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (synObj) {
                // Reusing the single Toast replaces the text of one already showing instead of
                // queueing another.
                toast.setText((String)msg.obj);
                toast.setDuration(msg.arg1);
                toast.show();
            }
        }
    };

    private static Object synObj = new Object();

    public static void init(Context c){
        context = c;
        if(context != null){
            toast = Toast.makeText(context, "", 0);
        }
    }

    public static void showMessage(String message){
        // A duration of 0 is Toast.LENGTH_SHORT.
        showMessage(message, 0);
    }

    public static void showMessage(int resId){
        showMessage(resId, 0);
    }

    public static void showMessage(String message, int toast_length){
        // Messages that EmptyUtils treats as empty are dropped without posting.
        if(!EmptyUtils.isEmpty(message)){
            Message msg = HANDLER.obtainMessage();
            msg.arg1 = toast_length;
            msg.obj = message;
            HANDLER.sendMessage(msg);
        }
    }

    public static void showMessage(int resId, int toast_length){
        Message msg = HANDLER.obtainMessage();
        msg.arg1 = toast_length;
        // The string is resolved on the calling thread before posting.
        msg.obj = context.getString(resId);
        HANDLER.sendMessage(msg);
    }
}
