// The private-space host's "memory" binder service, as MemoryClient calls it.
package app.core;

import app.core.PackageSize;

interface MemoryService {
    long getTotalMemory();
    PackageSize getMemoryInfo(String packageName);
    long getAvailableMemory();
    long getProcessMemory(String packageName);
    PackageSize getPackageMemory(String packageName);
    void clearMemory(String packageName);
}
