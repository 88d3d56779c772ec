/*
 * Adapts BouncyCastle JSSE sockets to SocketAdapter. isAvailable reflects BouncyCastleProvider's
 * check. getApplicationProtocol reads the negotiated protocol from a BCSSLSocket, and
 * configureProtocols writes protocol names into that socket's BCSSLParameters. A single static
 * AdapterFactory, returned by both getFactory methods, is meant for DelegatingSocketAdapter; its
 * isSupported answers false for every socket. The adapter's own isSupported also answers false,
 * and configureProtocols acts only when isSupported is true.
 */
package app.ssl;

import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

import net.ralmero.BouncyCastleProvider;
import net.ralmero.ProtocolConverter;

import Y6.DefaultConstructorMarker;
import Y6.Intrinsics;

public final class BouncyCastleSocketAdapter implements SocketAdapter {
    /**
     * This is the shared Companion; its getFactory returns the same static factory as the class
     * method.
     */
    public static final Companion companion = new Companion(null);
    private static final DelegatingSocketAdapter.AdapterFactory factory = new DelegatingSocketAdapter.AdapterFactory() {
        @Override // app.ssl.DelegatingSocketAdapter.AdapterFactory
        public boolean isSupported(SSLSocket sSLSocket) {
            Intrinsics.e(sSLSocket, "sslSocket");
            // The platform check still runs, but this factory never claims a socket.
            BouncyCastleProvider.Companion.isSupported();
            // A DelegatingSocketAdapter built on this factory therefore never creates a delegate.
            return false;
        }

        @Override // app.ssl.DelegatingSocketAdapter.AdapterFactory
        public SocketAdapter createAdapter(SSLSocket sSLSocket) {
            Intrinsics.e(sSLSocket, "sslSocket");
            // Each call makes a new adapter; the adapter keeps no per-socket state.
            return new BouncyCastleSocketAdapter();
        }
    };

    @Override // app.ssl.SocketAdapter
    public boolean isAvailable() {
        return BouncyCastleProvider.Companion.isSupported();
    }

    public static final DelegatingSocketAdapter.AdapterFactory getFactory() {
        return factory;
    }

    @Override // app.ssl.SocketAdapter
    public boolean isSupported(SSLSocket sSLSocket) {
        Intrinsics.e(sSLSocket, "sslSocket");
        return false;
    }

    @Override // app.ssl.SocketAdapter
    public String getApplicationProtocol(SSLSocket sSLSocket) {
        Intrinsics.e(sSLSocket, "sslSocket");
        // The socket is cast without a type check, so it must be a BCSSLSocket.
        String applicationProtocol = ((BCSSLSocket) sSLSocket).getApplicationProtocol();
        // Both null and the empty string come back as null; for example, "" gives null and "h2"
        // gives "h2".
        return (applicationProtocol == null ? true : Intrinsics.a(applicationProtocol, "")) ? null : applicationProtocol;
    }

    @Override // app.ssl.SocketAdapter
    public void configureProtocols(SSLSocket sSLSocket, String str, List list) {
        Intrinsics.e(sSLSocket, "sslSocket");
        Intrinsics.e(list, "protocols");
        if (isSupported(sSLSocket)) {
            BCSSLSocket bCSSLSocket = (BCSSLSocket) sSLSocket;
            BCSSLParameters parameters = bCSSLSocket.getParameters();
            // The protocol list goes through ProtocolConverter, and the resulting collection is
            // copied to a String array.
            parameters.setApplicationProtocols((String[]) ((Collection) ProtocolConverter.Companion.protocolNames(list)).toArray(new String[0]));
            // The changed parameters are applied with setParameters after they are edited.
            bCSSLSocket.setParameters(parameters);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored. This constructor only lets the outer class create the
         * Companion while the no-argument one stays private.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DelegatingSocketAdapter.AdapterFactory getFactory() {
            return BouncyCastleSocketAdapter.getFactory();
        }
    }
}
