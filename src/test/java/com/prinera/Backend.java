package com.prinera;

import org.robolectric.RuntimeEnvironment;

import android.net.Uri;
import backend.BackendServer;

/**
 * Starts the backend replacement once per Robolectric sandbox on the port of R.string.base_url. A test
 * class in another sandbox (another configuration) loads its own copy of the server class: the server
 * that such a copy left listening is stopped first, so the port is free.
 */
public class Backend {

	private static BackendServer server;

	public static synchronized BackendServer start() {
		Object other = System.getProperties().get(Backend.class.getName());
		if (server == null || other != server) {
			if (other != null) {
				try {
					other.getClass().getMethod("stop").invoke(other);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			String base = RuntimeEnvironment.getApplication().getString(com.prinera.medline.R.string.base_url);
			if (server == null)
				server = BackendServer.start(Uri.parse(base).getPort());
			else
				try {
					server.listen();
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
			System.getProperties().put(Backend.class.getName(), server);
		}
		return server;
	}
}
