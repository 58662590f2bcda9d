/*
 * Pins GamePoints.getPoints to a digit table indexed by letter, checking each letter in both
 * cases, a few whole words and edge inputs.
 */
package com.jalrilor.wordbrain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GamePointsTest {
	final GamePoints points = new GamePoints();

	@Test
	public void lettersScoreByTheTablePlusLengthMinusThree() {
		String values = "12211221143121124111132424"; // A to Z
		for (char c = 'A'; c <= 'Z'; c++) {
			int value = values.charAt(c - 'A') - '0';
			// For one letter, table value plus length minus three is the value minus two, in upper
			// and lower case alike.
			assertEquals("" + c, value - 2, points.getPoints("" + c));
			assertEquals("" + c, value - 2, points.getPoints("" + Character.toLowerCase(c)));
		}
		assertEquals(4, points.getPoints("CAT"));
		assertEquals(8, points.getPoints("WORDS"));
		assertEquals(11, points.getPoints("quiz"));
		assertEquals(2, points.getPoints("AB"));
		assertEquals(0, points.getPoints(""));
		// a character outside A-Z scores nothing but counts in the length
		assertEquals(3, points.getPoints("A-B"));
	}
}
