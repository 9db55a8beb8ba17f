// Stand-in for the Android support library's ContextCompat: permission check delegated to the
// framework's Context.checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * This needs API 23 here, while the library's version works on any level.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
