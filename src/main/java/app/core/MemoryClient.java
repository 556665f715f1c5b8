/*
 * Each public method forwards one call to the service looked up under "memory"; the binder proxy
 * is created on first use and reused afterward. The lookup uses the first non-null context given
 * to getInstance. A failed lookup leaves service null, so the next call retries. Until then, calls
 * throw a NullPointerException, which is caught the same way as a RemoteException.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

/**
 * Singleton client for the "memory" service. On a remote failure, size queries return -1 and
 * PackageSize queries return null.
 */
public class MemoryClient {

	private Context context;

	private MemoryService service;

	private static final MemoryClient INSTANCE = new MemoryClient();

	private MemoryClient() {
	}

	public static MemoryClient getInstance(Context context) {
		// The singleton is built when the class loads; this call only supplies a context if none
		// is held yet.
		INSTANCE.init(context);
		return INSTANCE;
	}

	private MemoryService getService() {

		if (service == null) {
			synchronized (this) {
				try {
					service = MemoryService.Stub.asInterface(ServiceManager.getServiceFetcher(context)
							.getService("memory"));
				} catch (RemoteException | NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		return service;
	}

	public long getTotalMemory() {
		// -1 is returned both on failure and when the service itself reports -1, so callers cannot
		// tell the two apart.
		long result = -1;
		try {
			result = getService().getTotalMemory();
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public PackageSize getMemoryInfo(String packageName) {
		PackageSize result = null;
		try {
			result = getService().getMemoryInfo(packageName);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void init(Context context) {
		if (this.context == null) {
			this.context = context;
		}
	}


	public long getAvailableMemory() {
		long result = -1;
		try {
			result = getService().getAvailableMemory();
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public long getProcessMemory(String packageName) {
		long result = -1;
		try {
			result = getService().getProcessMemory(packageName);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public PackageSize getPackageMemory(String packageName) {
		PackageSize result = null;

		try {
			result = getService().getPackageMemory(packageName);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * clearMemory has no result, so a failure shows only as a printed stack trace.
	 */
	public void clearMemory(String packageName) {
		try {
			getService().clearMemory(packageName);
		} catch (RemoteException | NullPointerException e) {
			e.printStackTrace();
		}
	}
}
