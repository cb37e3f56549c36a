/*
 * Size-bounded cache that evicts least-recently-used entries and passes removed, evicted and
 * replaced values to the subclass's release(). On a miss, get() falls back to create(), which
 * returns null by default. put() stores values, and trimToSize() drops entries taken from
 * map.eldest() until the summed sizeOf() fits maxSize. The map and all counters are guarded by the
 * cache's own monitor, while create() and the removal callbacks run between locked sections.
 * maxSize can drift, because trimToSize() overwrites it and adjustMaxSize() may grow it toward
 * initialMaxSize.
 */
package re.vilo.framework.utils.cache;

import java.util.Map;

public abstract class LruCache<K, V> {
	private final OrderedMap<K, V> map;

	/**
	 * Sum of safeSizeOf() over the stored entries; with the default sizeOf() it equals the entry
	 * count.
	 */
	private int size;
	private int putCount;
	private int createCount;
	private int evictionCount;
	private int hitCount;
	private int missCount;

	private int initialMaxSize = 60;
	private int maxSize = this.initialMaxSize;
	private int minSize = 10;

	/**
	 * If initialMaxSize is not positive or minSize is not below it, both limits reset to 0; for
	 * example, (60, 60) becomes (0, 0).
	 */
	public LruCache(int initialMaxSize, int minSize) {
		if ((initialMaxSize <= 0) || (minSize >= initialMaxSize)) {
			initialMaxSize = 0;
			minSize = 0;
		}

		this.initialMaxSize = initialMaxSize;
		this.maxSize = this.initialMaxSize;
		this.minSize = minSize;
		this.map = new OrderedMap(0, 0.75F, true);
	}

	public abstract void release(V value);

	public final V get(K key) {
		if (key == null) {
			return null;
		}

		synchronized (this) {
			V mapValue = this.map.get(key);
			if (mapValue != null) {
				this.hitCount += 1;
				return mapValue;
			}
			this.missCount += 1;
		}

		// create() runs without the lock, so another thread may insert the same key in the
		// meantime.
		V createdValue = create(key);
		if (createdValue == null) {
			return null;
		}

		V previous = null;
		synchronized (this) {
			this.createCount += 1;
			previous = this.map.put(key, createdValue);
			// Another value won the race: the earlier value is put back, and the freshly created
			// one is released through entryRemoved().
			if (previous != null) {
				this.map.put(key, previous);
			} else {
				this.size += safeSizeOf(key, createdValue);
			}
		}

		if (previous != null) {
			entryRemoved(false, key, createdValue, previous);
			return previous;
		}

		trimToSize(this.maxSize);
		return createdValue;
	}

	public final V put(K key, V value) {
		if ((key == null) || (value == null)) {
			return null;
		}

		V previous;
		// Trimming happens before the insert, so the new entry can leave size above maxSize until
		// the next trim.
		trimToSize(this.maxSize);
		synchronized (this) {
			this.putCount += 1;
			// Size is added for the new value; a replaced value is subtracted here and released
			// after the lock.
			this.size += safeSizeOf(key, value);
			previous = this.map.put(key, value);
			if (previous != null) {
				this.size -= safeSizeOf(key, previous);
			}
			this.map.get(key);
		}

		// Putting the same object again releases nothing.
		if ((previous != null) && (previous != value)) {
			entryRemoved(false, key, previous, value);
		}

		return previous;
	}

	public void increaseMaxSize() {
		this.maxSize += 1;
	}

	/**
	 * The loop compares against this argument, not the field that adjustMaxSize() may change, so
	 * an adjustment only takes effect when get() or put() next passes this.maxSize.
	 */
	public void trimToSize(int maxSize) {
		this.maxSize = maxSize;
		adjustMaxSize();

		while (true) {
			Map.Entry<K, V> toEvict;
			K key;
			V value;

			synchronized (this) {

				// The loop stops when size is within the limit, when size has gone negative, or
				// when the map is empty but size is not zero, so an inconsistent size ends the
				// loop instead of evicting forever.
				if (((this.size < 0) || ((this.map.isEmpty()) && (this.size != 0)) || (this.size <= maxSize))) {
					break;
				}

				toEvict = this.map.eldest();
				if (toEvict != null) {
					key = toEvict.getKey();
					value = toEvict.getValue();
					map.remove(key);
					this.size -= safeSizeOf(key, value);
					this.evictionCount += 1;
				} else {
					return;
				}
			}

			// Each evicted value is released outside the locked section, one entry per pass.
			entryRemoved(true, key, value, null);
		}
	}

	/**
	 * Grows maxSize by a twelfth of initialMaxSize, clamped between minSize and initialMaxSize;
	 * with an initial size of 60, a minimum of 10 and maxSize 20, it becomes 25.
	 */
	private void adjustMaxSize() {
		if ((this.maxSize < this.initialMaxSize / 2) && (hitRate() < 0.4D)) {
			this.maxSize += this.initialMaxSize / 12;
			this.maxSize = Math.min(this.maxSize, this.initialMaxSize);
			this.maxSize = Math.max(this.maxSize, this.minSize);
		}
	}

	public final V remove(K key) {
		if (key == null) {
			return null;
		}

		V previous;
		synchronized (this) {
			previous = this.map.remove(key);
			if (previous != null) {
				this.size -= safeSizeOf(key, previous);
			}
		}

		if (previous != null) {
			entryRemoved(false, key, previous, null);
		}

		return previous;
	}

	/**
	 * release() is called under the cache monitor, so it must not block on another thread that
	 * needs this cache.
	 */
	protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
		synchronized (this) {
			release(oldValue);
		}
	}

	protected V create(K key) {
		return null;
	}

	/**
	 * A negative result from sizeOf() counts as 0, so an insert never lowers size.
	 */
	private int safeSizeOf(K key, V value) {
		int result = sizeOf(key, value);
		if (result < 0) {
			return 0;
		}
		return result;
	}

	protected int sizeOf(K key, V value) {
		return 1;
	}

	public final synchronized int size() {
		return this.size;
	}

	public final synchronized String toString() {
		int accesses = this.hitCount + this.missCount;
		// Integer percent: 3 hits and 1 miss give 75, and the result is 0 when there have been no
		// accesses.
		int hitPercent = accesses != 0 ? 100 * this.hitCount / accesses : 0;

		return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", new Object[] { Integer.valueOf(this.maxSize), Integer.valueOf(this.hitCount), Integer.valueOf(this.missCount), Integer.valueOf(hitPercent) });
	}

	public final synchronized int hitRate() {
		int accesses = this.hitCount + this.missCount;
		return accesses != 0 ? 100 * this.hitCount / accesses : 0;
	}
}
