package com.velderel.mly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * Starts the backend stand-in once, on a free port, and points the app's server setting at it.
 */
public abstract class AppTest {
	protected static final StubServer SERVER = startServer();

	private static StubServer startServer() {
		try {
			StubServer server = StubServer.start(0);
			System.setProperty("mly.base_url", "http://127.0.0.1:" + server.getPort() + "/");
			return server;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the main looper until the condition holds (replies from the server arrive there).
	 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
