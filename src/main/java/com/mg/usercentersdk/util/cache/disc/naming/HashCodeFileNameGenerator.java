package com.mg.usercentersdk.util.cache.disc.naming;

/**
 * Names a cache file by the URI's hash code.
 */
public class HashCodeFileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator
        implements FileNameGenerator {
}
