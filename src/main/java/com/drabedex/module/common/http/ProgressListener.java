/*
 * A single-method callback that receives the file and two byte counts: the total length first,
 * then the bytes written so far.
 */
package com.drabedex.module.common.http;

import java.io.File;

/**
 * Progress of a file sent by {@link ProgressRequestBody}: bytes written so far of the total.
 */
public interface ProgressListener<T> {
    void onProgress(File file, long totalLength, long bytesWritten);
}
