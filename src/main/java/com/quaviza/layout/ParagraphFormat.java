package com.quaviza.layout;

import java.util.Objects;

/**
 * 段落格式
 * 左缩进、右缩进、首行、悬挂、段前、段后、大纲级别
 */
public final class ParagraphFormat {
	public Float leftIndent = null;
	public Float rightIndent = null;
	public Float firstLine = null;
	public Float hanging  = null;
	public Float spaceBefore  = null;
	public Float spaceAfter   = null;
	/**大纲级别*/
	public Integer outlineLevel  = null;
	/** Indents in character widths: hangingChars and firstLineChars in chars, leftChars in hundredths of a char. */
	public Float hangingChars = null;
	public Float firstLineChars = null;
	public Integer leftChars = null;

	/**
	 * 只复制
	 * @param source
	 */
	public final void copyFrom(ParagraphFormat source) {
		// A null source leaves every field as it was; otherwise all ten are overwritten, nulls
		// included.
		if(source == null) {
			return;
		}
		this.leftIndent   = source.leftIndent;
		this.rightIndent  = source.rightIndent;
		this.firstLine    = source.firstLine;
		this.hanging      = source.hanging;
		this.spaceBefore  = source.spaceBefore;
		this.spaceAfter   = source.spaceAfter;
		this.outlineLevel = source.outlineLevel;
		this.hangingChars = source.hangingChars;
		this.firstLineChars = source.firstLineChars;
		this.leftChars = source.leftChars;
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		if (!(object instanceof ParagraphFormat)) {
			return false;
		}

		ParagraphFormat format = (ParagraphFormat) object;

		// All ten fields must match; Float.equals treats two NaN values as equal and 0.0 and
		// -0.0 as different.
		return (this.equalOrNull(this.leftIndent, format.leftIndent) &&
				this.equalOrNull(this.spaceAfter, format.spaceAfter) &&
				this.equalOrNull(this.firstLine, format.firstLine)&&
				this.equalOrNull(this.hanging, format.hanging)&&
				this.equalOrNull(this.spaceBefore, format.spaceBefore) &&
				this.equalOrNull(this.rightIndent, format.rightIndent) &&
				this.equalOrNull(this.outlineLevel, format.outlineLevel) &&
				this.equalOrNull(this.hangingChars, format.hangingChars) &&
				this.equalOrNull(this.firstLineChars, format.firstLineChars) &&
				this.equalOrNull(this.leftChars, format.leftChars));
	}

	@Override
	public final int hashCode() {
		return Objects.hash(leftIndent, rightIndent, firstLine, hanging, spaceBefore, spaceAfter,
				outlineLevel, hangingChars, firstLineChars, leftChars);
	}

	/**
	 * Null matches only null; otherwise the first value's equals decides.
	 */
	private static boolean equalOrNull(Object object, Object other) {
		if (object == null) {
			if (other != null) {
				return false;
			}
		} else if (!(object.equals(other))) {
			return false;
		}
		return true;
	}
}
