/*
 * Hands out one ReentrantReadWriteLock per key, made on first use and kept for the factory's
 * lifetime. File locks and memory locks sit in separate maps, so the same key in each never
 * contends. Each lock call must be paired with the matching unlock on the same key, map and mode.
 */
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @Description:按key分配读写锁，文件锁与内存锁分开
 */
public class RwLockFactory {
    private final Map<String, ReentrantReadWriteLock> fileLocks = new ConcurrentHashMap<>();
    private final Map<String, ReentrantReadWriteLock> memoryLocks = new ConcurrentHashMap<>();

    private static ReentrantReadWriteLock get(Map<String, ReentrantReadWriteLock> locks, String key) {
        // computeIfAbsent is atomic on ConcurrentHashMap, so threads racing on a new key still
        // share one lock.
        return locks.computeIfAbsent(key, k -> new ReentrantReadWriteLock());
    }

    public void lockFileRead(String key) {
        get(fileLocks, key).readLock().lock();
    }

    public void unlockFileRead(String key) {
        get(fileLocks, key).readLock().unlock();
    }

    public void lockFileWrite(String key) {
        get(fileLocks, key).writeLock().lock();
    }

    public void unlockFileWrite(String key) {
        get(fileLocks, key).writeLock().unlock();
    }

    public void lockMemoryRead(String key) {
        get(memoryLocks, key).readLock().lock();
    }

    public void unlockMemoryRead(String key) {
        get(memoryLocks, key).readLock().unlock();
    }

    public void lockMemoryWrite(String key) {
        get(memoryLocks, key).writeLock().lock();
    }

    public void unlockMemoryWrite(String key) {
        get(memoryLocks, key).writeLock().unlock();
    }
}
