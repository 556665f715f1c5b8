package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import app.core.ServiceFetcher;
import app.core.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the private-space host's BinderProvider (torvetra.virtual.service.BinderProvider):
 * "getServiceFetcher" hands out the host's service fetcher, which serves the binder services
 * added to it by name; "getTaskState"/"setTaskState" keep the multi-window state ("0" on, "1"
 * off).
 */
public class HostBinderProvider extends ContentProvider {
    public static final String AUTHORITY = "torvetra.virtual.service.BinderProvider";

    private final Map<String, IBinder> services = new HashMap<String, IBinder>();
    private String taskState = "1";
    private final ServiceFetcher.Stub fetcher = new ServiceFetcher.Stub() {
        @Override
        public IBinder getService(String name) {
            synchronized (services) {
                return services.get(name);
            }
        }

        @Override
        public void addService(String name, IBinder service) {
            synchronized (services) {
                services.put(name, service);
            }
        }

        @Override
        public void removeService(String name) {
            synchronized (services) {
                services.remove(name);
            }
        }
    };

    /** The host's side: publishes a binder service under its name. */
    public void addService(String name, IBinder service) {
        synchronized (services) {
            services.put(name, service);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if (ServiceManager.METHOD_GET_FETCHER.equals(method)) {
            reply.putBinder(ServiceManager.KEY_BINDER, fetcher);
        } else if ("setTaskState".equals(method)) {
            taskState = arg;
        } else if ("getTaskState".equals(method)) {
            reply.putString("taskState", taskState);
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
