/*
 * Enables application-protocol negotiation through the standard SSLParameters API when the runtime
 * supports it, and detects that support once at class load. e writes the requested protocols into
 * the socket's parameters. g reads the negotiated protocol back and maps empty or unsupported
 * results to null.
 */
package net.ralmero;

import D7.m_2;
import h7.g_2;

import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public class Jdk9Platform extends m_2 {
    public static final Companion Companion = new Companion(null);
    private static final boolean supportedApi;

    public static final class Companion {

        public Companion(Y6.g_2 marker) {
            this();
        }

        public final Jdk9Platform buildIfSupported() {
            if (isSupported()) {
                return new Jdk9Platform();
            }
            return null;
        }

        public final boolean isSupported() {
            return Jdk9Platform.isSupported();
        }

        private Companion() {}
    }

    static {
        boolean supported;
        String property = System.getProperty("java.specification.version");
        // If the property is absent or g_2.i yields no number, support is decided instead by
        // looking up SSLSocket.getApplicationProtocol through reflection.
        Integer version = property != null ? g_2.i(property) : null;
        if (version != null) {
            // Example: a value of "11" parses to 11, which is at least 9, so supported is true.
            supported = version.intValue() >= 9;
        } else {
            try {
                SSLSocket.class.getMethod("getApplicationProtocol", new Class[0]);
                supported = true;
            } catch (NoSuchMethodException unused) {
                supported = false;
            }
        }
        supportedApi = supported;
    }

    public static final boolean isSupported() {
        return supportedApi;
    }

    @Override
    public void e(SSLSocket sslSocket, String str, List protocols) {
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        sslParameters.setApplicationProtocols((String[]) ((Collection) m_2.a.b(protocols)).toArray(new String[0]));
        // The changed parameters have to be written back with setSSLParameters before the socket
        // uses them.
        sslSocket.setSSLParameters(sslParameters);
    }

    @Override
    public String g(SSLSocket sslSocket) {
        try {
            String applicationProtocol = sslSocket.getApplicationProtocol();
            // An empty string means no protocol was negotiated, so it is reported as null, the
            // same as a missing value.
            if (applicationProtocol == null || applicationProtocol.equals("")) {
                return null;
            }
            return applicationProtocol;
        } catch (UnsupportedOperationException unused) {
            return null;
        }
    }
}
