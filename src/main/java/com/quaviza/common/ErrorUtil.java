/*
 * Exception that carries an ErrorCode, plus a helper that flattens any throwable into one string.
 */
package com.quaviza.common;

import java.util.Formatter;

public final class ErrorUtil extends Exception {
	public ErrorCode error;

	public ErrorUtil(ErrorCode error) {
		this.error = error;
	}

	/**
	 * Writes the message, then each frame as [index]class.method(file:line) with no separator; an
	 * empty stack gives only the message, and a null message prints "null".
	 */
	public static String formatStackTrace(Throwable e) {
		StackTraceElement[] elements = e.getStackTrace();
		Formatter format = new Formatter();
		format.format("%s", e.getMessage());
		int i;
		int j = (i = elements.length) != 0 ? 1 : 0;
		int k = 0;
		if (j != 0)
			for (j = k; j < i; j++) {
				format.format("[%d]%s.%s(%s:%d)", Integer.valueOf(j), elements[j].getClassName(), elements[j].getMethodName(), elements[j].getFileName(), Integer.valueOf(elements[j].getLineNumber()));
			}
		String str = format.toString();
		format.close();
		return str;
	}

}
