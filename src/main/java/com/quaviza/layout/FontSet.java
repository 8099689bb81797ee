/*
 * Holds three font names, one for each script range, with a copy constructor that duplicates
 * another set.
 */
package com.quaviza.layout;

public final class FontSet {
	/**
	 * 英文
	 */
	public String ascii;

	/**
	 * 远东
	 */
	public String eastAsia;
	/**
	 * 欧洲
	 */
	public String hAnsi;
	public FontSet(String ascii, String eastAsia, String hAnsi){
		this.ascii = ascii;
		this.eastAsia = eastAsia;
		this.hAnsi = hAnsi;
	}
	public FontSet(FontSet font){
		// Copying from null leaves all three names null.
		if(font != null) {
			this.ascii = font.ascii;
			this.eastAsia = font.eastAsia;
			this.hAnsi = font.hAnsi;
		}
	}
}
