/*
 * Renders a SYMBOL field. The numeric code becomes the starting run's text, and the run is shown
 * and added to the paragraph layout. Any \s size and \f font switches are then applied to that
 * run's style.
 */
package com.quaviza.synedor.layout2;

import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.layout.LayoutState;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.TextRun;

import java.util.ArrayList;

public final class SymbolField extends Field2 {

	@Override
	public void render(Context ctx, ParagraphNode p,
			ArrayList<TextRun> elements) {
		final String code = this.code;
		final FieldCharRun element = this.element;
		// Empty parts from repeated spaces are skipped, so values holds the tokens first and nulls
		// after. Example: "SYMBOL 61623 \f Symbol" gives SYMBOL, 61623, \f, Symbol.
		String[] parts = code.trim().split(" ");
		String[] values = new String[parts.length];
		int count = 0;
		for (String part : parts) {
			if (TextUtils.isEmpty(part)) {
				continue;
			}
			values[count++] = part;
		}		
		ParagraphLayout layout = p.getContentInfo();		
		LayoutState ls = p.getStyleState();
		if (layout == null) {
			layout = new ParagraphLayout(ctx, ls, 0);
			p.setDelegate(layout);
		}
		try {
			boolean font = indexOfArg(parts, "\\a") < 0;
			char[] result = new char[2];
			// values[1] must be a number; otherwise the exception is printed and the run is not
			// added. Without \a, the second char takes the next 16 bits, so codes below 65536 give
			// it 0.
			long code1 = Long.parseLong(values[1]);
			result[0] = (char) (code1 & 0x0000FFFF);
			if (font) {
				result[1] = (char) ((code1 >> 16) & 0x0000FFFF);
			}
			element.setText(new String(result));
			element.isHidden = false;
			layout.addRun(element);
			
			// Switches at index 0 are ignored, and size and font are set after the run is already
			// added.
			int indexOfArg = indexOfArg(values, "\\s");
			if (indexOfArg > 0 && indexOfArg + 1 < values.length) {
				element.style.runProps.size = Integer.parseInt(values[indexOfArg + 1]);
			}
			indexOfArg = indexOfArg(values, "\\f");
			if (indexOfArg > 0 && indexOfArg + 1 < values.length) {
				element.style.runProps.fonts.setSymbolFont(values[indexOfArg + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null entries never match because equalsIgnoreCase returns false for null.
	 */
	private static int indexOfArg(String[] values, String arg){
		int counter = 0;
		for (String value : values) {
			// в массиве после пустых частей остаются null
			if (arg.equalsIgnoreCase(value)) {
				return counter;
			}
			++counter;
		}	
		return -1;
	}

}
