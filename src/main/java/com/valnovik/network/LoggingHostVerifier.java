/*
 * Logs each host name under the ApiClient's tag before it is checked, then returns exactly what
 * the platform's default HTTPS host name verifier decides for that host and session.
 */
package com.valnovik.network;

import com.valnovik.logging.ReelLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class LoggingHostVerifier implements HostnameVerifier {

    final ApiClient owner;

    LoggingHostVerifier(final ApiClient owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(final String host, final SSLSession sess) {
        ReelLog.debug(owner.tag, "hostname  =" + host);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sess);
    }
}
