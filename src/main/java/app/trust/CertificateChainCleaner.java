/*
 * Abstract cleaner that takes a certificate chain presented for a host and returns a cleaned list.
 * The shared factory builds the concrete cleaner for an X509TrustManager by handing that manager
 * on to another object's chain of calls.
 */
package app.trust;

import Y6.DefaultConstructorMarker;
import Y6.Intrinsics;

import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
   /**
    * Single shared factory, built through the marker constructor with a null marker.
    */
   public static final CertificateChainCleaner.Factory factory = new CertificateChainCleaner.Factory(null);

   /**
    * Raw List types mean the element type of the chain and of the result is not checked at compile
    * time.
    */
   public abstract List clean(List chain, String host);

   public static final class Factory {
      /**
       * The marker argument is ignored; this only chains to the private no-argument constructor.
       */
      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      private Factory() {
      }

      public final CertificateChainCleaner create(X509TrustManager trustManager) {
         Intrinsics.e(trustManager, "trustManager");
         return D7.m_2.a.g().c(trustManager);
      }
   }
}
