/*
 * Resolves playlist entries with java.net.URI and turns the result into an Android Uri, falling
 * back to Uri.EMPTY when URI.create rejects the base or the entry.
 */
package com.baidu.cloud.videocache;

import android.net.Uri;

import java.net.URI;

/**
 * Uri helpers for playlist rewriting.
 */
public class UriUtil {

    /**
     * Resolves a playlist entry against the playlist's own url: an absolute entry stays as it is,
     * a relative one is taken from the base url's folder (or host root for a leading slash).
     */
    public static Uri mergeUri(String baseUrl, String relative) {
        try {
            return Uri.parse(URI.create(baseUrl).resolve(relative.trim()).toString());
        } catch (IllegalArgumentException e) {
            // URI.create and resolve throw IllegalArgumentException on malformed syntax, so
            // callers get an empty Uri instead of an exception.
            return Uri.EMPTY;
        }
    }
}
