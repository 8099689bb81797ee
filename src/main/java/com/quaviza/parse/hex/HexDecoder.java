/*
 * Converts one hexadecimal digit character to its value, 0 to 15, through a table indexed by
 * character code; upper and lower case both work.
 */
package com.quaviza.parse.hex;

import java.util.Arrays;

public final class HexDecoder {
	/**
	 * Value of each hex digit character, -1 for characters that are not hex digits.
	 */
	private static final int[] DIGIT_VALUES = new int[103];
	static {
		// Filling with -1 first marks every code not assigned below as invalid, and the size of
		// 103 reaches just past 'f', which is code 102.
		Arrays.fill(DIGIT_VALUES, -1);
		DIGIT_VALUES['0'] = 0;
		DIGIT_VALUES['1'] = 1;
		DIGIT_VALUES['2'] = 2;
		DIGIT_VALUES['3'] = 3;
		DIGIT_VALUES['4'] = 4;
		DIGIT_VALUES['5'] = 5;
		DIGIT_VALUES['6'] = 6;
		DIGIT_VALUES['7'] = 7;
		DIGIT_VALUES['8'] = 8;
		DIGIT_VALUES['9'] = 9;
		DIGIT_VALUES['A'] = 10;
		DIGIT_VALUES['B'] = 11;
		DIGIT_VALUES['C'] = 12;
		DIGIT_VALUES['D'] = 13;
		DIGIT_VALUES['E'] = 14;
		DIGIT_VALUES['F'] = 15;
		DIGIT_VALUES['a'] = 10;
		DIGIT_VALUES['b'] = 11;
		DIGIT_VALUES['c'] = 12;
		DIGIT_VALUES['d'] = 13;
		DIGIT_VALUES['e'] = 14;
		DIGIT_VALUES['f'] = 15;
	}

	public static int decodeHexDigit(int b) {
		int val = -1;
		try {
			// A code below 0 or above 102, such as 'g' at 103, throws here, is caught, and ends in
			// the same IllegalArgumentException as an unmapped code.
			val = DIGIT_VALUES[b];
		} catch (IndexOutOfBoundsException ignore) {
		}
		if (val == -1)
			throw new IllegalArgumentException("Invalid hex digit " + b);
		return val;
	}
}
