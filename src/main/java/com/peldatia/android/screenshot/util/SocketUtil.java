/*
 * Resolves host names to addresses with a bounded wait and caches successful results in a static
 * map shared by every SocketUtil instance. Also provides stream-closing helpers that print an
 * IOException instead of throwing it.
 */
package com.peldatia.android.screenshot.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class SocketUtil {

    private static HashMap<String, InetAddress> mHostMap = new HashMap<String, InetAddress>();

    private static final int DNS_LOOKUP_TIMEOUT = 1000;

    public SocketUtil() {
    }

    /**
     * On a cache miss the lookup runs on a new thread, and the caller waits at most
     * DNS_LOOKUP_TIMEOUT ms. A null result, from an unknown host or a timeout, is not cached, so
     * the next call tries again.
     */
    public InetAddress lookupIpAddress(String hostname) {
        InetAddress inetAddr = mHostMap.get(hostname);

        if (inetAddr == null) {
            // A fresh thread is needed for each miss because a Thread can be started only once.
            DNSLookupThread lookup = new DNSLookupThread();

            inetAddr = lookup.getInetAddress(hostname);

            if (inetAddr != null) {
                mHostMap.put(hostname, inetAddr);
            }
        }

        return inetAddr;
    }

    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private class DNSLookupThread extends Thread {

        private String mHost = null;
        private InetAddress mAddress = null;

        public InetAddress getInetAddress(String host) {

            // mHost starts as null, so the first call always starts the thread. An interrupt ends
            // the wait early and returns whatever address is set so far, possibly null.
            if (!host.equalsIgnoreCase(mHost)) {
                mHost = host;
                mAddress = null;
                start();

                try {
                    join(DNS_LOOKUP_TIMEOUT);
                } catch (InterruptedException e) {
                }
            }

            return mAddress;
        }

        @Override
        public void run() {
            try {
                mAddress = InetAddress.getByName(mHost);
            } catch (UnknownHostException e) {
            }
        }
    }
}
