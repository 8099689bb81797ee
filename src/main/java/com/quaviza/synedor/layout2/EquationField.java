/*
 * Turns an equation field into an image that replaces the field's runs. render joins the
 * instruction text of the field-char runs, mapping two special characters to parentheses, and
 * parses the result into a math tree. It then wraps the tree in italic, bold and colour from the
 * starting run's style and draws it to a bitmap. Finally it attaches an image box to that run.
 * Field2.create must have set code and element before render runs. If parsing fails or gives no
 * tree, render returns before any run is hidden.
 */
package com.quaviza.synedor.layout2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.quaviza.comath.core.TeXFormula;
import com.quaviza.comath.graphics.image.FormulaImage;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.style.BoldAtom;
import com.quaviza.comath.layout.atoms.style.ColorAtom;
import com.quaviza.comath.layout.atoms.style.ItalicAtom;
import com.quaviza.common.Context;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.equation.parse.EquationParser;
import com.quaviza.layout.LayoutState;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.TextRun;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class EquationField extends Field2 {
		
	@Override
	public void render(Context ctx, ParagraphNode p, ArrayList<TextRun> elements) {
		final String code = this.code;
		final FieldCharRun element = this.element;
		try {
			String eq = "";
			// Joins the text in run order. A field-char run adds its instruction text, and a text
			// run adds text only when its first character is one of the two mapped ones. A text
			// run with empty text throws here, and the outer catch then ends rendering with
			// nothing changed.
			for (int i = 0; i < elements.size(); i++) {
				String text = "";
				if (elements.get(i) instanceof FieldCharRun) {
					text = ((FieldCharRun)elements.get(i)).getInstrText();
				} else if (elements.get(i) instanceof TextRun) {
					TextRun r = elements.get(i);
					if (r.getText().charAt(0) == 0xf028) {
						text = "(";
					} else if (r.getText().charAt(0) == 0xf029) {
						text = ")";
					}
				}
				eq += text;
			}
			// Rendering needs both a field code and some gathered text; if either is missing, the
			// runs are left untouched.
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(eq)) {
				return;
			}
			
			ParagraphLayout layout = p.getContentInfo();		
			LayoutState ls = p.getStyleState();
			// A paragraph with no layout gets a new one, registered as its delegate, so the run
			// can be added to it further down.
			if (layout == null) {
				layout = new ParagraphLayout(ctx, ls, 0);
				p.setDelegate(layout);
				}
			
			MathBox root = null;
			try {			
				EquationParser parser = new EquationParser();
				root = parser.parse(ctx.getHelper(), eq);
			} catch (Exception e) {
				// формула не разобрана
			}
			if (root == null) {
				return;
			}  
			// The source runs are hidden only once a tree exists, so the image stands in for them.
			for (TextRun t : elements) {
				t.isHidden = true;
			}
			
			int styleColor = 0;
			int textColor = Color.BLACK;
			boolean italic = false;
			boolean bold = false;
			float textSize = 13.3333F;
			if (element.style != null) {
				italic = element.style.runProps.italic;
				bold = element.style.runProps.bold;
				// A missing highlight gives background 0 and a missing colour gives black. The
				// size is taken from the style as it is.
				styleColor = element.style.runProps.highlight != null ? element.style.runProps.highlight : 0;
				textColor = element.style.runProps.color != null ? element.style.runProps.color : Color.BLACK;
				textSize = element.style.runProps.size;
			}
			// Italic wraps first and bold wraps outside it. Without a style, the text is black, the
			// background is 0 and the size is the default run size.
			if (italic) {
				root = new ItalicAtom(ctx.getHelper(), root);
			}
			if (bold) {
				root = new BoldAtom(ctx.getHelper(), root);
			}
			TeXFormula tf = new TeXFormula(ctx.getHelper());
			tf.add(new ColorAtom(ctx.getHelper(), root, textColor, null));
			FormulaImage formulaImage = new FormulaImage(tf);
			
			// The text size is cut to an int while render gets the float, so 13.3333 becomes 13
			// for setTextSize.
			formulaImage.setTextSize((int)textSize);
		    formulaImage.setBgColor(styleColor);
		    formulaImage.render(textSize);
		    
		    Bitmap bitmap = formulaImage.getBitmap();
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.toByteArray();
			
			// The image box takes the bitmap's pixel size, and its picture renderer draws from the
			// formula image rather than from the bitmap.
			ImageBox image = new ImageBox();
			image.getBounds().width = bitmap.getWidth();
			image.getBounds().height = bitmap.getHeight();

			image.content = new PictureRenderer(ctx);
			image.content.mathSource = formulaImage;
			image.content.usePaint = true;
			
			// When there is no starting run, a new one is created and appended to the layout. An
			// existing run is only made visible again and given the image.
			FieldCharRun rc = element;
			if (element == null) {
				rc = new FieldCharRun();
			}
			rc.isHidden = false;
			rc.setContainer(image);
			if (element == null) {
				layout.addRun(rc);
			}
		} catch (Throwable e) {
			// ошибки построения формулы игнорируются
		}	
	}
	
}
