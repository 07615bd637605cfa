/*
 * Adapts a plain InputStream to the player's random-access IMediaDataSource. readAt tracks the
 * stream offset in mPosition. When a request asks for another offset, readAt rewinds the stream
 * with reset and skips forward. The stream must therefore support mark/reset, and its mark must
 * sit at offset 0. getSize reports only the bytes available from the stream, and close releases
 * the stream and drops the reference.
 */
package com.baidu.cloud.videoplayer.demo.datasource;

import android.util.Log;

import com.baidu.cloud.media.player.misc.IMediaDataSource;

import java.io.IOException;
import java.io.InputStream;

public class ExtDataSourceProvider implements IMediaDataSource {
    private static final String TAG = "ExtDataSourceProvider";
    private InputStream mInputStream;
    /**
     * Offset of the next byte the stream will return. readAt relies on it to decide whether a seek
     * is needed.
     */
    private long mPosition = 0;
    //mInputStream需支持mark和reset操作

    public ExtDataSourceProvider(InputStream is) {
        mInputStream = is;
    }

    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        int readSize = size;
        // A non-positive size returns at once, without touching the stream or mPosition.
        if (readSize <= 0)
            return readSize;

        //seek到readAt要求的位置
        if (mPosition != position) {
            // After reset the stream is taken to be back at offset 0, which is why mPosition is
            // zeroed next.
            mInputStream.reset();
            // skip may move fewer bytes than requested, so it is repeated until the requested
            // position is reached or the end of the stream is met.
            mPosition = 0;
            while (mPosition < position) {
                long skipped = mInputStream.skip(position - mPosition);
                if (skipped <= 0) {
                    // When skip makes no progress, one byte is read instead. That byte either
                    // advances the position or shows that the stream has ended, which leaves
                    // mPosition short of the requested position.
                    if (mInputStream.read() < 0)
                        break;
                    skipped = 1;
                }
                mPosition += skipped;
            }
            Log.w(TAG, "Seek pos to " + mPosition);
        }
        //read data
        readSize = mInputStream.read(buffer, offset, size);
        mPosition += readSize;
        Log.w(TAG, "Current Pos " + mPosition + " read length: " + readSize);

        return readSize;
    }

    public long getSize() throws IOException {
        //返回流的大小,这里返回流可用数据的大小
        Log.w(TAG, "data available length: " + mInputStream.available());
        // available() is the stream's estimate of the bytes readable without blocking from the
        // current position. It can be less than the full media length.
        return mInputStream.available();
    }

    public void close() throws IOException {
        if (mInputStream != null)
            mInputStream.close();
        mInputStream = null;
    }
}
