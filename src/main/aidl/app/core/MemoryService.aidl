// The private-space host's "memory" binder service, as MemoryClient calls it.
package app.core;

import app.core.TimeSpan;

interface MemoryService {
    long getTotalMemory();
    TimeSpan getMemoryInfo(String packageName);
    long getAvailableMemory();
    long getProcessMemory(String packageName);
    TimeSpan getPackageMemory(String packageName);
    void clearMemory(String packageName);
}
