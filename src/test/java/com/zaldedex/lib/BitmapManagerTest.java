/*
 * Tests BitmapManager's handle table and its source and destination rectangles, comparing each
 * size with the same drawable decoded directly. Handles are the numbers addBitmap returns. The
 * test checks that they start at 1, that other handles keep working after a removal, and that a
 * re-added bitmap gets a handle of its own.
 */
package com.zaldedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.jalrilor.wordbrain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BitmapManagerTest {
	final Context c = RuntimeEnvironment.getApplication();
	final BitmapManager bmp = new BitmapManager();
	{
		// setupBitmaps runs in the instance initialiser, before any test adds a bitmap.
		bmp.setupBitmaps();
	}

	Bitmap art(int resource) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inScaled false keeps the decoded size at the file's own pixels, the size BitmapManager
		// is expected to report.
		o.inScaled = false;
		return BitmapFactory.decodeResource(c.getResources(), resource, o);
	}

	@Test
	public void handlesStartAtOneAndOutliveARemoval() {
		int brain = bmp.addBitmap(c, R.drawable.brain);
		int bubble = bmp.addBitmap(c, R.drawable.bubble);
		int rank = bmp.addBitmap(c, R.drawable.menu_rank);
		assertEquals(1, brain);
		assertEquals(2, bubble);
		assertEquals(3, rank);
		bmp.removeBitmap(bubble);
		assertEquals(art(R.drawable.brain).getWidth(), bmp.getWidth(brain));
		assertEquals(art(R.drawable.menu_rank).getHeight(), bmp.getHeight(rank));
		int again = bmp.addBitmap(c, R.drawable.bubble);
		assertNotEquals(brain, again);
		assertNotEquals(rank, again);
		assertEquals(art(R.drawable.brain).getHeight(), bmp.getHeight(brain));
		assertEquals(art(R.drawable.bubble).getWidth(), bmp.getWidth(again));
	}

	@Test
	public void boundsInIsTheWholeBitmapAndBoundsOutTakesEachForm() {
		int w = art(R.drawable.brain).getWidth(), h = art(R.drawable.brain).getHeight();
		int id = bmp.addBitmap(c, R.drawable.brain);
		assertEquals(new Rect(0, 0, w, h), bmp.getBoundsIn(id));
		assertEquals(new Rect(0, 0, w, h), bmp.getBoundsOut(id));
		// resized by scaleX * scale and scaleY * scale, centred on 100,200
		int s = bmp.addBitmap(c, R.drawable.brain, 1.5f, 0.5f, 2f, 100, 200, true, true);
		// The arguments run scaleX 1.5, scaleY 0.5, scale 2, so the width is 1.5 × 2 = 3 times w
		// and the height 0.5 × 2 = 1 times h.
		int sw = Math.round(w * 3f), sh = h;
		assertEquals(new Rect(0, 0, sw, sh), bmp.getBoundsIn(s));
		assertEquals(new Rect(100 - sw / 2, 200 - sh / 2, 100 - sw / 2 + sw, 200 - sh / 2 + sh), bmp.getBoundsOut(s));

		Rect r = new Rect(1, 2, 3, 4);
		bmp.setBoundsOut(id, r);
		// Moving the passed Rect afterwards must leave the stored bounds unchanged.
		r.offset(10, 10);
		assertEquals(new Rect(1, 2, 3, 4), bmp.getBoundsOut(id));
		bmp.setBoundsOut(id, 5, 6, 7, 8);
		assertEquals(new Rect(5, 6, 7, 8), bmp.getBoundsOut(id));
		// Centre 480,800 at scale 0.5 halves the size, so each side sits a quarter of the width or
		// height from the centre.
		bmp.setBoundsOut(id, 480f, 800f, 0.5f);
		assertEquals(new Rect((int) (480 - w / 4f), (int) (800 - h / 4f), (int) (480 + w / 4f), (int) (800 + h / 4f)), bmp.getBoundsOut(id));
		assertEquals(0.5f, bmp.getScale(id), 0);
		Measurements m = new Measurements();
		m.centerX = 540;
		m.centerY = 960;
		m.adHeight = 100;
		// With 40 and adHeight 100 the expected centre is x 540 and y 900, which is 60 above
		// m.centerY, at full size; the input bounds stay the whole bitmap.
		bmp.setBoundsOut(id, 40, m, true);
		assertEquals(new Rect((int) (540 - w / 2f), (int) (900 - h / 2f), (int) (540 + w / 2f), (int) (900 + h / 2f)), bmp.getBoundsOut(id));
		assertEquals(new Rect(0, 0, w, h), bmp.getBoundsIn(id));
	}
}
