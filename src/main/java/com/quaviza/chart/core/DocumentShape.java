/*
 * Holds a shape's naming, layout, color, tick-mark, axis and renderer properties behind plain
 * accessors, and adds static helpers that identify a file from its leading bytes. detectFileType
 * reads up to 20 bytes, tries readLittleEndianLong and then containsZipSignature on them, and maps
 * the outcome to a result string. The static helpers share no state with the instance fields.
 */
package com.quaviza.chart.core;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.render.style.HexDump;
import com.quaviza.drawing.line.LineFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DocumentShape {
	private String name;
	private boolean deleted = false;
	private String id = null;

	private DocElement element = null;// 渲染元素
	private Renderer renderer = null;// 渲染对象

	private String title = null;

	/**
	 * Offsets, like width and height, stay NaN until a setter stores a value.
	 */
	private float leftOffset = Float.NaN;
	private float topOffset = Float.NaN;
	private int lineWidth = 1;

	private int color = 0XFF000000;
	private String majorTickMark = null;
	private String minorTickMark = null;
	private String tickLblPos = null;
	private String fontSize = null;
	private String axisType = null;

	private Renderer fillRenderer = null;// 填充渲染器
	private Renderer lineRenderer = null;// 线条渲染器
	private float width = Float.NaN;// 宽度，默认为NaN
	private float height = Float.NaN;// 高度，默认为NaN
	private int alpha = 0;

	private LineFormat lineFormat = null;// 线条格式

	/**
	 * Returns -1 for arrays shorter than 8. If the first four bytes, combined as an int, equal the
	 * signature value that containsZipSignature also looks for, that int is returned at once.
	 */
	public static long readLittleEndianLong(byte[] b, int start) {
		if (b.length < 8) {
			return -1;
		}
		long num = (b[3] << 24) + (b[2] << 16) + (b[1] << 8) + b[0];
		if (num == 67324752)
			return num;

		// The loop shifts eight times, which pushes this initial b[7] out entirely, so b[7] ends
		// as the most significant byte and b[0] as the least; for example, bytes 01 00 00 00 00 00
		// 00 00 give 1.
		long num2 = b[7] & 0xFF;
		for (int i = 7; i >= 0; i--) {
			num2 = (num2 << 8) | (b[i] & 0xFF);
		}
		return num2;
	}

	/**
	 * Returns the empty string when path is not an existing regular file; otherwise it returns one
	 * of two fixed strings for the recognised signatures, or read:<len>:<hex> as a fallback.
	 */
	public static String detectFileType(String path) {
		String result = "";

		File file = new File(path);
		if (!file.isFile() || !file.exists())
			return result;

		InputStream in = null;
		byte[] ID = new byte[20];
		int len = 0;
		// A read failure is printed and leaves len at 0, and an empty file makes read return -1;
		// either way fileID stays 0 and the fallback string is produced.
		try {
			in = new FileInputStream(file);
			len = in.read(ID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		long fileID = 0;
		if (len >= 8)
			fileID = readLittleEndianLong(ID, 0);
		if (fileID == -2226271756974174256L) {
			result = "0xE11AB1A1E011CFD0L";
		} else if (fileID == 67324752L || containsZipSignature(ID, len)) {
			// zip格式，如docx、xlsx等
			result = "0x04034b50";
		} else {
			// The whole 20-byte buffer is hex-dumped, including the zero bytes past len.
			result = "read:" + len + ":" + HexDump.toHex(ID);
		}
		return result;
	}

	/**
	 * Slides a 4-byte window over the first len bytes, combining each window little-endian, and
	 * returns true at the first match; with len 20, offsets 0 through 16 are tested.
	 */
	private static boolean containsZipSignature(byte[] b, int len) {
		if (len < 8)
			return false;

		boolean result = false;
		int start = 0;
		while ((start + 3) < len) {
			int num = (b[start + 3] << 24) + (b[start + 2] << 16) + (b[start + 1] << 8) + b[start];
			if (num == 67324752) {
				result = true;
				break;
			} else {
				start++;
			}
		}
		return result;
	}

	public String getAxisType() {
		return axisType;
	}

	public void setAxisType(String axisType) {
		this.axisType = axisType;
	}

	public String getMinorTickMark() {
		return minorTickMark;
	}

	public void setMinorTickMark(String minorTickMark) {
		this.minorTickMark = minorTickMark;
	}

	public String getTickLblPos() {
		return tickLblPos;
	}

	public void setTickLblPos(String tickLblPos) {
		this.tickLblPos = tickLblPos;
	}

	public void setID(String ID) {
		this.id = ID;
	}

	public String getID() {
		return this.id;
	}

	public String getName() {
		return name;
	}

	public boolean isDelete() {
		return deleted;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public void setLeftOffset(float l) {
		leftOffset = l;
	}

	public float getLeftOffset() {
		return leftOffset;
	}

	public void setTopOffset(float t) {
		topOffset = t;
	}

	public float getTopOffset() {
		return topOffset;
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public DocElement getElement() {
		return element;
	}

	public void setElement(DocElement element) {
		this.element = element;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getMajorTickMark() {
		return majorTickMark;
	}

	public void setMajorTickMark(String majorTickMark) {
		this.majorTickMark = majorTickMark;
	}

	public void setDeleted(boolean value) {
		this.deleted = value;
	}

	public Renderer getFillRenderer() {
		return fillRenderer;
	}

	public void setFillRenderer(Renderer fillRenderer) {
		this.fillRenderer = fillRenderer;
	}

	public Renderer getLineRenderer() {
		return lineRenderer;
	}

	public void setLineRenderer(Renderer lineRenderer) {
		this.lineRenderer = lineRenderer;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
