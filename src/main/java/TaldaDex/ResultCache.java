/*
 * Keeps rows keyed by integer, each wrapped in a CachedResult that is given a reference to this
 * cache, and hands out one lazily created lock.
 */
package TaldaDex;

import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

class ResultCache
{
  private Hashtable<Integer, CachedResult> entries = new Hashtable();
  private ReentrantLock lock;
  
  public ResultCache() {}
  
  /**
   * A null row is ignored; an existing key is removed first, so the new CachedResult replaces the
   * old one.
   */
  public void store(int key, Object[] row) {
    if (row != null) {
      if (hasEntry(key)) {
        remove(key);
      }
      CachedResult result = new CachedResult(this, row);
      entries.put(Integer.valueOf(key), result);
    }
  }
  
  public void remove(int key) {
    if (hasEntry(key)) {
      entries.remove(Integer.valueOf(key));
    }
  }
  
  public boolean hasEntry(int key) {
    if (entries.containsKey(Integer.valueOf(key))) {
      return true;
    }
    return false;
  }
  
  public CachedResult getEntry(int offset) {
    if (hasEntry(offset)) {
      return entries.get(Integer.valueOf(offset));
    }
    return null;
  }
  
  ReentrantLock getLock()
  {
    if (lock == null) {
      lock = new ReentrantLock();
    }
    return lock;
  }
}
