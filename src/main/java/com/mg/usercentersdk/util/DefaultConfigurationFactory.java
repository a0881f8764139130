package com.mg.usercentersdk.util;

import com.mg.usercentersdk.util.cache.disc.naming.FileNameGenerator;
import com.mg.usercentersdk.util.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Factory for the default options used by the disc cache.
 */
public class DefaultConfigurationFactory {
    @SuppressWarnings("deprecation")
	public static FileNameGenerator createFileNameGenerator() {
        // The generator is created fresh on each call, so callers never share an instance.
        return new HashCodeFileNameGenerator();
    }
}
