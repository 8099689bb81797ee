package com.quaviza.synedor.layout2;

import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.layout.LayoutState;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * AUTONUM, AUTONUMLGL and AUTONUMOUT: each field shows the next number of its document, in the
 * order the fields are built. AUTONUMOUT counts in upper-case roman numerals, the others in arabic
 * digits; the number is followed by a period, or by the character given with \s.
 */
public final class AutoNumberField extends Field2 {

	/** Fields numbered so far, per document. */
	private static final Map<Context, Integer> counters = new WeakHashMap<Context, Integer>();

	@Override
	public void render(Context ctx, ParagraphNode p, ArrayList<TextRun> content) {
		final FieldCharRun element = this.element;
		String[] parts = code.trim().split(" +");
		int number;
		synchronized (counters) {
			Integer last = counters.get(ctx);
			number = last == null ? 1 : last + 1;
			counters.put(ctx, number);
		}
		String separator = ".";
		for (int i = 1; i + 1 < parts.length; i++) {
			if (parts[i].equalsIgnoreCase("\\s")) {
				String value = parts[i + 1].replace("\"", "");
				if (!TextUtils.isEmpty(value)) {
					separator = value.substring(0, 1);
				}
			}
		}
		String label = parts[0].equalsIgnoreCase("AUTONUMOUT") ? toRoman(number) : String.valueOf(number);
		ParagraphLayout layout = p.getContentInfo();
		LayoutState ls = p.getStyleState();
		if (layout == null) {
			layout = new ParagraphLayout(ctx, ls, 0);
			p.setDelegate(layout);
		}
		element.setText(label + separator);
		element.isHidden = false;
		layout.addRun(element);
	}

	private static String toRoman(int number) {
		final int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
		final String[] digits = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			while (number >= values[i]) {
				sb.append(digits[i]);
				number -= values[i];
			}
		}
		return sb.toString();
	}
}
