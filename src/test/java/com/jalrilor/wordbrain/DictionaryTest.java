package com.jalrilor.wordbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.TextureManager;
import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.ReplyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DictionaryTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Shared with each Dictionary that open builds, so the button IDs and bounds are the ones tap
	 * looks up.
	 */
	final ButtonManager btn = new ButtonManager();
	Dictionary d;

	/** Opens the panel on a word and waits for the reply and the slide. */
	String open(ReplyServer s, String reply) {
		s.body = reply;
		Measurements m = new Measurements();
		m.loadMeasurements(ctx, Configuration.ORIENTATION_PORTRAIT);
		BitmapManager bmp = new BitmapManager();
		bmp.setupBitmaps();
		btn.setupButtons();
		d = new Dictionary(ctx, new Functions(), m, bmp, new TextureManager(), btn);
		d.initialize();
		d.getDataResponse("cat");
		// Settled means the request has been answered and the slide-in has unlocked touch; a tap
		// made earlier could be ignored.
		ReplyServer.await(() -> !text().startsWith("Retrieving") && !d.touchLocked);
		return text();
	}

	String text() {
		return d.layoutMessage.getText().toString();
	}

	String tap(int button) {
		d.touchDictionary(btn.getCenterX(button), btn.getCenterY(button));
		return text();
	}

	@Test
	public void pagesThroughAllButTheLastPieceAndWrapsAround() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			assertEquals("cat\u00b9:\n\n(noun) one", open(s, "(noun) one\u00ac(noun) two\u00ac(verb) three\u00ac3"));
			// The word goes to the server as the w query parameter.
			assertEquals("/word_brain/d.asp?w=cat", s.last);
			assertEquals("cat\u00b2:\n\n(noun) two", tap(btn.DICT_NEXT));
			assertEquals("cat\u00b3:\n\n(verb) three", tap(btn.DICT_NEXT));
			// Next from the third definition wraps to the first, and previous from the first goes
			// to the third.
			assertEquals("cat\u00b9:\n\n(noun) one", tap(btn.DICT_NEXT));
			assertEquals("cat\u00b3:\n\n(verb) three", tap(btn.DICT_PREV));
			assertEquals("cat\u00b2:\n\n(noun) two", tap(btn.DICT_PREV));
			tap(btn.DICT_CLOSE);
			// Wait for the slide-out to finish before open builds a new panel.
			ReplyServer.await(() -> !d.showDictionary);

			// one definition: no paging
			assertEquals("cat\u00b9:\n\n(noun) only", open(s, "(noun) only\u00ac1"));
			assertEquals("cat\u00b9:\n\n(noun) only", tap(btn.DICT_NEXT));
			assertEquals("cat\u00b9:\n\n(noun) only", tap(btn.DICT_PREV));

			assertTrue(open(s, "Could not find the word").startsWith("Error: Could not retrieve the word definition!"));
		}
	}

	@Test
	public void aNewWordDropsTheOldPagesAndEmptyingEndsASlide() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			open(s, "(noun) one\u00ac(noun) two\u00ac2");
			s.body = "Could not find the word";
			d.getDataResponse("dog");
			ReplyServer.await(() -> text().startsWith("Error") && !d.touchLocked);
			// The error has no pages, so next leaves the text as it is rather than showing a
			// definition of the old word.
			assertEquals(text(), tap(btn.DICT_NEXT));
			tap(btn.DICT_CLOSE);
			ReplyServer.await(() -> !d.showDictionary && !d.touchLocked);
			// emptied while sliding in: the slide ends and unlocks
			d.slideDictionaryIn();
			// Long enough for the slide to have started but not ended.
			Thread.sleep(50);
			d.emptyVariables();
			ReplyServer.await(() -> !d.touchLocked);
		}
	}
}
