/*
 * Wraps a binder service looked up under the name "location"; the lookup happens on first use and
 * the result is cached. Every public call catches RemoteException and NullPointerException, prints
 * the trace and returns a default: -1 from addLocationRequest, null from getLocation, false from
 * hasPermission. The Context comes from the first getInstance call that supplies a non-null one.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;

public class LocationClient2 {

	private Context context;

	private ILocationManager service;

	/**
	 * Created when the class loads; getInstance only supplies its context.
	 */
	private static LocationClient2 INSTANCE = new LocationClient2();


	public static LocationClient2 getInstance(Context context) {
		INSTANCE.init(context);
		return INSTANCE;
	}


	public int addLocationRequest(int userId, String packageName, LocationInfo location) {
		int result = -1;
		try {
			result = getService().setLocation(userId, packageName, location);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public LocationInfo getLocation(int userId, String packageName) {
		LocationInfo result = null;
		try {
			result = getService().getLocation(userId, packageName);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ILocationManager getService() {

		if (service == null) {
			try {
				// A failed lookup leaves service null, so the next call tries again. Meanwhile the
				// caller's method call on null throws NullPointerException, which that caller
				// catches.
				service = ILocationManager.Stub.asInterface(ServiceManager.getServiceFetcher(context)
						.getService("location"));
			} catch (RemoteException | NullPointerException e) {
				e.printStackTrace();
			}
		}
		return service;
	}

	public void requestUpdates(final int userId, final String packageName, final LocationRequest2 locationRequest, final LocationListener listener, String pkgName, PendingIntent intent) {
		try {
			// requestUpdates and removeUpdates report a failure only through the printed trace.
			getService().requestUpdates(userId, packageName, locationRequest, listener, pkgName, intent);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	protected void init(Context context) {
		// The first non-null context stays; later calls cannot replace it.
		if (this.context == null) {
			this.context = context;
		}
	}

	public void removeUpdates(int userId, String packageName) {
		try {
			getService().removeUpdates(userId, packageName);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	public boolean hasPermission(int userId, String packageName) {
		boolean result = false;
		try {
			result = getService().isEnabled(userId, packageName);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}
}
