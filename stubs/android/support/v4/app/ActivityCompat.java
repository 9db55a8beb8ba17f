// Stand-in for the Android support library's ActivityCompat: the runtime-permission calls,
// delegated to the framework's Context.checkSelfPermission / Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /**
     * Implemented by activities (and helpers they forward to) that receive the answer of
     * requestPermissions; the framework calls Activity.onRequestPermissionsResult with the same form.
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * This needs API 23, unlike the library's pre-23 fallback.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
