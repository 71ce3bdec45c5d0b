/*
 * Sends HTTP POST requests and returns the reply body as text. postForm sends URL-encoded
 * name/value pairs through the Apache HTTP client, and postJson writes a JSON object through
 * HttpsURLConnection. Both use readStream-style line reading and add the same session header from
 * the two header fields. Both catch every exception, so a failed request gives the caller null
 * rather than a thrown error.
 */
package com.valnovik.network;

import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

import android.util.Log;

import com.valnovik.logging.ReelLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ApiClient {

    /**
     * Header name and value that both post methods add to every request.
     */
    private final String sessionHeaderName = "sessionId";
    private final String sessionId = "YOUR_SESSION_ID";

    final String tag = ApiClient.class.getName();

    /**
     * Used only by postJson, where it is set on that one connection.
     */
    final HostnameVerifier hostnameVerifier = new LoggingHostVerifier(this);

    /**
     * Reads the stream line by line and ends each line with "\n", so "a\r\nb" becomes "a\nb\n". An
     * IOException mid-read returns what was read so far, and the stream is always closed in
     * finally.
     */
    public String readStream(final InputStream _is) {
        final BufferedReader br = new BufferedReader(new InputStreamReader(_is),
                2048);
        String line;
        final StringBuilder sb = new StringBuilder(2048);
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                _is.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns the body on status 200, the status code as text otherwise (for example "404"), and
     * null when any exception is thrown.
     */
    public String postForm(final String urlString, final List<NameValuePair> formData) {
        String response = null;
        final org.apache.http.conn.ssl.X509HostnameVerifier hostVerify = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

        Log.d(tag, "urlString  =" + urlString);
        Log.d(tag, "paramsJson  =" + formData.toString());

        final org.apache.http.impl.client.DefaultHttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
        final org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
        final org.apache.http.conn.ssl.SSLSocketFactory baseFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
        baseFactory.setHostnameVerifier(hostVerify);
        registry.register(new org.apache.http.conn.scheme.Scheme("https", baseFactory, 443));
        final SingleClientConnManager connManager = new SingleClientConnManager(httpClient.getParams(), registry);
        final org.apache.http.impl.client.DefaultHttpClient client = new org.apache.http.impl.client.DefaultHttpClient(connManager, httpClient.getParams());
        // This static call sets the default verifier for every later HttpsURLConnection in the
        // process that does not set its own.
        HttpsURLConnection.setDefaultHostnameVerifier(hostVerify);

        // 60000 ms is a 60-second limit on opening the connection, set on the params of client.
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        try {
            final org.apache.http.client.methods.HttpPost actionPost = new org.apache.http.client.methods.HttpPost(urlString);

            actionPost.addHeader(sessionHeaderName, sessionId);

            // Encodes the pairs as application/x-www-form-urlencoded UTF-8, so the pair (q, "a b")
            // is sent as "q=a+b".
            final org.apache.http.client.entity.UrlEncodedFormEntity entity = new org.apache.http.client.entity.UrlEncodedFormEntity(formData, "UTF-8");

            actionPost.setEntity(entity);

            final HttpResponse httpResponse = httpClient.execute(actionPost);

            // Only 200 counts as success; any other code, including other 2xx codes, is returned
            // as its number.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                if (httpResponse != null) {
                    final InputStream content = httpResponse.getEntity().getContent();
                    response = readStream(content);
                }
            } else {
                final String status = "" + httpResponse.getStatusLine().getStatusCode();
                response = status;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        Log.d(tag, "result  =" + response);

        return response;

    }

    /**
     * caller is used only in the debug log, to show which task made the request.
     */
    public String postJson(final String urlString, final JSONObject paramsJson,
            String caller) {
        String response = null;
        BufferedReader reader = null;

        ReelLog.debug(tag, "caller  =" + caller);
        ReelLog.debug(tag, "urlString  =" + urlString);

        try {
            final URL url = new URL(urlString);

            HttpsURLConnection connection;

            connection = (HttpsURLConnection) url.openConnection();

            // Every request property must be set before connect(); setting one afterwards throws
            // IllegalStateException.
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setHostnameVerifier(hostnameVerifier);

            connection.setRequestProperty(sessionHeaderName, sessionId);
            connection.connect();

            final DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            // The body is UTF-8 bytes, while the Content-Type header names no charset.
            wr.write(paramsJson.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();

            // getInputStream throws for error statuses of 400 and above, so those replies end in
            // the catch and return null.
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            final StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            response = sb.toString();

        } catch (final Exception e) {
            ReelLog.error(tag, "error =  " + e.getMessage());
            e.printStackTrace();
        } finally {
            // reader is still null if the failure came before it was assigned; the resulting
            // NullPointerException is caught here.
            try {
                reader.close();
            } catch (final Exception e2) {
                e2.printStackTrace();
            }
        }

        ReelLog.debug(tag, "url = \t" + urlString + ", response  =" + response);

        return response;
    }

}
