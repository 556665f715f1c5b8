/*
 * Thin client for the service found under "vclient_interface". Each public method forwards one
 * call to it and turns a RemoteException or NullPointerException into a fixed default. The
 * defaults are -1 for int and long results, false for most booleans, true for isAllowed, and null
 * for lists, strings and profiles. Some methods print the stack trace on failure, and the others
 * drop the failure without a trace. Since the defaults overlap real values, a caller cannot tell a
 * failed call from a service answer of the same value.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

public class VirtualClient {
	private Context context = null;

	private VirtualClientService service;

	/**
	 * Built when the class loads; getInstance only supplies a context.
	 */
	private static final VirtualClient INSTANCE = new VirtualClient();

	private VirtualClient() {
	}

	public static VirtualClient getInstance(Context context) {
		INSTANCE.init(context);
		return INSTANCE;
	}

	protected void init(Context context) {
		// Only the first non-null context is kept, and every later lookup uses it.
		if (this.context == null) {
			this.context = context;
		}
	}

	private VirtualClientService getService() {

		if (service == null) {
			synchronized (this) {
				try {
					// If this lookup fails, service stays null and the next call retries. Until
					// then, the calling method's NullPointerException is caught and that method's
					// default is returned.
					service = VirtualClientService.Stub.asInterface(ServiceManager.getServiceFetcher(context)
							.getService("vclient_interface"));
				} catch (RemoteException | NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		return service;
	}


	/**
	 * getVersion, getStatus, getMode and getTimestamp drop failures silently and return -1.
	 */
	public int getVersion() {
		int result = -1;
		try {
			result = getService().getVersion();
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public int getIntSetting(String key) {
		int result = -1;
		try {
			result = getService().getIntSetting(key);
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public int getIntSettingOr(String key, int defaultVal) {
		int result = -1;
		try {
			// On failure this returns -1, not defaultVal; for example, getIntSettingOr("k", 5)
			// with the service unreachable gives -1.
			result = getService().getIntSettingOr(key, defaultVal);
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	/**
	 * A null AppProfile means either the call failed or the service returned null.
	 */
	public AppProfile getItem(int userId) {
		AppProfile item = null;
		try {
			item = getService().getItem(userId);
		} catch (RemoteException | NullPointerException e) {

		}
		return item;
	}

	public String getStringSetting(String key, String defaultVal) {
		String result = null;
		try {
			// On failure this returns null rather than defaultVal.
			result = getService().getStringSetting(key, defaultVal);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setSetting(String key, boolean secure, int value) {
		try {
			// setSetting and setEnabled have no result, so a failure is visible only in the
			// printed trace.
			getService().setSetting(key, secure, value);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void setEnabled(boolean enabled) {
		try {
			getService().setEnabled(enabled);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	public boolean isInRange(int userId, int min, int max) {
		boolean result = false;
		try {
			// The bounds are passed through unchanged; the service decides how min and max are
			// compared.
			result = getService().isInRange(userId, min, max);
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public boolean checkSetting(String key, int userId, boolean secure) {
		boolean result = false;
		try {
			result = getService().checkSetting(key, userId, secure);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean hasSetting(String key, boolean secure) {
		boolean result = false;
		try {
			result = getService().hasSetting(key, secure);
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public List<String> getNames() {
		List<String> names = null;
		try {
			// null here means either the call failed or the service returned null.
			names = getService().getNames();
		} catch (RemoteException | NullPointerException e) {

		}
		return names;
	}

	public boolean isEnabled(String key) {
		boolean result = false;
		try {
			// isEnabled, isEnabledFor, hasSetting and isInRange drop failures silently and return
			// false.
			result = getService().isEnabled(key);
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public boolean isEnabledFor(String pkgName, int userId) {
		boolean result = false;
		try {
			result = getService().isEnabledFor(pkgName, userId);
		} catch (RemoteException | NullPointerException e) {

		}

		return result;
	}

	public boolean checkEnabled(String pkgName, int userId, boolean Nullable) {
		boolean result = false;

		try {
			result = getService().checkEnabled(pkgName, userId, Nullable);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}

		return result;
	}

	public List<String> getKeys() {
		List<String> result = null;
		try {
			result = getService().getKeys();
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public boolean isAllowed(String pkgName, int userId) {
		// Unlike the other boolean queries, a failed call here yields true.
		boolean alwaysNeeded = true;

		try {
			alwaysNeeded = getService().isAllowed(pkgName, userId);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}


		return alwaysNeeded;
	}

	public int getStatus() {
		int result = -1;
		try {
			result = getService().getStatus();
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public boolean isBlocked(String pkgName, int userId) {
		boolean result = false;
		try {
			result = getService().isBlocked(pkgName, userId);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}


	public int getMode() {
		int result = -1;
		try {
			result = getService().getMode();
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public boolean isGranted(String pkgName, int userId) {
		boolean result = false;
		try {
			result = getService().isGranted(pkgName, userId);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public long getTimestamp() {
		long result = -1;
		try {
			result = getService().getTimestamp();
		} catch (RemoteException | NullPointerException e) {

		}
		return result;
	}

	public boolean isActive() {
		boolean result = false;
		try {
			// isActive, isReady, isRunning and isSupported print failures and return false, so
			// false alone does not mean the service said no.
			result = getService().isActive();
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isReady() {
		boolean result = false;
		try {
			result = getService().isReady();
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isRunning() {
		boolean result = false;
		try {
			result = getService().isRunning();
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isSupported() {
		boolean result = false;
		try {
			result = getService().isSupported();
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}
}
