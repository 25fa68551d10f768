/*
 * Generic cache contract that looks up or stores a value by a URL string.
 */
package com.Mibetix.idealoa.utils.cache;

public interface AppCache<T> {

    public static final String cachePath = "cache/file/";

    T getFile(String url);

    void saveFile(String url, T file);

}
