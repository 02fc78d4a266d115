package in.qlc.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves a host name on the thread that runs it. The caller joins that thread with a time limit
 * and reads get(): null means the name did not resolve (yet).
 */
public class DNSResolver implements Runnable {

    private final String host;
    private InetAddress address;

    public DNSResolver(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            set(InetAddress.getByName(host));
        } catch (UnknownHostException e) {
            // get() stays null: the host is unreachable.
        }
    }

    private synchronized void set(InetAddress address) {
        this.address = address;
    }

    public synchronized InetAddress get() {
        return address;
    }
}
