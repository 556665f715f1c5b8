package stubs;

import app.core.MemoryService;
import app.core.PackageSize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's "memory" binder service: per package, the app size, the data size and
 * the memory of its process, in bytes, kept in memory as the host sets them (setPackage).
 * clearMemory empties a package's data.
 */
public class HostMemoryService extends MemoryService.Stub {
    private static final long TOTAL = 4L << 30;
    private final Map<String, long[]> sizes = new HashMap<String, long[]>();

    /** The host's side: a package of the space with its sizes. */
    public synchronized void setPackage(String pkg, long appBytes, long dataBytes, long processBytes) {
        sizes.put(pkg, new long[]{appBytes, dataBytes, processBytes});
    }

    @Override
    public long getTotalMemory() {
        return TOTAL;
    }

    @Override
    public synchronized PackageSize getMemoryInfo(String packageName) {
        return getPackageMemory(packageName);
    }

    @Override
    public synchronized long getAvailableMemory() {
        long used = 0;
        for (long[] size : sizes.values()) {
            used += size[2];
        }
        return TOTAL - used;
    }

    @Override
    public synchronized long getProcessMemory(String packageName) {
        long[] size = sizes.get(packageName);
        return size == null ? 0 : size[2];
    }

    @Override
    public synchronized PackageSize getPackageMemory(String packageName) {
        long[] size = sizes.get(packageName);
        return size == null ? new PackageSize(0, 0) : new PackageSize(size[1], size[0]);
    }

    @Override
    public synchronized void clearMemory(String packageName) {
        long[] size = sizes.get(packageName);
        if (size != null) {
            size[1] = 0;
        }
    }
}
