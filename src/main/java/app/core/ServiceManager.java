/*
 * A single content-provider call returns a Bundle carrying the fetcher binder, which is then
 * wrapped as a ServiceFetcher proxy for later lookups.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reaches the private-space host's binder services: the host's BinderProvider hands out its
 * ServiceFetcher binder, which looks the services up by name.
 */
public class ServiceManager {
    public static final Uri BINDER_PROVIDER = Uri.parse("content://torvetra.virtual.service.BinderProvider");
    public static final String METHOD_GET_FETCHER = "getServiceFetcher";
    public static final String KEY_BINDER = "binder";

    public static ServiceFetcher getServiceFetcher(Context context) {
        Bundle reply = context.getContentResolver().call(BINDER_PROVIDER, METHOD_GET_FETCHER, null, null);
        // No reply gives null. A reply without the binder also gives null, because AIDL's
        // asInterface returns null for a null binder.
        return reply == null ? null : ServiceFetcher.Stub.asInterface(reply.getBinder(KEY_BINDER));
    }
}
