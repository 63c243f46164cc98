/*
 * Static helpers that parse quoted title and url pairs from config entries, read a text asset into
 * one string, and map an index from 1 to 8 to one of eight fallback cover drawables, small or
 * large.
 */
package com.synodex.helper;

import android.content.Context;

import com.synodex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class Helper {

	/**
	 * Fills title[i] and url[i] from the first two comma-separated fields of each entry, dropping
	 * each field's first and last character: an entry "A","B" gives A and B. Both arrays must be
	 * at least as long as confignodes, and an empty array changes nothing.
	 */
	public static void parseConfig(String[] confignodes, String[] title,
			String[] url) {
		final int number = confignodes.length;
		if (number == 0)
			;
		else {
			for (int i = 0; i < number; i++) {
				String titletemp = confignodes[i].split(",")[0];
				String urltemp = confignodes[i].split(",")[1];
				final int len = titletemp.length();
				final int len1 = urltemp.length();
				// 去掉首尾的引号
				title[i] = (titletemp.substring(1, len - 1));
				url[i] = (urltemp.substring(1, len1 - 1));
			}
		}
	}

	/**
	 * Lines are joined with no separator, so line breaks are lost; any encoding or IO failure
	 * returns an empty string and discards what was already read.
	 */
	public static String readConfig(Context context, String filename) {
		InputStream inputFile;
		String StrSummary = "";
		try {
			inputFile = context.getResources().getAssets().open(filename);
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					inputFile, "utf-8"));
			String str = null;
			while ((str = bf.readLine()) != null) {
				StrSummary += str;
			}
			bf.close();inputFile.close();
		} catch (UnsupportedEncodingException e) {
			StrSummary = "";
		} catch (IOException e) {
			StrSummary = "";
		}
		return StrSummary;
	}

	public static int getRandomCover_index() {
		Random r = new Random();
		// nextInt(8) yields 0 to 7, so the result is 1 to 8, the range that both cover lookups
		// map.
		return r.nextInt(8) + 1;
	}

	/**
	 * Any number outside 1 to 8 returns 0 instead of a drawable id; getRandomCover_big does the
	 * same.
	 */
	public static int getRandomCover_small(int num) {
		if (num == 1)
			return R.drawable.x1;
		else if (num == 2)
			return R.drawable.x2;
		else if (num == 3)
			return R.drawable.x3;
		else if (num == 4)
			return R.drawable.x4;
		else if (num == 5)
			return R.drawable.x5;
		else if (num == 6)
			return R.drawable.x6;
		else if (num == 7)
			return R.drawable.x7;
		else if (num == 8)
			return R.drawable.x8;
		else
			return 0;
	}

	public static int getRandomCover_big(int num) {
		if (num == 1)
			return R.drawable.big_cover1;
		else if (num == 2)
			return R.drawable.big_cover2;
		else if (num == 3)
			return R.drawable.big_cover3;
		else if (num == 4)
			return R.drawable.big_cover4;
		else if (num == 5)
			return R.drawable.big_cover5;
		else if (num == 6)
			return R.drawable.big_cover6;
		else if (num == 7)
			return R.drawable.big_cover7;
		else if (num == 8)
			return R.drawable.big_cover8;
		else
			return 0;
	}
}
