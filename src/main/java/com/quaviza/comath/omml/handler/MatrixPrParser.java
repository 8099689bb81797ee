package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Overrides only onStart, so each element yields a new StringValueModel.
 */
public final class MatrixPrParser extends ElementHandler {

	public MatrixPrParser(StyleResolver sf) {
		super(sf);
	}


	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new StringValueModel();
		
	}

}
