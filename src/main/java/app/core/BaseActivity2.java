package app.core;

import android.app.Activity;

/**
 * Plain base of the screens that build themselves in onCreate.
 */
public class BaseActivity2 extends Activity {
}
