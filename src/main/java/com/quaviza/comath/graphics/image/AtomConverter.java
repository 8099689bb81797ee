package com.quaviza.comath.graphics.image;

import com.quaviza.comath.core.ArrayOfAtoms;
import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathFont;
import com.quaviza.comath.exception.UnsupportedElementException;
import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.DecorationAtom;
import com.quaviza.comath.layout.atoms.DelimitedBox;
import com.quaviza.comath.layout.atoms.LimitBox;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.MathFraction;
import com.quaviza.comath.layout.atoms.MathMatrix;
import com.quaviza.comath.layout.atoms.MathSubSup;
import com.quaviza.comath.layout.atoms.StackBox;
import com.quaviza.comath.layout.atoms.basic.MathEmpty;
import com.quaviza.comath.layout.atoms.border.BorderBox;
import com.quaviza.comath.layout.atoms.style.BoldAtom;
import com.quaviza.comath.layout.atoms.style.ColorAtom;
import com.quaviza.comath.layout.atoms.symbol.CharSymbol;
import com.quaviza.comath.layout.atoms.symbol.NamedSymbol;
import com.quaviza.comath.model.Bar;
import com.quaviza.comath.model.Brace;
import com.quaviza.comath.model.Container;
import com.quaviza.comath.model.Delimited;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Equation;
import com.quaviza.comath.model.Frame;
import com.quaviza.comath.model.Group2;
import com.quaviza.comath.model.Integral;
import com.quaviza.comath.model.Integral2;
import com.quaviza.comath.model.Limit;
import com.quaviza.comath.model.Link;
import com.quaviza.comath.model.Matrix2;
import com.quaviza.comath.model.Overline;
import com.quaviza.comath.model.Parenthesis;
import com.quaviza.comath.model.Script;
import com.quaviza.comath.model.StyledText;
import com.quaviza.comath.model.Subsuperscript;
import com.quaviza.comath.model.Superscript;
import com.quaviza.comath.model.Symbol;
import com.quaviza.comath.model.Table;
import com.quaviza.comath.model.Text;
import com.quaviza.comath.model.Underbrace;
import com.quaviza.comath.model.Underscript;
import com.quaviza.common.Context;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Turns the formula model (comath.model, type codes 1 to 32) into the atoms FormulaImage lays
 * out.
 */
public final class AtomConverter {
    private static final int BLACK = 0xff000000;

    /** Combining accents and the spacing marks drawn for them; a mark in WIDE stretches. */
    private static final String COMBINING = "\u0300\u0301\u0302\u0303\u0304\u0305\u0306\u0307\u0308\u030c\u20d6\u20d7\u20e1";
    private static final String SPACING = "\u0060\u00b4\u02c6\u02dc\u00af\u00af\u02d8\u02d9\u00a8\u02c7\u2190\u2192\u2194";
    private static final String WIDE = "\u00af\u2190\u2192\u2194";

    private AtomConverter() {
    }

    public static MathBox toAtom(Element2 element, Context context) {
        return convert(element, context.getHelper());
    }

    /**
     * The atom for one model element; a missing part (null) is an empty atom. An element in
     * another color than black is wrapped in that color.
     *
     * @throws UnsupportedElementException for a type code outside 1 to 32
     */
    public static MathBox convert(Element2 element, FormulaContext context) {
        if (element == null) {
            return new MathEmpty(context);
        }
        MathBox atom = plain(element, context);
        return element.color != BLACK ? new ColorAtom(context, atom, Integer.valueOf(element.color), null) : atom;
    }

