/*
 * Names the six date styles and parses a style from a text name.
 */
package com.quaviza.layout;

import android.text.TextUtils;

public enum DateStyle {
	dayLong,
	dayShort,
	monthLong,
	monthShort,
	yearLong,
	yearShort;

	/**
	 * 匹配名称
	 * @param name
	 * @return
	 */
	public static DateStyle parse(String name) {
		// The match is case-sensitive against the constant name, so "DayLong", null, empty or
		// unknown text all fall back to dayLong.
		if(!TextUtils.isEmpty(name)) {
			DateStyle[] values = DateStyle.values();
			for(DateStyle style : values) {
				if(TextUtils.equals(style.name(), name)){
					return style;
				}
			}
		}
		return dayLong;
	}
}
