package com.mg.usercentersdk.util.cache.disc.naming;

/**
 * Names the disk cache file of an image URI; the cache itself is Universal-Image-Loader's.
 */
public interface FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
}
