package com.valnovik.network;

import a.a.b.h.c.q;
import a.a.b.s;
import a.a.b.y;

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

    private final String sessionHeaderName = "sessionId";
    private final String sessionId = "YOUR_SESSION_ID";

    final String tag = ApiClient.class.getName();

    final HostnameVerifier hostnameVerifier = new AcceptHostVerifier(this);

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

    public String postForm(final String urlString, final List<y> formData) {
        String response = null;
        final a.a.b.e.d.h hostVerify = a.a.b.e.d.f.a_3;

        Log.d(tag, "urlString  =" + urlString);
        Log.d(tag, "paramsJson  =" + formData.toString());

        final a.a.b.h.b.k httpClient = new a.a.b.h.b.k();
        final a.a.b.e.c.i registry = new a.a.b.e.c.i();
        final a.a.b.e.d.f baseFactory = a.a.b.e.d.f.a();
        baseFactory.a(hostVerify);
        registry.a(new a.a.b.e.c.e("https", baseFactory, 443));
        final q connManager = new q(httpClient.q(), registry);
        final a.a.b.h.b.k clint2 = new a.a.b.h.b.k(connManager, httpClient.q());
        HttpsURLConnection.setDefaultHostnameVerifier(hostVerify);

        a.a.b.k.c.c(clint2.q(), 60000);
        try {
            final a.a.b.b.c.j actionPost = new a.a.b.b.c.j(urlString);

            actionPost.addHeader(sessionHeaderName, sessionId);

            final a.a.b.b.b.a_2 entity = new a.a.b.b.b.a_2(formData, "UTF-8");

            actionPost.setEntity(entity);

            final s httpResponse = httpClient.execute(actionPost);

            if (httpResponse.a().b() == 200) {
                if (httpResponse != null) {
                    final InputStream content = httpResponse.b().getContent();
                    response = readStream(content);
                }
            } else {
                final String status = "" + httpResponse.a().b();
                response = status;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        Log.d(tag, "result  =" + response);

        return response;

    }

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

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setHostnameVerifier(hostnameVerifier);

            connection.setRequestProperty(sessionHeaderName, sessionId);
            connection.connect();

            final DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.write(paramsJson.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();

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
