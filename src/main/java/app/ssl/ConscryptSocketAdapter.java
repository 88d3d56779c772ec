/*
 * Adapts Conscrypt sockets to SocketAdapter. isAvailable follows ConscryptProvider's check, and
 * isSupported asks Conscrypt.isConscrypt whether a socket belongs to Conscrypt.
 * getApplicationProtocol reads the negotiated ALPN protocol, and configureProtocols turns on
 * session tickets before setting the ALPN names. A static AdapterFactory, returned by both
 * getFactory methods, claims a socket only when the provider check and isConscrypt both pass, and
 * then creates a fresh adapter. Per-socket methods call isSupported first, so a socket from
 * another provider gets null or no change rather than a Conscrypt call.
 */
package app.ssl;

import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import net.ralmero.ConscryptProvider;
import net.ralmero.ProtocolConverter;

import Y6.DefaultConstructorMarker;
import Y6.Intrinsics;

public final class ConscryptSocketAdapter implements SocketAdapter {
    public static final Companion companion = new Companion(null);
    private static final DelegatingSocketAdapter.AdapterFactory factory = new DelegatingSocketAdapter.AdapterFactory() {
        @Override // app.ssl.DelegatingSocketAdapter.AdapterFactory
        public boolean isSupported(SSLSocket sSLSocket) {
            Intrinsics.e(sSLSocket, "sslSocket");
            // The provider check runs first, so isConscrypt is not called when the provider is
            // unavailable.
            return ConscryptProvider.Companion.isSupported() && Conscrypt.isConscrypt(sSLSocket);
        }

        @Override // app.ssl.DelegatingSocketAdapter.AdapterFactory
        public SocketAdapter createAdapter(SSLSocket sSLSocket) {
            Intrinsics.e(sSLSocket, "sslSocket");
            return new ConscryptSocketAdapter();
        }
    };

    @Override // app.ssl.SocketAdapter
    public String getApplicationProtocol(SSLSocket sSLSocket) {
        Intrinsics.e(sSLSocket, "sslSocket");
        // For a socket that is not a Conscrypt socket this returns null rather than calling into
        // Conscrypt.
        return isSupported(sSLSocket) ? Conscrypt.getApplicationProtocol(sSLSocket) : null;
    }

    @Override // app.ssl.SocketAdapter
    public boolean isAvailable() {
        return ConscryptProvider.Companion.isSupported();
    }

    public static final DelegatingSocketAdapter.AdapterFactory getFactory() {
        return factory;
    }

    @Override // app.ssl.SocketAdapter
    public boolean isSupported(SSLSocket sSLSocket) {
        Intrinsics.e(sSLSocket, "sslSocket");
        // Unlike the factory, this does not consult ConscryptProvider; it checks only the socket.
        return Conscrypt.isConscrypt(sSLSocket);
    }

    @Override // app.ssl.SocketAdapter
    public void configureProtocols(SSLSocket sSLSocket, String str, List list) {
        Intrinsics.e(sSLSocket, "sslSocket");
        Intrinsics.e(list, "protocols");
        if (isSupported(sSLSocket)) {
            // Session tickets are enabled on every supported socket that is configured, whatever
            // the protocol list holds.
            Conscrypt.setUseSessionTickets(sSLSocket, true);
            // The protocol list goes through ProtocolConverter, and the resulting collection is
            // copied to a String array for ALPN.
            Conscrypt.setApplicationProtocols(sSLSocket, (String[]) ((Collection) ProtocolConverter.Companion.protocolNames(list)).toArray(new String[0]));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor exists so the static field can build
         * the Companion.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DelegatingSocketAdapter.AdapterFactory getFactory() {
            return ConscryptSocketAdapter.getFactory();
        }
    }
}
