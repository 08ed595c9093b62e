/*
 * Rebuilds a peer's certificate chain into an ordered path from the leaf to a trusted certificate.
 * Starting from the first supplied certificate, each step asks the finder for a trusted issuer of
 * the newest entry. If the finder has none, the step searches the remaining supplied certificates
 * for one whose subject matches the issuer name and whose key verifies the signature. The path
 * ends at a self-signed trusted certificate, or at the last certificate added once a trusted one
 * has been reached and no further issuer is found. It throws when no trusted certificate is
 * reached or when nine steps are used up.
 */
package net.dorvevan;

import androidx.fragment.app.p_2;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainCleaner extends p_2 {
    /**
     * The finder is the only basis of equals and hashCode, so cleaners with equal finders compare
     * as equal.
     */
    public final TrustedIssuerFinder finder;

    @Override
    public final boolean equals(Object who) {
        if (who == this) {
            return true;
        }
        return who instanceof CertificateChainCleaner
                && ((CertificateChainCleaner) who).finder.equals(this.finder);
    }

    @Override
    public final int hashCode() {
        return this.finder.hashCode();
    }

    public CertificateChainCleaner(TrustedIssuerFinder finder) {
        super();
        this.finder = finder;
    }

    @Override
    public final List<Certificate> b(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        // Takes a working copy, so removing used certificates leaves the caller's list untouched.
        // An empty chain makes removeFirst throw NoSuchElementException.
        ArrayDeque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        // Caps the walk at nine steps; a path that needs more ends in the too-long exception.
        for(int c = 0; c < 9; ++c) {
            X509Certificate toVerify = (X509Certificate)result.get(result.size() - 1);
            X509Certificate certificate = this.finder.findIssuer(toVerify);
            if (certificate != null) {
                // Skips the trusted certificate when the leaf itself is that certificate, so a
                // one-certificate chain is not listed twice.
                if (result.size() > 1 || !toVerify.equals(certificate)) {
                    result.add(certificate);
                }

                // A self-signed trusted issuer ends the path.
                if (this.signedBy(certificate, certificate)) {
                    return result;
                }

                foundTrustedCertificate = true;
            } else {
                Iterator<Certificate> candidates = queue.iterator();

                X509Certificate signingCert;
                do {
                    if (!candidates.hasNext()) {
                        if (foundTrustedCertificate) {
                            return result;
                        }

                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                    }

                    signingCert = (X509Certificate)candidates.next();
                } while(!this.signedBy(toVerify, signingCert));

                // Removes the matched certificate so a later step cannot pick it again.
                candidates.remove();
                result.add(signingCert);
            }
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    public final boolean signedBy(X509Certificate toVerify, X509Certificate signingCert) {
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        } else {
            try {
                toVerify.verify(signingCert.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }
}
