package TaldaDex;

/**
 * The context a result is read in (the reading command's state); results that need none ignore it.
 */
public interface CacheContext {
}
