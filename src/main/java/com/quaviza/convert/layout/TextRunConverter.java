package com.quaviza.convert.layout;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quaviza.comath.core.TeXFormula;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.graphics.image.FormulaImage;
import com.quaviza.model.DataPoint;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.Renderer;
import com.quaviza.equation.parse.EquationParser;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.SectionKind;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.TextRun;
import com.quaviza.render.shape.TextEntry;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

// 转换器 - 转换文本运行
public class TextRunConverter {
    public String equationSource;
    public DataPoint image;
    public DocElement shading;
    public Renderer border;
    public int runCount;
    public int index;
    public double fontSize;
    public float lineSpacing;

    public TextRunConverter() {
        this.fontSize = 0.0;
        this.index = 0;
        this.shading = null;
        this.border = null;
        this.runCount = 0;
        this.lineSpacing = 0.0f;
        this.image = null;
    }

    public static void addRun(DocumentController controller, ParagraphNode paragraphNode, TextEntry textRun, int baseTemplate) {
        ParagraphLayout state;
        if (paragraphNode.getContentInfo() != null) {
            state = paragraphNode.getContentInfo();
        } else {
            state = new ParagraphLayout(controller, paragraphNode.getStyleState());
            paragraphNode.setDelegate(state);
        }
        boolean breakApplied = false;
        if (paragraphNode.breakKind == 0 && textRun.text.length() == 1) {
            char c = textRun.text.charAt(0);
            if (c == '\u000e') {
                paragraphNode.breakKind = 2;
                breakApplied = true;
            } else if (c == '\f') {
                paragraphNode.breakKind = 1;
                breakApplied = true;
            }
        }
        String text = textRun.text;
        String strTrim = text.replace(" ", "");
        if (strTrim.length() > 3 && strTrim.substring(0, 3).toLowerCase().equals("eq\\")) {
            LayoutState style = paragraphNode.getStyleState();
            if (state == null) {
                state = new ParagraphLayout(controller, style, 0);
                paragraphNode.setDelegate(state);
            }
            MathBox result = null;
            try {
                EquationParser parser = new EquationParser();
                result = parser.parse(controller.getHelper(), text);
            } catch (Exception ignored) {
            }
            if (result == null) {
                return;
            }
            TeXFormula formula = new TeXFormula(controller.getHelper());
            formula.add(result);
            FormulaImage image = new FormulaImage(formula);
            image.setTextSize(22);
            image.render(15.0f);
            Bitmap bmp = image.getBitmap();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bout);
            ImageBox imageBox = new ImageBox();
            imageBox.getBounds().width = bmp.getWidth();
            imageBox.getBounds().height = bmp.getHeight();
            imageBox.content = new PictureRenderer(controller);
            imageBox.content.mathSource = image;
            imageBox.content.usePaint = true;
            FieldCharRun filedRun = new FieldCharRun();
            filedRun.isHidden = false;
            filedRun.setContainer(imageBox);
            state.addRun(filedRun);
            return;
        }
        String text2 = textRun.text;
        boolean hasTab = text2 != null && text2.length() > 0 && text2.contains("\t");
        if (!hasTab || state.getRuns().size() == 0) {
            TextRun run = breakApplied ? new TextRun() : new TextRun(textRun.text);
            appendTextRun(controller, state, run, paragraphNode, textRun, baseTemplate);
            if (textRun.isHostValid()) {
                run.style.runProps.color = -65536;
                run.style.runProps.strike = 1;
            }
            return;
        }
        String[] parts = splitTabs(textRun.text);
        for (int i = 0; i < parts.length; i++) {
            TextRun run = new TextRun(parts[i]);
            appendTextRun(controller, state, run, paragraphNode, textRun, baseTemplate);
            if (textRun.isHostValid()) {
                run.style.runProps.color = -65536;
                run.style.runProps.strike = 1;
            }
        }
    }

    private static String[] splitTabs(String text) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\t') {
                if (i != start) {
                    parts.add(text.substring(start, i));
                }
                parts.add("\t");
                start = i + 1;
            }
        }
        if (start != text.length()) {
            parts.add(text.substring(start, text.length()));
        }
        return parts.toArray(new String[parts.size()]);
    }

    private static void appendTextRun(DocumentController controller, ParagraphLayout paraLayout, TextRun elem,
            ParagraphNode paragraphNode, TextEntry textRun, int baseTemplate) {
        elem.applyStyle(paragraphNode.getStyleState().baseStyle);
        RelativeBounds.applyRunProperties(elem.style, textRun.hostShape, baseTemplate);
        if (paragraphNode.getStyleState().linker != null && paragraphNode.getStyleState().linker.paragraphProps == null) {
            paragraphNode.getStyleState().linker.paragraphProps = elem.style;
        }
        elem.alignment = textRun.hidden ? SectionKind.VALUE_TWO : SectionKind.VALUE_ONE;
        if (elem.style.runProps.vanish) {
            return;
        }
        if (paragraphNode.breakKind != 1 && paragraphNode.breakKind != 2 && !TextUtils.isEmpty(textRun.text)) {
            int[] counts = DocxStyleUtils.countCharTypes(textRun.text);
            controller.addParseTime(counts[RenderStats.MODE_0]);
            controller.addLayoutTime(counts[RenderStats.MODE_1]);
            controller.addRenderTime(counts[RenderStats.MODE_7]);
        }
        paraLayout.addRun(elem);
    }
}
