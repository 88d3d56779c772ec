/*
 * Wraps an AdapterFactory and forwards SocketAdapter calls to one adapter that it creates when
 * first needed. findDelegate builds that delegate the first time it sees a socket the factory
 * supports, and caches it for all later calls. getApplicationProtocol and configureProtocols go
 * through findDelegate and return null or do nothing while no delegate exists. isSupported asks
 * the factory directly, and isAvailable is always true.
 */
package app.ssl;

import java.util.List;

import javax.net.ssl.SSLSocket;

import Y6.Intrinsics;

public final class DelegatingSocketAdapter implements SocketAdapter {
    /**
     * This stays null until the factory first supports a socket. Once set it is never replaced,
     * and it is returned even for later sockets the factory would reject.
     */
    private SocketAdapter delegate;
    private final AdapterFactory socketAdapterFactory;

    @Override // app.ssl.SocketAdapter
    public String getApplicationProtocol(SSLSocket sSLSocket) {
        Intrinsics.e(sSLSocket, "sslSocket");
        SocketAdapter findDelegate = findDelegate(sSLSocket);
        return findDelegate != null ? findDelegate.getApplicationProtocol(sSLSocket) : null;
    }

    @Override // app.ssl.SocketAdapter
    public boolean isAvailable() {
        // The factory is not consulted here.
        return true;
    }

    public interface AdapterFactory {
        SocketAdapter createAdapter(SSLSocket sSLSocket);

        boolean isSupported(SSLSocket sSLSocket);
    }

    public DelegatingSocketAdapter(AdapterFactory adapterFactory) {
        Intrinsics.e(adapterFactory, "socketAdapterFactory");
        this.socketAdapterFactory = adapterFactory;
    }

    // Creates the delegate lazily, on the first socket the factory supports.
    private synchronized SocketAdapter findDelegate(SSLSocket sSLSocket) {
        // The method is synchronized, so checking for a delegate and creating one happen as a
        // single step and two threads cannot both create it.
        if (this.delegate == null && this.socketAdapterFactory.isSupported(sSLSocket)) {
            this.delegate = this.socketAdapterFactory.createAdapter(sSLSocket);
        }
        return this.delegate;
    }

    @Override // app.ssl.SocketAdapter
    public boolean isSupported(SSLSocket sSLSocket) {
        Intrinsics.e(sSLSocket, "sslSocket");
        // The answer comes from the factory, not from the cached delegate, so it can be false
        // while a delegate exists.
        return this.socketAdapterFactory.isSupported(sSLSocket);
    }

    @Override // app.ssl.SocketAdapter
    public void configureProtocols(SSLSocket sSLSocket, String str, List list) {
        Intrinsics.e(sSLSocket, "sslSocket");
        Intrinsics.e(list, "protocols");
        SocketAdapter findDelegate = findDelegate(sSLSocket);
        // Without a delegate the socket is left unconfigured.
        if (findDelegate != null) {
            findDelegate.configureProtocols(sSLSocket, str, list);
        }
    }
}
