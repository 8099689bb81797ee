/*
 * Adds nothing to DrawingShape; its constructor passes the container records, anchor and document
 * through unchanged.
 */
package org.apache.poi.hwpf.model.shape;

import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.model.FspaAnchor;

public final class PlainShape extends DrawingShape
{
	protected PlainShape( final EscherContainerRecord container,
			final EscherContainerRecord child, final FspaAnchor table,
			final WordDocument document )
	{
		super( container, child, table, document );
	}
}
