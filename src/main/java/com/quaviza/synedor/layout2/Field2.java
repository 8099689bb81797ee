/*
 * Base class for field handlers. create picks a subclass from the field code and gives it the code
 * and the starting run, and FieldProcessor then calls render with the field's runs.
 */
package com.quaviza.synedor.layout2;

import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.TextRun;

import java.util.ArrayList;

public abstract class Field2 {

	static {
		String[] names = { "eq", "PAGE", "AUTONUM" };
	}
	
	String code;
	FieldCharRun element;
	
	/**
	 * Создаёт экземпляр поля
	 * @param code строка поля
	 * @param element FieldChar с которого начинается поле
	 */
	public static Field2 create(String code, FieldCharRun element) {
		if (element == null) {
			return null;
		}
		
		// строка кода поля пустая
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		
		Field2 result = null;
		// Only the "eq" test ignores case. AUTONUMLGL and AUTONUMOUT already begin with AUTONUM,
		// so the first check matches them. Any other code gives null.
		if (code.trim().toLowerCase().startsWith("eq \\")) {
			result = new EquationField();
		} else if ( code.trim().startsWith("AUTONUM") ||
				code.trim().startsWith("AUTONUMLGL") ||
				code.trim().startsWith("AUTONUMOUT")) {
			result = new AutoNumberField();
		} else if ( code.trim().startsWith("SYMBOL")) {
			result = new SymbolField();
		}
		if (result != null) {
			result.code = code;
			result.element = element;
		}
		return result;
	}
	
	public abstract void render(Context ctx, ParagraphNode p, ArrayList<TextRun> content);
}
