/*
 * Holds the two settings EasyCacheConsole reads when it is built: the disk directory, which must
 * be non-empty, and an optional encryption policy applied to String values.
 */
package cache;

import cache.joggle.IDataPolicy;

/**
 * @Description:存储配置类
 */

public class CacheConfig {
    /**
     * 设置存储路径，相同的数据库存储到同一目录中
     */
    private String cachePath = null;
    /**
     * 存储数据加密策略，可自行设定数据保存的加密策略
     */
    private IDataPolicy dataPolicy = null;

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public IDataPolicy getDataPolicy() {
        return dataPolicy;
    }

    public void setDataPolicy(IDataPolicy dataPolicy) {
        this.dataPolicy = dataPolicy;
    }
}
