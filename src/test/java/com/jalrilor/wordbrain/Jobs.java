package com.jalrilor.wordbrain;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jalrilor.functions.ButtonManager;

/** The jobs' tests start the Activity through the host and wait for the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class Jobs {
	Host host;
	StartActivity a;

	@Before
	public void start() throws Exception {
		host = new Host().start();
		a = host.activity;
		until(() -> a.menu.layoutDone && a.usp.isReady() && a.menu.strWOD.length() > 0, 10000);
	}

	@After
	public void stop() {
		if (!a.isFinishing()) host.controller.pause().stop().destroy();
	}

	/** Closes the first run's sign-in prompt and the house advert, as a player does. */
	Menu menu() {
		if (a.menu.googleSignIn) tap(a.menu.btn, a.menu.btn.MENU_GOOGLE_SI_CLOSE);
		until(() -> a.menu.adBox == null || a.menu.adBox.finished || a.menu.adBox.active, 5000);
		host.waitFor(1000);
		until(() -> {
			if (a.menu.adBox != null) host.tap(953, 545);
			return a.menu.adBox == null;
		}, 5000);
		return a.menu;
	}

	void tap(ButtonManager btn, int id) {
		host.tap(btn.getCenterX(id), btn.getCenterY(id));
	}

	void until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.waitFor(100);
		}
	}

	/** A page of the stand-in server, as another player's device would ask for it. */
	static String page(String page) {
		try (java.io.InputStream in = new java.net.URL(Host.server().getAddress() + "/word_brain/" + page).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The last intent that the app started: its address, or its action when it has none. */
	String opened() {
		host.waitFor(100);
		Intent intent = host.started.isEmpty() ? null : host.started.get(host.started.size() - 1);
		return intent == null ? null : intent.getData() != null ? intent.getDataString() : intent.getAction();
	}
}
