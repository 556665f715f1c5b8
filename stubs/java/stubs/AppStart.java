package stubs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, as Android would. The application comes from
 * the manifest; then the activity the manifest marks MAIN/LAUNCHER starts, or the one named by
 * -Dstart.activity (".ui.LoginActivity" or a full class name), as another app would start it.
 * The stand-ins of stubs/ are in place. It prints what the screen shows: the visible texts top to
 * bottom, and which views take a tap.
 *
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.activity=NAME]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.install();
        // The user's answer to the permission the launcher asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        System.out.println("== backend stand-in at " + Host.backend.url());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent();
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        } else if (name.startsWith(".")) {
            name = pkg + name;
        }
        intent.setClassName(pkg, name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        settle();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /** Lets the app's worker threads finish and their results reach the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof EditText && text.length() == 0) {
                CharSequence hint = ((TextView) view).getHint();
                line.append("[input").append(hint != null ? ": " + hint : "").append("]");
            } else if (text.length() > 0) {
                line.append('"').append(text).append('"');
            }
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
        }
        boolean tap = view.isClickable() && view.isEnabled() && (view.hasOnClickListeners() || view instanceof CompoundButton);
        if (tap) {
            line.append(" (tap").append(view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "").append(")");
        }
        if (line.length() > 0) {
            System.out.println(indent + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), line.length() > 0 ? indent + "  " : indent);
            }
        }
    }
}
