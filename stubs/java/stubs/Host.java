package stubs;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.torvetra.settings.BuildConfig;
import com.torvetra.settings.SettingsApplication;

import app.core.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the private-space host and the other apps around this one, as Robolectric runs the
 * app: installs the host package and registers its providers and binder services, and points the
 * app's server setting at the backend stand-in; it writes its campaign row into the app's store.
 * Told of a refused token, the host logs the app out.
 * The start and the tests call install() once the application exists.
 */
public class Host {
    public static final String HOST_PACKAGE = "com.torvetra.torvetra_private_space";
    public static final String HOST_VERSION = "3.2.0";

    public final HostBinderProvider binderProvider;
    /** The backend stand-in, one per process; the app's server setting points at it. */
    public static Backend backend = startBackend();

    private static Backend startBackend() {
        try {
            return Backend.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new backend after a test stopped it (its state starts empty). */
    public static void restartBackend() {
        backend = startBackend();
        Config.getInstance().setConfig(backend.url(), BuildConfig.API_PATH, false);
    }

    /** One host per process, as on a device: the app caches the binder services it fetched. */
    public static final HostVirtualClientService virtualClient = new HostVirtualClientService();
    public static final HostMemoryService memory = new HostMemoryService();
    public final PushMessageProvider pushMessages;
    public final FloatButtonProvider floatButton;
    public final GestureProvider gesture;
    public final AppPretendProvider appPretend;

    private Host() {
        PackageInfo host = new PackageInfo();
        host.packageName = HOST_PACKAGE;
        host.versionName = HOST_VERSION;
        host.versionCode = 32;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = HOST_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);
        // On a device the host is there before this app starts; its version is read at start.
        SettingsApplication.getInstance().loadVersionInfo(RuntimeEnvironment.getApplication());
        binderProvider = Robolectric.setupContentProvider(HostBinderProvider.class, HostBinderProvider.AUTHORITY);
        binderProvider.addService("vclient_interface", virtualClient);
        binderProvider.addService("memory", memory);
        pushMessages = Robolectric.setupContentProvider(PushMessageProvider.class, PushMessageProvider.AUTHORITY);
        floatButton = Robolectric.setupContentProvider(FloatButtonProvider.class, FloatButtonProvider.AUTHORITY);
        gesture = Robolectric.setupContentProvider(GestureProvider.class, GestureProvider.AUTHORITY);
        appPretend = Robolectric.setupContentProvider(AppPretendProvider.class, AppPretendProvider.AUTHORITY);
        Config.getInstance().setConfig(backend.url(), BuildConfig.API_PATH, false);
        // The campaign the share screen reads: an inactive one (status 0).
        ContentValues campaign = new ContentValues();
        campaign.put("activity_id", 1);
        campaign.put("title", "邀请好友");
        campaign.put("description", "邀请好友一起使用隐私空间");
        campaign.put("share_url", "https://share.example/invite");
        campaign.put("status", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://X_settings/activity_info"), campaign);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.sendBroadcast(new Intent("com.torvetra.contacts.onAuthorizationError")
                        .setPackage(context.getPackageName()));
            }
        }, new IntentFilter("com.torvetra.onAuthorizationError"));
    }

    public static Host install() {
        return new Host();
    }
}
