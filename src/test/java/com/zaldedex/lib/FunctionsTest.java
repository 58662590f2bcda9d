/*
 * Covers several helpers: number grouping and rank suffixes in Functions, its text bound
 * rectangles and point-in-box test, the text sizes Measurements derives from the screen height,
 * and a ParticleEngine draw whose particle list is cleared mid-draw.
 */
package com.zaldedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaldedex.lib.pfx.ParticleEngine;
import com.zaldedex.lib.pfx.ParticleHolder;
import com.zaldedex.lib.pfx.Particloid;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FunctionsTest {
	final Functions f = new Functions();

	@Test
	public void numbersAreGroupedAndRanksSuffixed() {
		assertEquals("0", f.formatText(0));
		assertEquals("999", f.formatText(999));
		assertEquals("12,345", f.formatText(12345));
		assertEquals("-1,234,567", f.formatText(-1234567));
		// Teens take th whatever their last digit, so 11, 12, 13, 111 and 112 are th, while 21,
		// 101 and 1002 follow their last digit.
		String[][] ranks = {{"1", "st"}, {"2", "nd"}, {"3", "rd"}, {"4", "th"}, {"10", "th"}, {"11", "th"}, {"12", "th"},
				{"13", "th"}, {"21", "st"}, {"22", "nd"}, {"23", "rd"}, {"101", "st"}, {"111", "th"}, {"112", "th"}, {"1002", "nd"}};
		for (String[] r : ranks) assertEquals(r[0], r[1], f.getNumberRank(r[0]));
	}

	@Test
	public void textBoundsFollowTheAlignmentAndPad() {
		Paint p = f.setupPaint(20, 0, true, false, false);
		float w = p.measureText("HELLO");
		// At size 20 the box reaches 10 above and below y, plus the pad: top 50 − 10 − 5 = 35.
		// Alignment 0 starts the text at x, 1 ends it at x, and 2 centres it.
		assertEquals(new RectF(95, 35, 105 + w, 65), f.drawTextsBoundF(p, "HELLO", 100, 50, 0, 5));
		assertEquals(new RectF(95 - w, 35, 105, 65), f.drawTextsBoundF(p, "HELLO", 100, 50, 1, 5));
		assertEquals(new RectF(100 - w / 2, 40, 100 + w / 2, 60), f.drawTextsBoundF(p, "HELLO", 100, 50, 2, 0));
		// drawTextsBound must be the float bounds rounded side by side, e.g. 100.6 becomes 101.
		RectF exact = f.drawTextsBoundF(p, "HELLO", 100.6f, 50.4f, 0, 0);
		assertEquals(new Rect(Math.round(exact.left), Math.round(exact.top), Math.round(exact.right), Math.round(exact.bottom)),
				f.drawTextsBound(p, "HELLO", 100.6f, 50.4f, 0, 0));
	}

	@Test
	public void isInsideCountsTheEdges() {
		// Corners and edge points count as inside; 0.1 past any edge does not.
		assertTrue(f.isInside(10, 20, 10, 20, 30, 40));
		assertTrue(f.isInside(30, 40, 10, 20, 30, 40));
		assertTrue(f.isInside(15, 25, 10, 20, 30, 40));
		assertFalse(f.isInside(9.9f, 25, 10, 20, 30, 40));
		assertFalse(f.isInside(30.1f, 25, 10, 20, 30, 40));
		assertFalse(f.isInside(15, 19.9f, 10, 20, 30, 40));
		assertFalse(f.isInside(15, 40.1f, 10, 20, 30, 40));
	}

	@Test
	public void everyLoadDividesTheHeightByTheTextDivisors() {
		Measurements m = new Measurements();
		m.loadMeasurements(RuntimeEnvironment.getApplication(), Configuration.ORIENTATION_PORTRAIT);
		m.setTextSizes(50, 0, 0, 0);
		m.loadMeasurements(RuntimeEnvironment.getApplication(), Configuration.ORIENTATION_PORTRAIT);
		// After a second load, tiny must still be height/50 and large height/20, so each load
		// recomputes both from the current height.
		assertEquals(m.height / 50f, m.textSizeTiny, 0);
		assertEquals(m.height / 20f, m.textSizeLarge, 0);
	}

	@Test
	public void drawingOutlivesTheEngineEndingTheEffect() {
		ParticleEngine engine = new ParticleEngine();
		ParticleHolder effect = new ParticleHolder();
		effect.particles = new ArrayList<>(List.of(new Particloid(), new Particloid()));
		engine.holders = new ArrayList<>(List.of(effect));
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// the engine thread drops the ended effect's list while its first particle is drawn
		Canvas canvas = new Canvas(b) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				effect.particles = null;
			}
		};
		// There is no assertion: the test passes when drawEffects returns without throwing after
		// the list turns null inside its loop.
		engine.drawEffects(canvas, new Paint(), b, new Rect(0, 0, 4, 4), new Rect(0, 0, 4, 4), false);
	}
}
