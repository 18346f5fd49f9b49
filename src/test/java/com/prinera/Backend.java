package com.prinera;

import org.robolectric.RuntimeEnvironment;

import android.net.Uri;
import backend.BackendServer;

/** Starts the backend replacement once per JVM on the port of R.string.base_url. */
public class Backend {

	private static BackendServer server;

	public static synchronized BackendServer start() {
		if (server == null) {
			String base = RuntimeEnvironment.getApplication().getString(com.prinera.medline.R.string.base_url);
			server = BackendServer.start(Uri.parse(base).getPort());
		}
		return server;
	}
}
