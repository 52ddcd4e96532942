/*
 * Tests whether a char falls in a fixed list of sixteen Unicode blocks that mixes CJK blocks with
 * Latin and punctuation blocks, so isCjk is true for plain ASCII letters as well as Han
 * characters. The list is built once in a static initializer and searched linearly.
 */
package com.tormedex.reader.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnicodeBlocks {
	private static List cjkBlocks = new ArrayList();

	static {
		cjkBlocks.addAll(Arrays.asList(
				Character.UnicodeBlock.CJK_COMPATIBILITY,
				Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS,
				Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
				Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT,
				Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT,
				Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
				Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
				Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
				Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
				Character.UnicodeBlock.BASIC_LATIN,
				Character.UnicodeBlock.LATIN_1_SUPPLEMENT,
				Character.UnicodeBlock.LATIN_EXTENDED_A,
				Character.UnicodeBlock.GENERAL_PUNCTUATION,
				Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS,
				Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL,
				Character.UnicodeBlock.LATIN_EXTENDED_B
		));

	}

	public static boolean isCjk(char c) {
		// Values below 6 are rejected before the lookup even though they lie in BASIC_LATIN.
		if (c < 6)
			return false;
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return cjkBlocks.contains(block);
	}
}
