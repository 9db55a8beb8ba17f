// Stand-in for the Android support library's FragmentActivity: an Activity whose "support"
// fragment manager is the framework's own (support Fragments here are android.app.Fragment).
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
