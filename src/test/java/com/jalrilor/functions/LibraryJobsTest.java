/*
 * Exercises library classes under Robolectric on a 360x640 dp xxhdpi screen, each test building
 * its own objects on a freshly set-up Activity. Work that finishes later, such as box slides, the
 * share chooser and sound release, is checked through await, which polls a condition rather than
 * sleeping a fixed time. Some tests set fields directly, by reflection or by nulling them, to
 * force states the usual call order would not produce.
 */
package com.jalrilor.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.text.TextPaint;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.jalrilor.wordbrain.R;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;

/** The library calls of com.jalrilor.functions that the game itself does not make. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LibraryJobsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Activity, taken through
	 * create, start and resume by setup().
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Polls every 20 ms for up to 5000 ms; the check comes before the sleep, so a condition still
	 * false after the deadline fails with "timed out" instead of looping forever.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void infoBoxShowsItsTextAndATapClosesIt() throws Exception {
		Measurements m = new Measurements();
		m.loadMeasurements(activity, 0);
		Functions f = new Functions();
		f.setupFunctions(activity);
		InfoBox box = new InfoBox();
		box.initialize(m, f);
		box.loadText(m, box.BOX_HEALTH);
		assertEquals("Health Disclaimer:", box.titleLayout.getText().toString());
		assertTrue(box.onTouchEvent());
		// The tap ends the opening slide; waiting for it lets the next draw and tap see the box at
		// rest.
		await(() -> !box.sliding);
		box.draw(new Canvas(Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)), new Paint());
		assertTrue(box.drawInfoBox);
		// A second tap starts closing; once drawInfoBox drops, the box no longer takes taps, so
		// the third returns false.
		assertTrue(box.onTouchEvent());
		await(() -> !box.drawInfoBox);
		assertFalse(box.onTouchEvent());
	}

	@Test
	public void shareOpensAChooserWithTheText() throws Exception {
		Share share = new Share();
		share.intialize(activity);
		share.displayShareBox("I found 25 words");
		// The chooser may start after displayShareBox returns, so peek until one is queued before
		// taking it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT, and the text must arrive there
		// unchanged.
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I found 25 words", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void scrollBoxKeepsAGoalUntilEmptied() {
		ScrollBox box = new ScrollBox();
		box.initialize("Days free", "Days without smoking", "I have been free for", box.TYPE_DAYS, 30, 12, 0);
		// fullProgress takes the sixth argument, 12, not the 30 before it.
		assertEquals(12.0, box.fullProgress, 0);
		box.emptyVariables();
		assertEquals("", box.title);
	}

	@Test
	public void achievementManagerLaysAnAchievementOutOneWordALine() {
		// AchievementList is an inner class, so an AchievementManager instance is needed to create
		// it.
		AchievementManager.AchievementHolder item = new AchievementManager().new AchievementList().item[0];
		item.setBounds(0, 0, 400, 200);
		TextPaint paint = new TextPaint();
		item.setStaticLayout(paint);
		// At 400 px wide the first achievement's text breaks into two lines, and setStaticLayout
		// also sets the paint's colour to white.
		assertEquals(2, item.getStaticLayout().getLineCount());
		assertEquals(Color.WHITE, paint.getColor());
		assertFalse(item.isDone());
	}

	@Test
	public void achievementCodesAreUnique() {
		HashSet<String> codes = new HashSet<>();
		for (AchievementManager.AchievementHolder item : new AchievementManager().new AchievementList().item) {
			// add returns false for a code already seen; the code itself is the failure message,
			// naming the duplicate.
			assertTrue(item.code, codes.add(item.code));
		}
	}

	@Test
	public void infoBoxSlideEndsWhenItsFunctionsAreCleared() throws Exception {
		Measurements m = new Measurements();
		m.loadMeasurements(activity, 0);
		InfoBox box = new InfoBox();
		box.initialize(m, new Functions());
		box.loadText(m, box.BOX_INTRO);
		// emptyVariables clearing f between the slide's flag check and its sleep
		box.f = null;
		await(() -> !box.sliding);
	}

	@Test
	public void soundsPlayOnlyLoadedIndexesAndReleaseWhatTheyReplace() throws Exception {
		SoundFactory sf = new SoundFactory();
		sf.initSounds(activity);
		// playSound and playLoopedSound both answer -1 for index 0 here, an index that holds no
		// loaded sound.
		sf.addSound(sf.lastIndex + 1, R.raw.sfx_click);
		assertEquals(-1, sf.playSound(0));
		assertEquals(-1, sf.playLoopedSound(0));
		sf.initSounds(activity);
		// After initSounds runs again, the index addSound returns is played at once, and playSound
		// must answer something other than -1.
		assertNotEquals(-1, sf.playSound(sf.addSound(sf.lastIndex + 1, R.raw.sfx_click)));

		SoundInterface sound = new SoundInterface(activity);
		// Robolectric's shadow player needs media info for a data source; this gives every source
		// an hour's duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		Field player = SoundInterface.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		sound.playMusic(R.raw.sfx_bg_loop);
		MediaPlayer first = (MediaPlayer) player.get(sound);
		sound.playMusic(R.raw.sfx_bg_loop);
		// Playing music again replaces the player, and the first one must have been released,
		// which its shadow shows as END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		sound.loadAudio(sound.MODE_GAME_SCREEN);
		sound.emptyVariables();
		// Emptying may finish on another thread; the pause gives it time to clear soundFactory
		// before the check.
		Thread.sleep(300);
		assertNull(sound.soundFactory);
	}

	@Test
	public void houseAdvertWithoutFunctionsHides() {
		HouseAdvert ad = new HouseAdvert(activity, HouseAdvert.AppUniqueID.WORD_BASH_ID, null, null, null, null, "1.0", false, false);
		// With null functions the advert hides rather than failing, leaving runMessage false.
		ad.setVisiblity(false);
		assertFalse(ad.runMessage);
	}
}
