/*
 * Forwards each of the four host name checks required by the HttpClient X509HostnameVerifier
 * interface, unchanged, to one shared BrowserCompatHostnameVerifier, so results and exceptions
 * come straight from that library class.
 */
package com.beltetor.sdk.comm;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

// Host name verifier that applies the platform's browser-compatible host name rules.
final class BrowserCompatHostVerifier implements X509HostnameVerifier {
   /**
    * Created once when the class loads and shared by every instance and call.
    */
   private static final X509HostnameVerifier DELEGATE = new BrowserCompatHostnameVerifier();

   @Override
   public final boolean verify(final String host, final SSLSession session) {
      // Returns the delegate's answer as is, with no extra checks.
      return DELEGATE.verify(host, session);
   }

   @Override
   public final void verify(final String host, final SSLSocket socket) throws IOException {
      // A mismatch is reported only by the exception the delegate throws; nothing is returned.
      DELEGATE.verify(host, socket);
   }

   @Override
   public final void verify(final String host, final X509Certificate certificate) throws SSLException {
      DELEGATE.verify(host, certificate);
   }

   @Override
   public final void verify(final String host, final String[] commonNames, final String[] subjectAlts) throws SSLException {
      // Certificate names are passed through untouched.
      DELEGATE.verify(host, commonNames, subjectAlts);
   }
}
