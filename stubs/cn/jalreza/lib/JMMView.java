// Stand-in for the engine's render view (cn.jalreza.lib.JMMView, a cocos2d-x GL surface in the
// real engine). The engine draws nothing here: the view is blank, and work queued with
// runOnGLThread runs in order on the view's own "GL" thread, as on a GL surface.
package cn.jalreza.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;

public class JMMView extends View {
    private Activity activity;
    private HandlerThread glThread;
    private Handler glHandler;

    public JMMView(Context context) {
        super(context);
    }

    public JMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The engine's scene is ready at once: it tells its host (event_OnInitEnd), as after the first frame. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        try {
            cn.jalreza.engine.Engine.send(new org.json.JSONObject().put("cmd", "event_OnInitEnd"));
        } catch (org.json.JSONException e) {
            // put only fails on non-finite numbers
        }
    }

    public synchronized void runOnGLThread(Runnable runnable) {
        if (glThread == null) {
            glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
        glHandler.post(runnable);
    }

    public void resetSurfaceViewBackground() {
        setBackground(null);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void checkBLPermission(boolean flag) {
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Like a GL surface, the GL thread ends with the view; work already queued still runs.
        if (glThread != null) {
            glThread.quitSafely();
            glThread = null;
            glHandler = null;
        }
    }
}
