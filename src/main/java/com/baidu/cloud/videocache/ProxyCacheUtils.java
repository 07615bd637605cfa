/*
 * Percent-encodes a whole url as UTF-8 form data, so slashes, colons and question marks become
 * escapes and spaces become plus signs.
 */
package com.baidu.cloud.videocache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers of the caching proxy.
 */
public class ProxyCacheUtils {

    /** Encodes a url so that it can stand as one path segment of a proxy url. */
    public static String encode(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must exist on every Java platform, so this branch is not expected to run.
            throw new RuntimeException("Error encoding url", e);
        }
    }
}
