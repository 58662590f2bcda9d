package com.jalrilor.wordbrain;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.GameServer;

/**
 * The host's part under Robolectric, for the start and the tests: the stand-in server with the
 * setting pointed at it, media info for MediaPlayer, the data folder HouseAdvert writes into, and
 * the Activity driven by taps, waits and shots while the main looper is idled.
 */
public class Host {
	static GameServer server;
	public ActivityController<StartActivity> controller;
	public StartActivity activity;
	Dialog lastDialog;
	public List<Intent> started = new ArrayList<>();

	public static synchronized GameServer server() throws Exception {
		if (server == null) {
			server = GameServer.start(0);
			System.setProperty("wordbrain.server", server.getAddress());
		}
		return server;
	}

	public Host start() throws Exception {
		server();
		// Longer than a game: ShadowMediaPlayer doubles a looping player's queued events at each loop.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		new File(Environment.getDataDirectory(), "data/com.jalrilor.wordbrain").mkdirs();
		controller = Robolectric.buildActivity(StartActivity.class).setup();
		activity = controller.get();
		return this;
	}

	public View screen() {
		return activity.getWindow().getDecorView();
	}

	/** Waits in real time, since the screens run their own threads, while the main looper runs. */
	public Host waitFor(long ms) {
		for (long t = 0; t < ms; t += 33) {
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
			report();
		}
		return this;
	}

	public Host tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return waitFor(100);
	}

	public Host drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		touch(MotionEvent.ACTION_UP, x2, y2);
		return waitFor(100);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		if (dialog() != null) dialog().getWindow().getDecorView().dispatchTouchEvent(event);
		else screen().dispatchTouchEvent(event);
		event.recycle();
	}

	/** The dialog that is open, if any. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Types into the open dialog's text field and presses its OK button. */
	public Host type(String text) {
		AlertDialog d = (AlertDialog) dialog();
		((EditText) d.findViewById(R.id.editText1)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return waitFor(300);
	}

	public Host back() {
		if (dialog() != null) dialog().dismiss();
		else activity.onBackPressed();
		return waitFor(100);
	}

	/** The text of the open dialog, or null. */
	public String dialogText() {
		Dialog d = dialog();
		if (!(d instanceof AlertDialog)) return null;
		CharSequence message = shadowOf((AlertDialog) d).getMessage();
		CharSequence title = shadowOf((AlertDialog) d).getTitle();
		return (title != null && title.length() > 0 ? title + ": " : "") + (message != null ? message : "");
	}

	/** Prints each new dialog's text and each intent the app starts. */
	void report() {
		Dialog d = dialog();
		if (d != null && d != lastDialog) System.out.println("dialog: " + dialogText());
		lastDialog = d;
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
			started.add(intent);
		}
	}

	public Bitmap picture() {
		View v = screen();
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	public File shot(String name) throws Exception {
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot: " + file.getAbsolutePath());
		return file;
	}
}
