/*
 * TLS helpers. getSSLSocketFactory builds a TLS context whose trust managers come from a BKS
 * keystore loaded from a raw app resource, so connections trust the certificates in that store.
 * getX509TrustManager returns the platform's default X509 trust manager.
 */
package com.cyleto.common.https;

import android.content.Context;
import android.util.Log;

import com.cyleto.common.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsConfig {
    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            KeyStore ks = KeyStore.getInstance("BKS");

            int resId = R.raw.juyue_jahosp;
            InputStream keyInput = context.getResources().openRawResource(resId);

            // A failure to load is only logged, and execution goes on to tmf.init with the
            // keystore as it is. The finally block closes the resource stream whether or not
            // loading succeeds.
            try {
                ks.load(keyInput, "xxx".toCharArray());
            } catch (Exception e) {
                Log.e("mvp", "Exception1===>" + e.getMessage());
            } finally {
                keyInput.close();
            }

            tmf.init(ks);

            // No key managers are passed, so the context presents no client certificate of its
            // own.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mvp", "Exception2===>" + e.getMessage());
        }
        return sslContext.getSocketFactory();
    }


    public static X509TrustManager getX509TrustManager() {
        X509TrustManager trustManager = null;
        try {

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());

            // Initializing with a null KeyStore selects the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Exactly one X509TrustManager is expected. Otherwise the IllegalStateException thrown
            // here is caught below and null is returned, as for any other failure.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {

                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));

            }
            trustManager = (X509TrustManager) trustManagers[0];

        } catch (Exception e) {

            return null;
        }
        return trustManager;
    }
}
