/*
 * Checks the keyword pool, which is stored as one comma-joined string under Config.KEYWORDS in the
 * Config.KEYWORD preferences. Adding a word skips exact repeats and keeps only the newest 100.
 * getKeywords first gives the built-in line, then hands out the stored words ten at a time,
 * wrapping round the end of the pool.
 */
package com.dravoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyword pool that feeds the keyword screen and the widget. */
@RunWith(RobolectricTestRunner.class)
public class KeyWordManagementTest {
	private Context context = RuntimeEnvironment.getApplication();

	/**
	 * Reads the pool as stored; a missing key reads as the empty string.
	 */
	private String stored() {
		return context.getSharedPreferences(Config.KEYWORD, Context.MODE_PRIVATE).getString(Config.KEYWORDS, "");
	}

	@Test
	public void addKeyWordSkipsDuplicatesAndKeepsTheNewest100() {
		KeyWordManagement.addKeyWord(context, "w0");
		KeyWordManagement.addKeyWord(context, "w0");
		assertEquals("w0", stored());
		// a word held inside a stored one is a new word
		KeyWordManagement.addKeyWord(context, "w");
		assertEquals("w0,w", stored());

		// The 102 added words bring the pool to 104, so the four oldest (w0, w, w1x, w2x) drop
		// out: w3x leads and w102x ends it.
		for (int i = 1; i < 103; i++) {
			KeyWordManagement.addKeyWord(context, "w" + i + "x");
		}
		String[] arr = stored().split(",");
		assertEquals(100, arr.length);
		assertEquals("w3x", arr[0]);
		assertEquals("w102x", arr[99]);
	}

	@Test
	public void getKeywordsGivesTheBuiltInLineThenWrapsRoundThePool() {
		assertArrayEquals(KeyWordManagement.getOneLine(false), KeyWordManagement.getKeywords(context, false));

		// With 15 words, each call takes the next ten from where the last one stopped: ka to kj,
		// then kk to ko followed by ka to ke after wrapping, then from kf.
		for (int i = 0; i < 15; i++) {
			KeyWordManagement.addKeyWord(context, "k" + (char) ('a' + i));
		}
		assertEquals("ka", KeyWordManagement.getKeywords(context, false)[0]);
		String[] second = KeyWordManagement.getKeywords(context, false);
		assertEquals(10, second.length);
		assertEquals("kk", second[0]);
		assertEquals("ko", second[4]);
		assertEquals("ka", second[5]);
		assertEquals("ke", second[9]);
		assertEquals("kf", KeyWordManagement.getKeywords(context, false)[0]);
	}
}
