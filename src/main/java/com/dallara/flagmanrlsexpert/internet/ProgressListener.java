/*
 * Callback given the bytes read so far, the total length and a finished flag.
 */
package com.dallara.flagmanrlsexpert.internet;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
