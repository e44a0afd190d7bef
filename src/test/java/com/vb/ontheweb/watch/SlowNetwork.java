package com.vb.ontheweb.watch;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A slow network for one file: after the first bytes of a URL containing the given part, the next
 * read is held until open() (a response cache sees each read of the body), so a download is
 * caught running. A second one may be made while the first holds: opening the first leaves it in place.
 * (A TLS record holds at most 16 KB: a bigger file comes in more than one read.)
 */
public final class SlowNetwork extends ResponseCache {
    private final String part;
    public final CountDownLatch reached = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);

    public SlowNetwork(String part) {
        this.part = part;
        ResponseCache.setDefault(this);
    }

    public void open() {
        release.countDown();
        if (ResponseCache.getDefault() == this) ResponseCache.setDefault(null);
    }

    @Override
    public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
        return null;
    }

    @Override
    public CacheRequest put(URI uri, URLConnection connection) {
        return !uri.toString().contains(part) ? null : new CacheRequest() {
            @Override
            public OutputStream getBody() {
                return new OutputStream() {
                    int writes;

                    @Override
                    public void write(int b) {
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        if (writes++ == 0) return;
                        reached.countDown();
                        try {
                            release.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException();
                        }
                    }
                };
            }

            @Override
            public void abort() {
            }
        };
    }
}
