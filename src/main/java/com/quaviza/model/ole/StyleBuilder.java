/*
 * Turns a walked paragraph's RenderContext into a layout Block. buildStyle converts the paragraph
 * with ParagraphConverter and compares its border style with the element kept in
 * styleState.sectionInfo from the previous call. When the two match, it clears the earlier
 * element's rightStyle and gives the new one its innerStyle as leftStyle. The new element then
 * becomes the one kept for the next call, so calls must come in document order. Tables are wrapped
 * in a PageWrapper, reusing the one in context.textStyle when present, and other elements are
 * wrapped in a Marker.
 */
package com.quaviza.model.ole;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.BorderElement;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.convert.layout.ParagraphConverter;
import com.quaviza.render.shape.RenderContext;

import org.apache.poi.hwpf.c.ParagraphRange;
import org.apache.poi.hwpf.c.SectionRange;

public final class StyleBuilder {
	private DocumentController docContext;

	private DocumentLoader styleState;

	public StyleBuilder(DocumentController docContext,
			DocumentLoader styleState) {
		this.docContext = docContext;
		this.styleState = styleState;
	}

	/**
	 * Two null borders match; otherwise only width, type and color are compared.
	 */
	private static boolean sameBorder(BorderElement first, BorderElement second) {
		if ((first == null) && (second == null))
			return true;
		if ((first == null) || (second == null)) {
			return false;
		}
		return (first.width == second.width) && (first.type == second.type)
				&& (first.color == second.color);
	}

	public final Block buildStyle(SectionRange sec, ParagraphRange para,
			RenderContext context) {
		BlockElement element = ParagraphConverter
				.convertParagraph(docContext, styleState,
						sec, para, context, null);
		// On the first call sectionInfo is null, so no comparison is made.
		if (this.styleState.sectionInfo != null) {
			ElementStyle previous = this.styleState.sectionInfo.getStyleState().borderStyle;
			ElementStyle current = element.getStyleState().borderStyle;
			// Adjacent paragraphs with identical borders share one border box
			if ((previous == null) || (current == null) ||
					!sameBorder(previous.tertiaryBorder, current.tertiaryBorder) ||
					!sameBorder(previous.quaternaryBorder,
							current.quaternaryBorder) ||
					!sameBorder(previous.primaryBorder, current.primaryBorder) ||
					!sameBorder(previous.secondaryBorder, current.secondaryBorder) ||
					!sameBorder(previous.extraBorder, current.extraBorder) ||
					(previous.lineSpacing != current.lineSpacing) || (previous.indent != current.indent)||
			((previous.lineWidth > 0 ? 0: previous.lineWidth) > 0 || ((previous.lineWidth > 0 ? 0: previous.lineWidth)) != (current.lineWidth > 0 ? 0 : current.lineWidth))) {
				previous = null;
			}else{
				previous = current;
			}
			if (previous != null) {
				this.styleState.sectionInfo.getStyleState().borderStyle.rightStyle = null;
				element.getStyleState().borderStyle.leftStyle = element.getStyleState().borderStyle.innerStyle;
			}
		}
		// Stored even when there was no match, so the next paragraph always compares against this
		// one.
		this.styleState.sectionInfo = element;
		Block retElement;
		if ((element instanceof TableElement)) {
			TableLayout model = ((TableElement) element)
					.getTableLayout();
			if (context.textStyle != null) {
				PageWrapper firstE = (PageWrapper) context.textStyle;
				firstE.setModel(model);
				retElement = firstE;
			} else {
				retElement = new PageWrapper(model);
			}
		} else {
			retElement = new Marker(element);
		}
		// The block's offset is the paragraph's end position.
		retElement.setOffset(para.getParagraphEnd());
		return retElement;
	}
}
