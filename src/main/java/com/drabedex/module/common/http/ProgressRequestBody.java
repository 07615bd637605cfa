package com.drabedex.module.common.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody<T> extends RequestBody {
    private RequestBody requestBody;
    private ProgressListener<T> listener;
    private BufferedSink sink;
    private File file;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener<T> listener, File file) {
        this.requestBody = requestBody;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write gets its own wrapping sink over the sink passed in, so a body written twice
        // (a logging interceptor, a retry) reaches the second sink and counts from zero again.
        this.sink = Okio.buffer(wrapSink(sink));
        // 通过带进度回调的sink写入
        requestBody.writeTo(this.sink);
        // 刷新
        this.sink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long totalLength = 0L;
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Length is read on the first write only; a value of zero makes it be read again
                // on every write.
                if (totalLength == 0) totalLength = contentLength();
                bytesWritten += byteCount;
                // Progress is reported after each chunk has been passed on, so bytesWritten never
                // runs ahead of data actually sent.
                listener.onProgress(file, totalLength, bytesWritten);
            }
        };
    }


}
