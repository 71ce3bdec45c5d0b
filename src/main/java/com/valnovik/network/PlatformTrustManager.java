/*
 * Builds an X509 trust manager that forwards client checks, server checks and the accepted issuer
 * list to the platform's default one. That manager is looked up once for each instance, when the
 * field is initialised.
 */
package com.valnovik.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Passes every check to the platform's default trust manager and its trusted certificates.
 */
class PlatformTrustManager implements X509TrustManager {

    private final X509TrustManager platform = platformManager();

    /**
     * Passing a null KeyStore to init makes the factory use the platform's default trusted
     * certificates. The first X509 manager the factory yields is taken.
     */
    private static X509TrustManager platformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Construction fails with an unchecked exception if the factory cannot be made or set
            // up, or if it yields no X509 manager.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509 trust manager");
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
        platform.checkClientTrusted(arg0, arg1);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
        platform.checkServerTrusted(arg0, arg1);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
