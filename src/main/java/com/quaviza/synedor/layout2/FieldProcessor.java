/*
 * Collects the runs of a field as they are read and builds the field once its end char arrives.
 * Callers set current, add runs with addElement or addField, then call finishField. finishField
 * walks back from the end to the matching begin char and records flags in fieldDepth. buildField
 * then builds nested fields first, hands the instruction code to a Field2 handler, and removes the
 * field's runs. current and elements hold state between calls.
 */
package com.quaviza.synedor.layout2;

import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.layout.SectionKind;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.TextRun;

import java.util.ArrayList;

public final class FieldProcessor {
	/**
	 * Char types for begin, instruction, separator and end. finishField checks them starting from
	 * the last entry.
	 */
	private int[] levels = new int[] { 0x01, 0x02, 0x04, 0x08 };
	
	public int defaultSize = 22;
	
	private String fieldCode = null;
	
	private String[] prefixes = new String[] { "eq" };
	
	// для текущего поля
	private FieldCharRun current = null;
	
	// элементы текущего поля
	private ArrayList<TextRun> elements = new ArrayList<TextRun>();
	
	public boolean hasCurrent() {
		return current != null;
	}
	
	public void setCurrent(FieldCharRun r) {
		current = r;
	}
	
	/**
	 * Runs given while no field is current are dropped, but addField always appends.
	 */
	public void addElement(TextRun r) {
		if (current != null) {
			elements.add(r);
		}
	}
	
	/**
	 * An open field means the current char is a begin char (type 1).
	 */
	public boolean hasOpenField() {
		FieldCharRun c = current;
		return c != null && c.getFieldCharType() == 1;
	}
	
	public void addField(FieldCharRun r) {
		elements.add(r);
	}
	
	/**
	 * Only depth 0x08 does any work. current must then be set, and the end char is expected to be
	 * the last element. Returns true only when an outermost field was built and flushed.
	 */
	public boolean finishField(int depth, ParagraphNode p, Context ctx) {
		
		boolean builded = false;
		if (depth == 0x08) {
		
			// это закрывающий тег
			FieldCharRun end = current;
			// поиск крайнего открытого
			int begin = elements.size() - 1;
			int level = 0;
			int nextLevel;
			boolean hasText = false;
			boolean hasSeparator = false;
			boolean hasInstrText = false;
			boolean valid = true;
			FieldCharRun begRun = null;
			
			// определяем зависимые открывающие/закрывающие и метку начала поля
			if (end.getFieldCharType() == levels[levels.length - 1]) {	
				nextLevel = levels.length - 1;		
				search:
				for( ; begin >= 0; --begin) {
					TextRun t = elements.get(begin);
					if (t instanceof FieldCharRun) {
						begRun = (FieldCharRun) t;
						// An end char that already has flags belongs to a closed inner field. The
						// scan goes back to a run carrying the nested bit 0x04, and the outer
						// search resumes just before it. If no such run exists, begin reaches -1
						// and the method fails.
						if (begRun.getFieldCharType() == 0x08 && begRun.fieldDepth != 0) {
							-- begin;
							// искать open для  включенного поля
							for ( ; begin >= 0; -- begin) {
								t = elements.get(begin);
								if (t instanceof FieldCharRun &&
										0x04 == (((FieldCharRun) t).fieldDepth & 0x04)) {
									continue search;
								}
							}
							break;
						}
						
						if (4 == begRun.getFieldCharType()) {
							hasSeparator = true;
						} 
						else if (2 == begRun.getFieldCharType()) {
							hasInstrText = true;
						}
					
						// valid checks that the types appear in the order end, separator,
						// instruction, begin while walking back; runs repeating a type keep the
						// level. Example: end, sep, instr, begin steps the level 8→4→2→1 and stays
						// valid. Without a separator, the instr char meets level 4 and valid turns
						// false.
						if (nextLevel >= 0) {
							if (level != begRun.getFieldCharType()) {
								level = levels[nextLevel];
								--nextLevel;
							}
							valid &= level == begRun.getFieldCharType(); 
						}
					
						if (begRun.getFieldCharType() == 0x01) {
							break;
						}
					} else {
						hasText = true;
					}
				}
			}
		
			// проверка на валидность поиска 
			if (begin == -1 || begRun == null) {
				return false;
			}
			
			// установка флагов 
			setFlag(begRun, true, 0x01);
			setFlag(end, true, 0x01);
			// Bits written to fieldDepth: 0x01 seen, 0x02 valid, 0x04 nested (begin is not the
			// first element), 0x08 no separator, 0x10 no text, 0x20 no instruction. Bits are only
			// ever added.
			setFlag(begRun, begin > 0, 0x04); // nested 
			setFlag(begRun, !hasSeparator, 0x08); 
			setFlag(begRun, !hasText, 0x10);
			setFlag(begRun, !hasInstrText, 0x20);
			setFlag(begRun, valid, 0x02);
			setFlag(end, valid, 0x02);
			
			FieldCharRun val = (FieldCharRun)elements.get(begin);
			// поиск на вложенность
			if ((val.fieldDepth & 1) == 1 && (val.fieldDepth & 4) != 4) {
				// строим зависимые поля
				builded = buildField(begin, elements.size() - 1, true, true, p, ctx);
			}
		}

		return builded;
	}
	
