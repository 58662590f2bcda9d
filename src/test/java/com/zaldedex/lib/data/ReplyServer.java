package com.zaldedex.lib.data;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

/**
 * A server on 127.0.0.1 for the tests: answers every request with body, sent as ISO-8859-1 bytes
 * as the game server does, and keeps the last request's path and query. The wordbrain.server
 * setting points at it until close.
 */
public class ReplyServer implements AutoCloseable {
	public volatile String body = "";
	public volatile String last;
	final HttpServer server;
	final String before = System.getProperty("wordbrain.server");

	public ReplyServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			last = x.getRequestURI().toString();
			byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
			x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		System.setProperty("wordbrain.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void close() {
		server.stop(0);
		restore(before);
	}

	/** Points the setting at a closed port and returns the value to restore. */
	public static String down() {
		String before = System.getProperty("wordbrain.server");
		System.setProperty("wordbrain.server", "http://127.0.0.1:1");
		return before;
	}

	public static void restore(String before) {
		if (before == null) System.clearProperty("wordbrain.server");
		else System.setProperty("wordbrain.server", before);
	}

	/** Polls until the condition holds, failing after five seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps and gives the last exception that a thread let escape meanwhile, or null. */
	public static Throwable uncaughtDuring(Steps steps) throws Exception {
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			steps.run();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		return crash[0];
	}
}