    private static MathBox plain(Element2 element, FormulaContext context) {
        switch (element.getType()) {
            case 1: case 23: case 24: case 25: case 26: case 27: case 28: case 29: case 30: case 31: case 32:
                return row(((Container) element).getChildren(), context);
            case 2: {
                Text accent = (Text) element;
                String mark = accentMark(accent.text != null ? accent.text : "\u0302");
                return new DecorationAtom(context, convert(accent.content, context), mark, true, WIDE.indexOf(mark.charAt(0)) >= 0);
            }
            case 3: {
                Brace bar = (Brace) element;
                return new DecorationAtom(context, convert(bar.content, context), null, "top".equalsIgnoreCase(bar.alignment), false);
            }
            case 4:
                return convert(((Parenthesis) element).content, context);
            case 5:
                return border((Delimited) element, context);
            case 6:
                return delimiter((Symbol) element, context);
            case 7: {
                ArrayList lines = ((Matrix2) element).items;
                ArrayOfAtoms cells = new ArrayOfAtoms(context);
                for (Object line : lines) {
                    LinkedList<MathBox> cell = new LinkedList<MathBox>();
                    cell.add(convert((Element2) line, context));
                    cells.array.add(cell);
                }
                cells.row = lines.size();
                cells.col = 1;
                return new MathMatrix(context, false, cells, MathMatrix.MATRIX, 2);
            }
            case 8: {
                Equation fraction = (Equation) element;
                return new StackBox(context, convert(fraction.label, context), convert(fraction.body, context));
            }
            case 9: {
                Bar function = (Bar) element;
                AtomCollection result = new AtomCollection(context);
                MathBox name = convert(function.label, context);
                // A function name is spaced like a big operator: a thin space before its argument.
                name.setType(MathFont.BIG_OPERATOR);
                result.add(name);
                result.add(convert(function.content, context));
                return result;
            }
            case 10: {
                Link group = (Link) element;
                String mark = group.getUrl() != null ? group.getUrl() : "\u23df";
                return new DecorationAtom(context, convert(group.content, context), mark, "top".equalsIgnoreCase(group.getText()), true);
            }
            case 11: {
                Limit lower = (Limit) element;
                return new LimitBox(context, true, convert(lower.content, context), null, convert(lower.label, context));
            }
            case 12: {
                Underbrace upper = (Underbrace) element;
                return new LimitBox(context, true, convert(upper.content, context), convert(upper.label, context), null);
            }
            case 13:
                return matrix((Table) element, context);
            case 14: {
                Integral2 nary = (Integral2) element;
                String sign = nary.getStyle() != null && nary.getStyle().fontFamily != null
                        && nary.getStyle().fontFamily.length() > 0 ? nary.getStyle().fontFamily : "\u222b";
                AtomCollection result = new AtomCollection(context);
                result.add(new MathSubSup(context, new NamedSymbol(context, sign, MathFont.BIG_OPERATOR, false),
                        convert(nary.first, context), convert(nary.second, context)));
                result.add(convert(nary.third, context));
                return result;
            }
            case 15:
                return convert(((Overline) element).content, context);
            case 16: {
                Frame radical = (Frame) element;
                return new MathFraction(context, convert(radical.caption, context), convert(radical.body, context));
            }
            case 17: {
                Integral pre = (Integral) element;
                LimitBox scripts = new LimitBox(context, false, convert(pre.third, context), convert(pre.second, context), convert(pre.first, context));
                scripts.setBefore(true);
                return scripts;
            }
            case 18: {
                Superscript sub = (Superscript) element;
                return new LimitBox(context, false, convert(sub.second, context), null, convert(sub.first, context));
            }
            case 19: {
                Subsuperscript both = (Subsuperscript) element;
                return new LimitBox(context, false, convert(both.third, context), convert(both.second, context), convert(both.first, context));
            }
            case 20: {
                Underscript sup = (Underscript) element;
                return new LimitBox(context, false, convert(sup.second, context), convert(sup.first, context), null);
            }
            case 21:
                return text((StyledText) element, context);
            case 22:
                return row(((Group2) element).items, context);
            default:
                throw new UnsupportedElementException("type " + element.getType());
        }
    }

