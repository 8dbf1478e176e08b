/*
 * Unit tests of ObjectPool. Release and acquire work last in, first out, and a full pool drops
 * further releases. releaseChecked throws on an object already pooled and returns false when the
 * pool is full. A size of 0 is rejected.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cache.CacheEntry;

import org.junit.Test;

public class ObjectPoolTest {

    @Test
    public void lastReleasedIsAcquiredFirstAndAFullPoolDrops() {
        ObjectPool pool = new ObjectPool(2);
        CacheEntry first = new CacheEntry();
        CacheEntry second = new CacheEntry();
        pool.release(first);
        pool.release(second);
        // The capacity of 2 is already used, so this third entry is dropped and the pool is empty
        // after two acquires.
        pool.release(new CacheEntry());
        assertSame(second, pool.acquire());
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
        assertEquals(0, pool.getSize());
    }

    @Test
    public void checkedReleaseRefusesAnObjectAlreadyPooled() {
        // The duplicate check is run on both a sized pool and a default-constructed one.
        for (ObjectPool pool : new ObjectPool[]{new ObjectPool(1), new ObjectPool()}) {
            CacheEntry entry = new CacheEntry();
            assertTrue(pool.releaseChecked(entry));
            assertThrows(IllegalStateException.class, () -> pool.releaseChecked(entry));
        }
        ObjectPool full = new ObjectPool(1);
        full.release(new CacheEntry());
        assertFalse(full.releaseChecked(new CacheEntry()));
    }

    @Test
    public void sizeMustBePositive() {
        assertThrows(IllegalArgumentException.class, () -> new ObjectPool(0));
    }
}
