/*
 * Keeps cache entries in a ConcurrentHashMap in process memory, holding the value object itself
 * rather than any serialized form.
 */
package cache;

import cache.joggle.ICache;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheMemory implements ICache {
    private Map<String, Object> mCache;

    public CacheMemory() {
        mCache = new ConcurrentHashMap<>();
    }

    public boolean containsKey(String base64Key) {
        if (base64Key == null) {
            return false;
        }
        return mCache.containsKey(base64Key);
    }

    @Override
    public <T extends Serializable> T readToEntity(String base64Key) {
        if (base64Key == null) {
            return null;
        }
        return (T) mCache.get(base64Key);
    }

    @Override
    public String readToString(String base64Key) {
        if (base64Key == null) {
            return null;
        }
        // Throws ClassCastException if the key holds a value that is not a String.
        return (String) mCache.get(base64Key);
    }

    @Override
    public void write(String base64Key, Object data) {
        if (base64Key == null) {
            return;
        }
        // ConcurrentHashMap rejects null keys and values, so null data removes the entry instead,
        // and a null key is ignored above.
        if (data == null) {
            mCache.remove(base64Key);
            return;
        }
        mCache.put(base64Key, data);
    }
}
