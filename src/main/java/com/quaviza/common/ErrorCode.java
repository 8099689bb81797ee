/*
 * Defines a fixed table of error codes as objects holding an int code, an optional user-facing
 * message and an optional category. The constructors are private, so every instance comes from the
 * static initialiser, and only some of them are kept in public static fields. toBundle packs a
 * code into an Android Bundle, and toString gives a one-line form for logs.
 */
package com.quaviza.common;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 统一错误码
 */
public final class ErrorCode {
	private int errorCode = 0; // 错误码
	private String message = null; // 错误提示信息
	/**
	 * Set only by the three-argument constructor; the table uses "UNEXPECTEDFILE" for it.
	 */
	private String category = null;
	/**
	 * Code 0 matches the field's default value.
	 */
	public static final ErrorCode SUCCESS = new ErrorCode(0);
	/**
	 * A null message means toBundle leaves out "errmsg" for this code.
	 */
	public static final ErrorCode UNKNOWN_ERROR = new ErrorCode(-100, null);
	public static final ErrorCode FORMAT_ERROR = new ErrorCode(-101, "文件格式错误，无法打开");
	public static final ErrorCode FILE_NOT_FOUND = new ErrorCode(-102, "文件已不存在");

	/**
	 * These blank finals are each assigned exactly once in the static block below, which Java
	 * requires.
	 */
	public static final ErrorCode GENERIC_ERROR;
	public static final ErrorCode WORD_GENERIC_ERROR;
	public static final ErrorCode WORD_UNSUPPORTED;
	public static final ErrorCode WORD_PASSWORD;
	public static final ErrorCode WORD_CORRUPT_16;
	public static final ErrorCode WORD_DAMAGED;
	public static final ErrorCode WORD_PARSE_FAILED;
	public static final ErrorCode NOT_WORD_FORMAT; // 非Word文档
	public static final ErrorCode WORD_ERROR_17;
	public static final ErrorCode WORD_ERROR_18;
	public static final ErrorCode WORD_ERROR_19;
	public static final ErrorCode WORD_ERROR_20;
	public static final ErrorCode WORD_ERROR_20_ALT;
	public static final ErrorCode CANCELLED;
	public static final ErrorCode WRONG_PASSWORD;
	public static final ErrorCode OPEN_FAILED;
	public static final ErrorCode LAYOUT_FAILED;
	public static final ErrorCode SAVE_FAILED;

