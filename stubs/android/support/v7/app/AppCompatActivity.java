// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7), which
// can't be had here: an Activity whose support action bar is the window's own action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Returns the platform ActionBar, unlike the support library, which returns its own ActionBar
     * type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
