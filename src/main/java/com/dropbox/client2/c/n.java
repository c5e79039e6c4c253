/*
 * Contract for a client: accessors for an o, a p, an HttpClient, a Locale, a flag and two strings,
 * plus two methods that take a request.
 */
package com.dropbox.client2.c;

import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public interface n
{
	public o f();

	public p i();

	public HttpClient j();

	public Locale g();

	public boolean h();

	public void a(HttpRequest httprequest);

	public void a(HttpUriRequest httpuriRequest);

	public String k();

	public String l();
}
