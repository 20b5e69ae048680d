/*
 * Combines an in-memory cache and a disk cache behind one interface, turning each caller key into
 * its Base64 text before either store sees it. Writes go to memory first and then to disk. Reads
 * try memory and fall back to disk only when memory returns null. RwLockFactory locks are taken
 * per encoded key, separately for memory and for file access, around each store call. The disk
 * directory and the String encryption policy come from CacheConfig at construction.
 */
package cache;

import cache.joggle.ICache;

import java.io.Serializable;

import security.Base64Helper;

/**
 * @Description:数据处理中心
 */
public class EasyCacheConsole implements ICache {
    private CacheMemory cacheMemory;
    private CacheDisk cacheDisk;
    private RwLockFactory rwLockFactory;

    public EasyCacheConsole(CacheConfig cacheConfig) {
        if (cacheConfig == null) {
            throw new NullPointerException("config can not be null !!!");
        }
        cacheMemory = new CacheMemory();
        cacheDisk = new CacheDisk(cacheConfig.getCachePath());
        cacheDisk.setDataSavePolicy(cacheConfig.getDataPolicy());
        rwLockFactory = new RwLockFactory();
    }

    @Override
    public <T extends Serializable> T readToEntity(String key) {
        return (T) read(key, false);// 从内存或磁盘读取；
    }

    @Override
    public String readToString(String key) {
        return (String) read(key, true);// 从内存或磁盘读取；
    }

    private Object read(String key, boolean isString) {
        Object data = null;
        if (key == null) {
            return data;
        }
        data = readMemory(key, isString);//先从内存
        if (data == null) {
            //如果内存没有取到就从磁盘取
            String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());
            rwLockFactory.lockFileRead(base64);
            try {
                if (isString) {
                    data = cacheDisk.readToString(base64);
                } else {
                    data = cacheDisk.readToEntity(base64);
                }
            } finally {
                rwLockFactory.unlockFileRead(base64);
            }
        }
        return data;
    }

    @Override
    public void write(String key, Object data) {
        // Null data is not a String, so it takes the Serializable branch as null. That removes the
        // memory entry and deletes the file for that key.
        if (data instanceof String) {
            write(key, (String) data, null);
        } else {
            write(key, null, (Serializable) data);
        }
    }

    private void write(String key, String data, Serializable serializable) {
        if (key == null) {
            return;
        }
        writeMemory(key, data, serializable);//先写内存
        // 在写磁盘；
        String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());
        rwLockFactory.lockFileWrite(base64);
        if (data != null) {
            cacheDisk.write(base64, data);
        } else {
            cacheDisk.write(base64, serializable);
        }
        rwLockFactory.unlockFileWrite(base64);
    }

    public <T extends Serializable> T readMemoryToEntity(String key) {
        return (T) readMemory(key, false);
    }

    public String readMemoryToString(String key) {
        return (String) readMemory(key, true);
    }

    private Object readMemory(String key, boolean isString) {
        Object data = null;
        if (key == null) {
            return data;
        }
        String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());
        rwLockFactory.lockMemoryRead(base64);
        try {
            if (isString) {
                data = cacheMemory.readToString(base64);
            } else {
                data = cacheMemory.readToEntity(base64);
            }
        } finally {
            rwLockFactory.unlockMemoryRead(base64);
        }
        return data;
    }

    /**
     * These overloads write memory only, so nothing reaches the disk directory and the value does
     * not outlive this instance.
     */
    public void writeMemory(String key, Serializable data) {
        writeMemory(key, null, data);
    }

    public void writeMemory(String key, String data) {
        writeMemory(key, data, null);
    }


    private void writeMemory(String key, String data, Serializable serializable) {
        if (key == null) {
            return;
        }
        String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());
        rwLockFactory.lockMemoryWrite(base64);
        if (data != null) {
            cacheMemory.write(base64, data);
        } else {
            cacheMemory.write(base64, serializable);
        }
        rwLockFactory.unlockMemoryWrite(base64);
    }
}
