/*
 * Counts bytes as the wrapped body is consumed and reports every read to a ProgressListener. Each
 * report carries the running total, the announced length parsed from the string given to the
 * constructor, and whether the end of the stream was reached.
 */
package com.dallara.flagmanrlsexpert.internet;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports to the listener how much of it has been read, against the
 * length the server announced (-1 when it announced none).
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private final long contentLength;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener, String contentLength) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.contentLength = Long.parseLong(contentLength);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and cached, so a single counter covers every read from
        // this body.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // Trace with an announced length of "1000" and reads of 600, then 400, then
                    // -1: the reports are (600, 1000, false), (1000, 1000, false) and (1000, 1000,
                    // true). The end-of-stream read adds nothing to the total.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, contentLength, bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
