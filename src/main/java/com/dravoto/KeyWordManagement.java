/*
 * Keeps the keyword pool as one comma-joined string under KEYWORDS in the KEYWORD preference file,
 * next to an INDEX int. addKeyWord appends a new entry and drops the oldest so at most
 * KEYWORDSLIMITED remain. getKeywords hands out LIMITEDNUM entries starting at INDEX and saves
 * where to resume, so repeated calls rotate through the pool. An empty pool falls back to the
 * fixed list from getOneLine.
 */
package com.dravoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class KeyWordManagement {
	/**
	 * 保存关键字，已存在则忽略
	 */
	public static void addKeyWord(Context context, String message) {
		SharedPreferences sp = context.getSharedPreferences(Config.KEYWORD, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		String _key = sp.getString(Config.KEYWORDS, "");
		if (_key.equals("")) {
			_key = message;
		} else {
			// Whole entries are compared, so a message found inside a longer stored keyword is
			// still added.
			if (("," + _key + ",").contains("," + message + ",")) {
				return;
			} else {
				_key += "," + message;
			}
		}
		// Reached only after a new entry was appended; a message containing a comma becomes
		// several entries once the string is split.
		_key = deleteExpiredKeywords(context, _key);
		editor.putString(Config.KEYWORDS, _key);
		editor.commit();
	}

	/**
	 * Keeps the newest KEYWORDSLIMITED entries by dropping from the front: 103 entries give delNum
	 * 3, so arr[3] through arr[102] are rejoined.
	 */
	private static String deleteExpiredKeywords(Context context, String _key) {
		if (_key == null) {
			return "";
		}
		if (_key.equals("")) {
			return "";
		}
		String returnKeyString = "";
		String[] arr = _key.split(",");
		int _len = arr.length;
		int _keywordlimitednum = Config.KEYWORDSLIMITED;
		if (_len > _keywordlimitednum) {
			// 如果大于限制数目，则删除多余的冗余数目
			int delNum = _len - _keywordlimitednum;
			for (int i = delNum; i < _len; i++) {
				if (returnKeyString.equals("")) {
					returnKeyString = arr[i];
				} else {
					returnKeyString += "," + arr[i];
				}
			}
		} else {
			returnKeyString = _key;
		}
		return returnKeyString;
	}

	private static void setIndex(Context context, int index) {
		SharedPreferences sp = context.getSharedPreferences(Config.KEYWORD, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(Config.INDEX, index);
		editor.commit();

		Log.i(Config.INDEX, index + "");
	}

	public static String[] getKeywords(Context context, boolean ifOnlineUpdate) {
		SharedPreferences sp = context.getSharedPreferences(Config.KEYWORD, Context.MODE_PRIVATE);
		String _key = sp.getString(Config.KEYWORDS, "");
		String[] strResult = null;
		if (_key.equals("")) {
			// 如果关键词数据库为空
			strResult = getOneLine(ifOnlineUpdate);
		} else {
			int index = sp.getInt(Config.INDEX, 0);
			String[] arr = _key.split(",");
			int _len = arr.length;
			List<String> keywords = new ArrayList<String>();
			int keywordNum = 0;
			while (keywordNum < Config.LIMITEDNUM) {
				if (index >= _len) {
					break;
				}
				keywords.add(arr[index]);
				keywordNum++;
				index++;
			}
			// Wraps to the start only when the first pass ran off the end short of LIMITEDNUM. A
			// pool of 12 at INDEX 10 yields entries 10 and 11, then 0 to 7, and saves 8. A pool of
			// 4 at INDEX 0 yields each entry twice and saves 4. A saved INDEX beyond the pool
			// takes nothing, returns an empty array and is saved again unchanged.
			if (index == _len && keywordNum < Config.LIMITEDNUM) {
				index = 0;
				while (keywordNum < Config.LIMITEDNUM) {
					if (index >= _len) {
						break;
					}
					keywords.add(arr[index]);
					keywordNum++;
					index++;
				}
				setIndex(context, index);
			} else {
				setIndex(context, index);
			}
			strResult = getStringArray(keywords);
		}
		return strResult;
	}


	public static String[] getOneLine(boolean ifOnlineUpdate) {
		String[] oneLine;
		// The flag does not change the result; both branches build the same ten keywords.
		if (ifOnlineUpdate) {
			oneLine = new String[] { "武动乾坤", "遮天", "很纯很暧昧", "斗破苍穹", "傲世九重天", "凡人修仙传", "杀神", "异世邪君", "校花的贴身高手",
					"黑道特种兵" };
		} else {
			oneLine = new String[] { "武动乾坤", "遮天", "很纯很暧昧", "斗破苍穹", "傲世九重天", "凡人修仙传", "杀神", "异世邪君", "校花的贴身高手",
					"黑道特种兵" };

		}
		return oneLine;
	}

	private static String[] getStringArray(List<String> keywords) {
		int _len = keywords.size();
		String[] strArray = new String[_len];
		for (int i = 0; i < _len; i++) {
			strArray[i] = keywords.get(i);
		}
		return strArray;
	}

	private static List<String> getTotalKeywordList(String _key) {
		List<String> totalKeywordList = new ArrayList<String>();
		if (_key == null) {
			return totalKeywordList;
		} else if (_key.equals("")) {
			return totalKeywordList;
		}

		String[] arr = _key.split(",");
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			totalKeywordList.add(arr[i]);
		}
		return totalKeywordList;

	}

}
