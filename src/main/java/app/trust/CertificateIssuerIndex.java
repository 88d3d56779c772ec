/*
 * Index of CA certificates used to find which one signed a given certificate. The constructor
 * groups the certificates by subject X500Principal into insertion-ordered sets. findIssuer looks
 * up the candidates under the certificate's issuer principal and returns the first whose public
 * key verifies its signature. Equality and hash code depend only on that grouped map.
 */
package app.trust;

import Y6.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateIssuerIndex implements TrustAnchorFinder {
   /**
    * Maps each subject principal to the set of CA certificates carrying that subject; it is filled
    * once in the constructor and not changed afterwards.
    */
   private final Map issuersByPrincipal;

   public CertificateIssuerIndex(X509Certificate... caCerts) {
      Intrinsics.e(caCerts, "caCerts");
      Map m = new LinkedHashMap();

      for(X509Certificate caCert : caCerts) {
         X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
         Intrinsics.d(subjectX500Principal, "caCert.subjectX500Principal");
         Object newValue;
         Object it = m.get(subjectX500Principal);
         // The first certificate with a subject creates its set. Later ones with the same subject
         // join that set, and a certificate equal to one already present is dropped by the set.
         if (it == null) {
            newValue = new LinkedHashSet();
            m.put(subjectX500Principal, newValue);
         } else {
            newValue = it;
         }

         ((Set)newValue).add(caCert);
      }

      this.issuersByPrincipal = m;
   }

   @Override
   public X509Certificate findIssuer(X509Certificate cert) {
      Intrinsics.e(cert, "cert");
      X500Principal issuerX500Principal = cert.getIssuerX500Principal();
      Iterable issuers = (Set)this.issuersByPrincipal.get(issuerX500Principal);
      // No CA has a subject equal to this issuer, so there is no candidate to try.
      if (issuers == null) {
         return null;
      } else {
         for(Object element : issuers) {
            X509Certificate it = (X509Certificate)element;

            // verify throws when the key does not match or the signature is bad, so any exception
            // moves on to the next candidate. If none verifies, null is returned below.
            try {
               cert.verify(it.getPublicKey());
               return (X509Certificate)element;
            } catch (Exception e) {
               // not signed by this candidate, try the next one
            }
         }

         return null;
      }
   }

   @Override
   public boolean equals(Object other) {
      // Map equality ignores insertion order, so two indexes built from the same certificates in a
      // different order are equal.
      return other == this || other instanceof CertificateIssuerIndex && Intrinsics.areEqual(((CertificateIssuerIndex)other).issuersByPrincipal, this.issuersByPrincipal);
   }

   @Override
   public int hashCode() {
      return this.issuersByPrincipal.hashCode();
   }
}
