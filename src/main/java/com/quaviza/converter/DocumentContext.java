/*
 * Declares what a converter handler needs from its owner: the document, styles, layout, child list
 * and the sink whose handler stack is pushed and popped, plus callbacks for drawings, shapes,
 * containers and table blocks.
 */
package com.quaviza.converter;

import java.util.ArrayList;

import com.quaviza.common.Context;
import com.quaviza.docx.html.DelegatingHandler;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;

public interface DocumentContext {
	public Context getDocument();

	ParaStyle getStyles();

	DelegatingHandler getSink();


	void addDrawing(BlockElement shape, ParseState block);

	void setContainer(ParseState state);

	void addShape(ImageBox shape);

	LayoutState getLayout();

	void handleBlock(TableLayout state);

	ArrayList getChildren();
}
