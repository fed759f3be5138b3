package daltedex.lifestyle.beautyfit.proxy.cache;

/**
 * The video proxy's cache: downloaded videos stay in their files on disk.
 */
public class FileCache {
}
