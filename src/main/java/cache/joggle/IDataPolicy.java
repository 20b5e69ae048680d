/*
 * Caller-supplied pair turning text into stored bytes and back; onDecrypt must reverse onEncrypt.
 */
package cache.joggle;

/**
 * @Description:数据加密策略，由调用方实现并通过CacheConfig设置
 */
public interface IDataPolicy {
    byte[] onEncrypt(String data);

    String onDecrypt(byte[] encrypt);
}
