// Stand-in for Umeng push's alias tracking types (com.umeng.message.UTrack): only the callback
// interface the callers implement.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
