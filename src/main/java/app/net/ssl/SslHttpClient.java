/*
 * HttpClient whose connection manager serves http on port 80 and https on port 443. Its https
 * sockets trust the certificates in a BKS keystore loaded from a raw app resource, and host names
 * are checked strictly. The keystore is read each time this client builds its connection manager,
 * and any failure while loading it becomes an AssertionError. SingleClientConnManager holds one
 * connection at a time.
 */
package app.net.ssl;

import android.content.Context;

import app.ids.RawIds;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class SslHttpClient extends DefaultHttpClient {

    /**
     * Used only to open the keystore resource, so it must be set before the connection manager is
     * created.
     */
    final Context context;

    public SslHttpClient(Context context) {
        this.context = context;
    }


    private SSLSocketFactory createSslSocketFactory() {
        try {
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = context.getResources().openRawResource(RawIds.sslcakeystore);
            // The finally closes the resource stream whether or not loading succeeds.
            try {
                trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                in.close();
            }
            SSLSocketFactory factory = new SSLSocketFactory(trusted);
            // Rejects hosts that do not match the names in the server certificate.
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            return factory;
        } catch (Exception e) {
            // An Error rather than an Exception, so it escapes catch (Exception) blocks such as
            // the one in RequestSender.execute.
            throw new AssertionError(e);
        }
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();

        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createSslSocketFactory(), 443));

        // Requests on this client must not overlap, since the manager hands out one connection at
        // a time.
        return new SingleClientConnManager(getParams(), registry);
    }
}
