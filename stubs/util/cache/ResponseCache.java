// Stands in for the caller-ID partner SDK's util.cache.ResponseCache (proprietary, never published): a size-bounded LRU map.
package util.cache;

import android.util.LruCache;

public class ResponseCache<K, V> extends LruCache<K, V> {
    public ResponseCache(int maxSize) {
        super(maxSize);
    }
}
