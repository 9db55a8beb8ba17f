// Stand-in for the engine's render view (cn.jalreza.lib.JMMView, a cocos2d-x GL surface in the
// real engine). The engine draws nothing here: the view is blank, and work queued with
// runOnGLThread runs in order on the view's own "GL" thread, as on a GL surface. Once attached to
// its window (after the activity has registered its listeners), the scene is ready and the engine
// says so with {"cmd":"event_OnInitEnd"}. As the engine's view it also asks for the meter's
// permissions (the answer, code 31, starts the meter) and shows the meter's states, and its last
// reading as text (also the view's content description).
package cn.jalreza.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import cn.jalreza.engine.Engine;

import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JMMView extends View {
    private Activity activity;
    private HandlerThread glThread;
    private Handler glHandler;
    private boolean initEnded;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JMMView(Context context) {
        super(context);
    }

    public JMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        MeasureDevice.getInstance().setBluetoothListener(new MeasureDevice.BluetoothStateListener() {
            @Override
            public void setStatus(MeasureDevice.BluetoothState status) {
                ToastUtil.showMessage(status.errorMessage);
            }

            @Override
            public void setMeasureVal(final int val) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setContentDescription(val + " mm");
                        invalidate();
                    }
                });
            }
        });
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION}, 31);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            text.setColor(Color.BLACK);
            text.setTextSize(18 * getResources().getDisplayMetrics().density);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() / 2f, text);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void checkBLPermission(boolean flag) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initEnded) {
            initEnded = true;
            try {
                Engine.send(new JSONObject().put("cmd", "event_OnInitEnd"));
            } catch (JSONException e) {
                // put only fails on non-finite numbers
            }
        }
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
