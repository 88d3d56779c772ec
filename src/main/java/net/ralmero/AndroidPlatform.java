/*
 * Supplies Android-specific TLS behavior for its superclass m_2 on API level 29 and up. It builds
 * a list of socket adapters and keeps only those whose a() reports them usable. For each socket,
 * protocol setup and protocol lookup go to the first adapter whose b() accepts that socket.
 * Certificate chain cleaning prefers the E7.d_2 result and falls back to the superclass. Cleartext
 * permission comes from the platform NetworkSecurityPolicy.
 */
package net.ralmero;

import D7.m_2;
import L6.n_2;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidPlatform extends m_2 {

    public static final Companion Companion = new Companion(null);
    /**
     * Computed once at class load; the m_2.a.h() check and an SDK level of at least 29 must both
     * hold.
     */
    private static final boolean supportedApi = m_2.a.h() && Build.VERSION.SDK_INT >= 29;
    private final List socketAdapters;

    public static final class Companion {
        public Companion(Y6.g_2 marker) {
            this();
        }

        /**
         * Returns null instead of an instance when the platform check fails, so callers must
         * handle null.
         */
        public final AndroidPlatform buildIfSupported() {
            if (isSupported()) {
                return new AndroidPlatform();
            }
            return null;
        }

        public final boolean isSupported() {
            return AndroidPlatform.isSupported();
        }

        private Companion() {
        }
    }

    public AndroidPlatform() {
        // The array order sets priority, because e and g both use the first matching adapter.
        Iterable candidates = n_2.m(new E7.m_2[]{E7.c_2.a.a(), new E7.l_2(E7.h_2.f.d()), new E7.l_2(E7.k_2.a.a()), new E7.l_2(E7.i_2.a.a())});
        Collection destination = new ArrayList();
        Iterator iterator = candidates.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (((E7.m_2) next).a()) {
                destination.add(next);
            }
        }
        // The list may be empty if no candidate is usable; then e does nothing and g returns null.
        this.socketAdapters = (List) destination;
    }

    public static final boolean isSupported() {
        return supportedApi;
    }

    @Override
    public G7.c_2 c(X509TrustManager trustManager) {
        G7.c_2 certificateChainCleaner = E7.d_2.d.a(trustManager);
        return certificateChainCleaner == null ? super.c(trustManager) : certificateChainCleaner;
    }

    @Override
    public void e(SSLSocket sslSocket, String str, List protocols) {
        Object next;
        Iterator iterator = ((Iterable) this.socketAdapters).iterator();
        loop0:
        while (true) {
            if (!iterator.hasNext()) {
                next = null;
                break;
            }
            next = iterator.next();
            if (((E7.m_2) next).b(sslSocket)) {
                break loop0;
            }
        }
        E7.m_2 socketAdapter = (E7.m_2) next;
        if (socketAdapter != null) {
            socketAdapter.d(sslSocket, str, protocols);
        }
    }

    @Override
    public String g(SSLSocket sslSocket) {
        Object next;
        Iterator iterator = ((Iterable) this.socketAdapters).iterator();
        loop0:
        while (true) {
            if (!iterator.hasNext()) {
                next = null;
                break;
            }
            next = iterator.next();
            if (((E7.m_2) next).b(sslSocket)) {
                break loop0;
            }
        }
        E7.m_2 socketAdapter = (E7.m_2) next;
        if (socketAdapter != null) {
            return socketAdapter.c(sslSocket);
        }
        return null;
    }

    @Override
    public boolean i(String hostname) {
        // Asks the platform policy whether unencrypted traffic is allowed for this host name.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
