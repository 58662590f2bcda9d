/*
 * Exercises ResultsInterface with no Activity: setPageCount rounds results up to pages of 25 with
 * at least one page, and presses across a 900-wide bar move between pages or set the exit state.
 */
package com.jalrilor.wordbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsInterfaceTest {
	final ResultsInterface bar = new ResultsInterface(RuntimeEnvironment.getApplication());

	@Test
	public void twentyFiveResultsAPageAndAtLeastOne() {
		// Each pair is results then expected pages, e.g. 51 needs three: 25, 25 and 1.
		long[][] cases = {{0, 1}, {1, 1}, {25, 1}, {26, 2}, {50, 2}, {51, 3}};
		for (long[] c : cases) {
			bar.setPageCount(c[0]);
			assertEquals("" + c[0], c[1], bar.pageCount);
		}
	}

	int press(float x) {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0);
		assertTrue(bar.onTouchEvent(e));
		e.recycle();
		return bar.getCurrentPage();
	}

	@Test
	public void prevAndNextStayWithinThePages() {
		// layoutDone is set directly, since the bar is never laid out here; the left, right and
		// middle of the width act as previous, next and exit.
		bar.layoutDone = true;
		bar.setDisplayWidth(900);
		bar.setPageCount(51);
		assertEquals(1, press(100));
		assertEquals(2, press(800));
		assertEquals(3, press(800));
		assertEquals(3, press(800));
		assertEquals(2, press(100));
		assertFalse(bar.getExitState());
		assertEquals(2, press(450));
		assertTrue(bar.getExitState());
	}
}
