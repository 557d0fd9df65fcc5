/*
 * Builds a TLS SSLSocketFactory whose only trust manager is an instance of this class. That
 * instance passes each certificate check to the platform's default X509TrustManager. The platform
 * manager comes from TrustManagerFactory with the default algorithm and a null KeyStore, meaning
 * the system trust store, and is then cached in a volatile field. Failures during that lookup
 * reach callers of the check methods as CertificateException.
 */
package com.wellelin.common.di;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertsManager implements X509TrustManager {

    private static final X509Certificate[] acceptedIssuers = new X509Certificate[]{};

    /**
     * Built on the first createSslSocketFactory call and reused for each later SSLContext.
     */
    private static TrustManager[] trustManagers;

    private static volatile X509TrustManager platformTrustManager;

    private static X509TrustManager platformTrustManager() throws CertificateException {
        // The volatile field is read once into a local; concurrent first calls may each perform
        // the lookup and store the X509TrustManager they find.
        X509TrustManager manager = platformTrustManager;
        if (manager != null) {
            return manager;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's array is used; if there is none, the
            // loop ends and the exception below is thrown.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) tm;
                    return platformTrustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * 创建使用系统默认信任库校验证书的SSLSocketFactory
     *
     * @return SSLSocketFactory实例
     */
    public static SSLSocketFactory createSslSocketFactory() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllCertsManager()};
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers let the installed providers supply the default key manager, and a
            // new SecureRandom seeds the context.
            sslContext.init(null, trustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            // Callers get null rather than an exception when TLS is unavailable or initialisation
            // fails, so they must check the result.
            return null;
        }
    }

    /**
     * 使用系统默认信任库检查客户端证书
     */
    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(x509Certificates, authType);
    }

    /**
     * 使用系统默认信任库检查服务端证书
     */
    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(x509Certificates, authType);
    }

    /**
     * 返回系统默认信任库接受的颁发者，无法获取时返回空数组
     */
    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return acceptedIssuers;
        }
    }
}
