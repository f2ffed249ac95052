package support;

import android.app.Activity;

/**
 * Base of the app's and the library's screens.
 */
public class BaseActivity extends Activity {
}
