package cache;

/** An object that app.pool.ObjectPool keeps for reuse; pooled classes extend it. */
public class CacheEntry {
}