	static {
		CANCELLED = new ErrorCode(-1);
		GENERIC_ERROR = new ErrorCode(100000);
		// Instances not stored in a field are built and then dropped, so codes such as 50000
		// cannot be reached from outside this class.
		new ErrorCode(50000);
		new ErrorCode(80000);
		new ErrorCode(80099);
		new ErrorCode(50014, null, "UNEXPECTEDFILE");
		new ErrorCode(50017, null, "UNEXPECTEDFILE");
		new ErrorCode(80001, null, "UNEXPECTEDFILE");
		new ErrorCode(800016, null, "UNEXPECTEDFILE");
		new ErrorCode(50001, "非PPT格式文件", "UNEXPECTEDFILE");
		new ErrorCode(50002, "暂不支持打开Office95及之前版本的文档");
		WRONG_PASSWORD = new ErrorCode(50003, "文档解密失败");
		new ErrorCode(50011, "文档解析失败");
		new ErrorCode(50012, "文档解析失败");
		new ErrorCode(50013, "文档解析失败");
		new ErrorCode(50015, "文件太大，暂不支持打开");
		new ErrorCode(50016, "文件格式错误，无法打开", "UNEXPECTEDFILE");
		// 50001 is also built above with a different message; the two are separate objects.
		new ErrorCode(50001, "文件或有损坏，无法打开");
		new ErrorCode(800012, "文件或有损坏，无法打开");
		new ErrorCode(800013, "文件或有损坏，无法打开");
		new ErrorCode(800014, "文件或有损坏，无法打开");
		new ErrorCode(800017, "文件或有损坏，无法打开");
		new ErrorCode(800018);
		WORD_GENERIC_ERROR = new ErrorCode(70000);
		WORD_UNSUPPORTED = new ErrorCode(70099);
		WORD_PASSWORD = new ErrorCode(70098);
		WORD_CORRUPT_16 = new ErrorCode(700016);
		WORD_DAMAGED = new ErrorCode(700012, "文件或有损坏，无法打开");
		LAYOUT_FAILED = new ErrorCode(700013, "文件或有损坏，无法打开");
		WORD_PARSE_FAILED = new ErrorCode(700014, "文件或有损坏，无法打开");
		// 700015 is built again further down as an unrelated, discarded object.
		NOT_WORD_FORMAT = new ErrorCode(700015, "非Word格式文件", "UNEXPECTEDFILE");
		WORD_ERROR_17 = new ErrorCode(700017);
		WORD_ERROR_18 = new ErrorCode(700018);
		WORD_ERROR_19 = new ErrorCode(700019);
		WORD_ERROR_20 = new ErrorCode(700020);
		new ErrorCode(40000);
		new ErrorCode(40001);
		new ErrorCode(40002);
		new ErrorCode(40003);
		new ErrorCode(40004);
		new ErrorCode(40005);
		new ErrorCode(40006);
		SAVE_FAILED = new ErrorCode(70001);
		new ErrorCode(70002);
		new ErrorCode(700015);
		// Same code as WORD_ERROR_20 but a distinct object: == between the two is false, while
		// getErrorCode returns 700020 for both.
		WORD_ERROR_20_ALT = new ErrorCode(700020);
		new ErrorCode(90000);
		new ErrorCode(90027);
		new ErrorCode(100002);
		new ErrorCode(90001);
		new ErrorCode(90016);
		new ErrorCode(90012, "文件或有损坏，无法打开");
		new ErrorCode(90013, "文件或有损坏，无法打开");
		new ErrorCode(90014, "文件或有损坏，无法打开");
		OPEN_FAILED = new ErrorCode(90021, "文件打开失败");
		new ErrorCode(90018, "文件或有损坏，无法打开", "UNEXPECTEDFILE");
		new ErrorCode(90019, "文件或有损坏，无法打开");
		new ErrorCode(90002);
		new ErrorCode(90015);
		new ErrorCode(90017);
		new ErrorCode(90032);
		new ErrorCode(100001);
		new ErrorCode(90020);
		new ErrorCode(90022);
		new ErrorCode(90023);
		new ErrorCode(90024);
		new ErrorCode(90025);
		new ErrorCode(90026);
		new ErrorCode(90029);
		new ErrorCode(90030);
		new ErrorCode(90031);
		// Code 90032 is also built above without a message.
		new ErrorCode(90032, "暂不支持旧版本(Office95及以前)的Excel文件.", "UNEXPECTEDFILE");
		new ErrorCode(90033);
		new ErrorCode(90034);
		new ErrorCode(90035);
		new ErrorCode(90036);
	}

	/**
	 * message and category stay null here.
	 */
	private ErrorCode(final int errorCode) {
		this.errorCode = errorCode;
	}

	private ErrorCode(final int errorCode, final String msg) {
		this.errorCode = errorCode;
		this.message = msg;
	}

	private ErrorCode(final int errorCode, final String msg, final String category) {
		this.errorCode = errorCode;
		this.message = msg;
		this.category = category;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getMessage() {
		return message;
	}

	/**
	 * "errcode" is always present, while "errmsg" and "category" are added only when non-empty.
	 * NOT_WORD_FORMAT gives all three keys (700015, its message, "UNEXPECTEDFILE"); GENERIC_ERROR
	 * gives only errcode 100000.
	 */
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("errcode", this.errorCode);

		if (!TextUtils.isEmpty(message))
			bundle.putString("errmsg", this.message);
		if (!TextUtils.isEmpty(category)) {
			bundle.putString("category", this.category);
		}
		return bundle;
	}

	@Override public final String toString() {
		// A missing message prints as "null", e.g. "code:-1 \tmsg:null" for CANCELLED.
		return "code:" + this.errorCode + " \tmsg:" + this.message;
	}
}