    /**
     * The children side by side. The characters of a plain text run join the row one by one, so
     * that signs are spaced against the pieces next to them.
     */
    private static AtomCollection row(ArrayList children, FormulaContext context) {
        AtomCollection result = new AtomCollection(context);
        for (Object child : children) {
            MathBox atom = convert((Element2) child, context);
            if (((Element2) child).getType() == 21 && atom instanceof AtomCollection) {
                for (MathBox piece : ((AtomCollection) atom).getAtoms()) {
                    result.add(piece);
                }
            } else {
                result.add(atom);
            }
        }
        return result;
    }

    private static String accentMark(String accent) {
        int i = COMBINING.indexOf(accent.charAt(0));
        return i >= 0 ? String.valueOf(SPACING.charAt(i)) : accent;
    }

    private static MathBox border(Delimited delimited, FormulaContext context) {
        Script flags = delimited.script;
        MathBox content = convert(delimited.content, context);
        boolean strikes = flags.strikeH || flags.strikeV || flags.strikeBLTR || flags.strikeTLBR;
        if (flags.hideLeft && flags.hideTop && flags.hideRight && flags.hideBottom && !strikes) {
            return content;
        }
        BorderBox box = new BorderBox(context, content, !flags.hideLeft, !flags.hideTop, !flags.hideRight, !flags.hideBottom);
        box.setStrikes(flags.strikeH, flags.strikeV, flags.strikeBLTR, flags.strikeTLBR);
        return box;
    }

    /**
     * Delimiters around the element's lines, which are separated by bars. No begin or end
     * character means parentheses; an empty one means none on that side.
     */
    private static MathBox delimiter(Symbol symbol, FormulaContext context) {
        AtomCollection content = new AtomCollection(context);
        ArrayList lines = symbol.getChildren();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                content.add(new NamedSymbol(context, "|", MathFont.RELATION, true));
            }
            content.add(convert((Element2) lines.get(i), context));
        }
        String open = symbol.text != null ? symbol.text : "(";
        String close = symbol.name != null ? symbol.name : ")";
        return new DelimitedBox(context, content,
                open.length() > 0 ? new NamedSymbol(context, open, MathFont.OPENING, true) : null,
                close.length() > 0 ? new NamedSymbol(context, close, MathFont.CLOSING, true) : null);
    }

    private static MathBox matrix(Table table, FormulaContext context) {
        ArrayOfAtoms cells = new ArrayOfAtoms(context);
        int columns = 0;
        for (Object row : table.rows) {
            LinkedList<MathBox> cellRow = new LinkedList<MathBox>();
            for (Object cell : ((Group2) row).items) {
                cellRow.add(convert((Element2) cell, context));
            }
            columns = Math.max(columns, cellRow.size());
            cells.array.add(cellRow);
        }
        for (LinkedList<MathBox> cellRow : cells.array) {
            while (cellRow.size() < columns) {
                cellRow.add(new MathEmpty(context));
            }
        }
        cells.row = cells.array.size();
        cells.col = columns;
        return new MathMatrix(context, true, cells, MathMatrix.MATRIX, table.getAlignmentCode());
    }

    /**
     * A text run: italic runs follow the math font (letters slanted, digits and signs upright),
     * plain runs are upright; bold and underline apply to the whole run.
     */
    private static MathBox text(StyledText run, FormulaContext context) {
        AtomCollection result = new AtomCollection(context);
        String text = run.getText() != null ? run.getText() : "";
        boolean italic = run.isItalic();
        boolean bold = run.getBold();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            CharSymbol symbol;
            if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                symbol = new CharSymbol(context, c, text.charAt(++i), run.getFontFamily());
            } else {
                symbol = new CharSymbol(context, c == '-' ? '\u2212' : c, run.getFontFamily());
                symbol.setType(MathFont.typeOf(c));
            }
            if (!italic) {
                symbol.setForm(bold, false);
            }
            result.add(symbol);
        }
        MathBox atom = italic && bold ? new BoldAtom(context, result) : result;
        return run.getUnderline() ? new DecorationAtom(context, atom, null, false, false) : atom;
    }
}
