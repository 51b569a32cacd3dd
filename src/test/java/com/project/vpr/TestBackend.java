package com.project.vpr;

import com.project.vpr.stub.server.BackendServer;

import java.nio.file.Paths;

/**
 * One backend replacement server for the whole test JVM, on a free port: RetrofitUtil reads its
 * base URL (the vpr.server.url setting) once, so every test class shares this server.
 */
public final class TestBackend {

	private static final String URL = "vpr.server.url";

	private TestBackend() {
	}

	/** Starts the server on first use and points the app's base URL setting at it. */
	public static synchronized void start() throws Exception {
		if (System.getProperty(URL) == null) {
			BackendServer server = new BackendServer(0, Paths.get("stubs/server/seed.json")).start();
			System.setProperty(URL, server.getBaseUrl());
		}
	}
}
