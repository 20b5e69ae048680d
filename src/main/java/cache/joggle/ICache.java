/*
 * Common read and write contract implemented by the memory, disk and combined caches.
 */
package cache.joggle;

import java.io.Serializable;

public interface ICache {
    <T extends Serializable> T readToEntity(String base64Key);

    String readToString(String base64Key);

    void write(String base64Key, Object data);
}
