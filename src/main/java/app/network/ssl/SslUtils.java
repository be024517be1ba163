/*
 * Builds SSLSocketFactory instances for HTTPS from certificate material: a PKCS12 client key
 * store, a single X.509 CA certificate, a BKS trust store, or a caller-supplied trust manager.
 * Each factory loads a KeyStore, initialises a KeyManagerFactory and/or TrustManagerFactory from
 * it, then initialises a TLS SSLContext and returns its socket factory. Checked failures are
 * printed and give null, so callers must check the result. createTrustManagers and
 * getX509TrustManager build the trust side separately, for use with
 * createSocketFactoryFromTrustManager or createSocketFactoryWithClientAuth.
 */
package app.network.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * describe: https 证书验证
 */

public class SslUtils {

    /**
     * Client-auth factory. The PKCS12 store supplies the key managers, and the caller's
     * trustManagers decide which servers are accepted. The same password unlocks both the store
     * and its private keys. Returns null on any checked failure.
     */
    public static SSLSocketFactory createSocketFactoryWithClientAuth(InputStream pfxFileCertificateInputStream, String pfxPassword, TrustManager[] trustManagers) {

        SSLSocketFactory sslSocketFactory = null;

        try {
            KeyStore pfxKeyStore = KeyStore.getInstance("PKCS12");
            // load consumes the stream, and a wrong password surfaces as IOException, giving a
            // null result. A null password throws NullPointerException from toCharArray, which is
            // not caught.
            pfxKeyStore.load(pfxFileCertificateInputStream, pfxPassword.toCharArray());
            KeyStore tlsCaKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            tlsCaKeyStore.load(null, null);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(pfxKeyStore, pfxPassword.toCharArray());
            //安全套阶层
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider choose its default randomness source.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, null);
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException | KeyManagementException | CertificateException | UnrecoverableKeyException | KeyStoreException | IOException e) {
            e.printStackTrace();
        }

        return sslSocketFactory;
    }


    /**
     * Trust-only factory around one X509TrustManager with no client keys. Returns null if TLS is
     * unavailable or init fails.
     */
    public static SSLSocketFactory createSocketFactoryFromTrustManager(X509TrustManager x509TrustManager) {

        SSLSocketFactory sslSocketFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        return sslSocketFactory;
    }


    public static SSLSocketFactory createSocketFactoryFromCertificate(InputStream certificateInputStream) {

        SSLContext sslContext = null;

        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty store, so the one certificate added below is its
            // only trusted entry.
            keyStore.load(null, null);

            // 生成证书
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certificateInputStream);
            // The certificate's subject name serves as its alias, which only has to be unique
            // within this one-entry store.
            keyStore.setCertificateEntry(certificate.getSubjectX500Principal().getName(), certificate);
            //管理证书库
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            //安全套阶层
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null when no context could be created.
        return sslContext != null ? sslContext.getSocketFactory() : null;
    }


    /**
     * Trusts every certificate in a password-protected BKS key store. BKS is a Bouncy Castle
     * format, which the Android platform provides.
     */
    public static SSLSocketFactory createSocketFactoryFromBks(InputStream inputStream, String password) {

        SSLContext sslContext = null;

        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(inputStream, password.toCharArray());

            //管理证书库
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init(keyStore);
            //安全套阶层
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sslContext != null ? sslContext.getSocketFactory() : null;
    }


    /**
     * Mutual-TLS factory. The PKCS12 client store supplies the keys, and a store holding only the
     * given CA certificate supplies trust, so a server is accepted only when its chain leads to
     * that CA.
     */
    public static SSLSocketFactory createSocketFactoryWithClientCertAndCa(InputStream clientCertInputStream, String clientCertPassword, InputStream caCertInputStream) {

        SSLContext sslContext = null;

        try {
            //获取key
            KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
            clientKeyStore.load(clientCertInputStream, clientCertPassword.toCharArray());
            KeyStore tlsCaKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            tlsCaKeyStore.load(null, null);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, clientCertPassword.toCharArray());

            // 生成证书
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(caCertInputStream);
            // The CA certificate goes into tlsCaKeyStore, which starts empty from the load(null,
            // null) above.
            tlsCaKeyStore.setCertificateEntry(certificate.getSubjectX500Principal().getName(), certificate);
            //管理证书库
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(tlsCaKeyStore);
            //安全套阶层
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init((keyManagerFactory.getKeyManagers()), (trustManagerFactory.getTrustManagers()), null);

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sslContext != null ? sslContext.getSocketFactory() : null;
    }


    /**
     * Requires exactly one trust manager, and it must be an X509TrustManager, such as the array
     * from createTrustManagers. An empty array, or one with two managers, throws
     * IllegalStateException listing them, and a null array throws NullPointerException at length.
     */
    public static X509TrustManager getX509TrustManager(TrustManager[] trustManagers) {

        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }


    /**
     * Returns the trust managers for a single CA certificate, or null on failure. With a bad
     * certificate, passing the result straight to getX509TrustManager throws NullPointerException.
     */
    public static TrustManager[] createTrustManagers(InputStream certificateInputStream) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            //读ca证书
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Certificate = (X509Certificate) certificatefactory.generateCertificate(certificateInputStream);
            keyStore.setCertificateEntry(x509Certificate.getSubjectX500Principal().getName(), x509Certificate);
            //管理服务器端的证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();

        } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
