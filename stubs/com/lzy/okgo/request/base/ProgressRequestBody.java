package com.lzy.okgo.request.base;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Part of the OkGo stand-in (com.lzy.okgo), a small working replacement written for this app: a
 * request body that reports how many of its bytes are written.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadInterceptor {
        /** written counts from 0 again each time the body is written. */
        void uploadProgress(long written, long total);
    }

    private final RequestBody delegate;
    private final UploadInterceptor interceptor;

    public ProgressRequestBody(RequestBody delegate, UploadInterceptor interceptor) {
        this.delegate = delegate;
        this.interceptor = interceptor;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                interceptor.uploadProgress(written, total);
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}