	/**
	 * merge says whether result text may show. flush removes the range afterwards and clears
	 * current, and only the outermost call flushes.
	 */
	private boolean buildField(int openIndex, int closeIndex, boolean merge, boolean flush, ParagraphNode p, Context ctx) {
		if (openIndex == -1 || closeIndex == -1) {
			return false;
		}
		
		FieldCharRun opentag = (FieldCharRun) elements.get(openIndex);
		FieldCharRun closetag = (FieldCharRun) elements.get(closeIndex);
		
		// Bit 0x02 is the validity flag from finishField.
		boolean eqField = 2 == (opentag.fieldDepth & 2);
		boolean visible = merge && eqField;
		ArrayList<TextRun> content = new ArrayList<TextRun>();
		
		// копируем значения в контент и вырезаем их в конечном ответе
		String cmd = "";
		FieldCharRun separator = null;
		TextRun lastText = null;
		int separatorIndex = -1;
		int lastFieldType = 0;
		boolean seperatorDetected = false;
		for (int i = openIndex + 1; i <= closeIndex; i++) {
			TextRun element = elements.get(i);
			if (element instanceof FieldCharRun) {
				// A nested begin char is built without flushing up to the next end char. On
				// success the loop jumps to that end; if no end is found, the index is -1 and the
				// char is handled as an ordinary one.
				FieldCharRun fcr = ((FieldCharRun) element);
				
				// строить вложенные поля
				if (fcr.getFieldCharType() == 0x01 && 4 == (fcr.fieldDepth & 4)) {
					// поиск поля
					separatorIndex = findFieldEnd(i, closeIndex, 0x08);
					
					boolean build = buildField(i, separatorIndex, seperatorDetected, false, p, ctx);
					if (build) {
						// после билда, переносим итератор на сепаратор
						i = separatorIndex;	
						continue;
					}
				}
				
				if (fcr.getFieldCharType() == 0x04) {
					// A separator counts only after a nested field or directly after another field
					// char, because a text run resets lastFieldType to 0.
					seperatorDetected = separatorIndex != -1 || lastFieldType != 0;
				}
				else if (fcr.getFieldCharType() == 0x02) {
					// The first instruction char becomes the handler's starting run and decides
					// fieldKind. An "eq" code makes the result text visible.
					if (separator == null) {
						separator = fcr;
						if (isEquation(fcr.getInstrText())) {
							visible = true;
							seperatorDetected = true;
						}
					}
					content.add(element);
					cmd += fcr.getInstrText();
				}
				lastFieldType = fcr.getFieldCharType();
			} else {
				content.add(element);
				// сами плашки скрываются только когда поле нельзя отрисовать
				element.isHidden = !(visible & seperatorDetected);
				
				element.alignment = fieldKind(separator);
				element.inline = true;
				element.breakAfter = false;
				
				// Text runs take the closing char's sourceIndex and are laid out inline with no
				// break after.
				element.sourceIndex = closetag.sourceIndex;
				if (!element.isHidden) {
					lastText = element;
				}
				lastFieldType = 0;
			}
		}
		
		// постоение операции на зависимом поле 
		Field2 field = Field2.create(cmd, separator);
		if (field != null) {
			field.render(ctx, p, content);
		} 
			
		// Field chars point otherRun at the last shown text, or at the instruction run if none is
		// shown. The removal loop then deletes closeIndex-openIndex+1 elements; for example open 3
		// and close 7 give 5 removals.
		if (flush) {			
			if (lastText == null && separator != null && !separator.isHidden) {
				lastText = separator;
			}

			// символы поля ссылаются на последний видимый текст
			if (lastText != null) {	
				for (int i = openIndex + 1; i <= closeIndex;++i) {
					TextRun element = elements.get(i);
					if (element instanceof FieldCharRun) {
						((FieldCharRun)element).otherRun = lastText;
					}
				}
			}
			
			// remove child fields
			for (int i = 0; i <= closeIndex - openIndex; ++i)
				elements.remove(openIndex);
			
			current = null;
		}
		
		return true;
	}	
	
	/**
	 * Any code starting with a prefix after trimming and lowercasing counts, including longer
	 * words that begin with "eq".
	 */
	private boolean isEquation(String eq) {
		if (TextUtils.isEmpty(eq)) {
			return false;
		}
		eq = eq.trim().toLowerCase();
		boolean result = false;
		for (String p : prefixes) {
			if (eq.startsWith(p)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * A null separator gives VALUE_ONE (text). "NUMPAGES" in any case, or a code containing both
	 * NUMPAGES and MERGEFORMAT, gives VALUE_THREE (page count); otherwise "PAGE" in any case, or a
	 * code containing both PAGE and MERGEFORMAT, gives VALUE_TWO (page number).
	 */
	private static int fieldKind(FieldCharRun separator) {
		int kind = SectionKind.VALUE_ONE;
		if (separator != null) {
			kind = SectionKind.VALUE_ONE;
			String str = separator.getInstrText().trim();
			// NUMPAGES is tested first because a code containing NUMPAGES also contains PAGE.
			if (str.equalsIgnoreCase("NUMPAGEs") ||
					str.contains("NUMPAGES") && str.contains("MERGEFORMAT")) {
				kind = SectionKind.VALUE_THREE;
			} else if (str.equalsIgnoreCase("PAGE") ||
					str.contains("PAGE") && str.contains("MERGEFORMAT")) {
				kind = SectionKind.VALUE_TWO;
			}
		}
		return kind;
	}
	
	/**
	 * Returns the first end char from start to end inclusive, or -1. Nesting is not counted.
	 */
	private int findFieldEnd(int start, int end, int depth) {
		TextRun r;
		for(; start <= end; ++start) {
			r = elements.get(start);
			if (r instanceof FieldCharRun && 0x08 == ((FieldCharRun) r).getFieldCharType()) {
				return start;
			}
		}
		return -1;
	}
	
	private static void setFlag(FieldCharRun t, boolean hasFlag, int depth) {
		if (t != null && hasFlag) {
			t.fieldDepth |= depth;
		}
	}

}
