/*
 * Stand-in for the xUtils library (com.lidroid.xutils 2.x, not served), written from the
 * app's callers: only the members they use.
 */
package com.lidroid.xutils.cache;

/**
 * Names a disk cache file after its key (the image url).
 */
public interface FileNameGenerator {

	String generate(String key);
}
