/*
 * Stores each cache entry as one file inside a fixed directory, named by the key it is given.
 * Strings are written as bytes and pass through the optional IDataPolicy first when one is set,
 * while any other value goes through SerializableUtils. Null data deletes the file. Reads follow
 * the same split, so a key must be read back with the same kind of method that wrote it.
 */
package cache;

import cache.joggle.ICache;
import cache.joggle.IDataPolicy;

import java.io.File;
import java.io.Serializable;

import storage.FileHelper;

import util.StringUtils;

public class CacheDisk implements ICache {
    private String mCachePath;
    private IDataPolicy mDataSavePolicy = null; //灵活的存储方案

    public CacheDisk(String cachePath) {
        if (StringUtils.isEmpty(cachePath)) {
            throw new NullPointerException("cachePath is null !");
        }
        File file = new File(cachePath);
        boolean isMk = file.exists();
        if (!isMk) {
            isMk = file.mkdirs();
        }
        if (!isMk) {
            throw new IllegalStateException("Failed to create directory = " + cachePath);
        }
        // The trailing separator lets later calls join directory and key by plain concatenation,
        // as FileHelper.readFile and delFile do: "/data/c" with key "dXNlcg==" gives
        // "/data/c/dXNlcg==".
        mCachePath = cachePath + File.separator;
    }

    public boolean containsKey(String base64Key) {
        if (base64Key == null || mCachePath == null) {
            return false;
        }
        File file = new File(mCachePath, base64Key);
        return file.exists();
    }

    @Override
    public <T extends Serializable> T readToEntity(String base64Key) {
        if (base64Key == null) {
            return null;
        }
        return (T) SerializableUtils.readFile(mCachePath, base64Key);
    }

    @Override
    public String readToString(String base64Key) {
        if (base64Key == null) {
            return null;
        }
        byte[] encrypt = FileHelper.readFile(mCachePath, base64Key);
        if (null != mDataSavePolicy) {
            // A missing file yields null bytes, which reach onDecrypt unchanged when a policy is
            // set.
            return mDataSavePolicy.onDecrypt(encrypt);
        } else {
            return encrypt != null ? new String(encrypt) : null;
        }
    }

    @Override
    public void write(String base64Key, Object data) {
        if (base64Key == null || mCachePath == null) {
            return;
        }
        if (data == null) {
            FileHelper.delFile(mCachePath + base64Key);
            return;
        }
        if (data instanceof java.lang.String) {
            if (null != mDataSavePolicy) {
                byte[] encrypt = mDataSavePolicy.onEncrypt((String) data);
                FileHelper.writeFileMemMap(mCachePath, base64Key, encrypt);
            } else {
                FileHelper.writeFileMemMap(mCachePath, base64Key, ((String) data).getBytes());
            }
        } else {
            // Non-String data must be Serializable, or this cast throws ClassCastException.
            SerializableUtils.writeFile(mCachePath, base64Key, (Serializable) data);
        }
    }

    public void setDataSavePolicy(IDataPolicy dataSavePolicy) {
        mDataSavePolicy = dataSavePolicy;
    }
}
