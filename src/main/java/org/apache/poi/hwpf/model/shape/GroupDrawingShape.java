package org.apache.poi.hwpf.model.shape;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.model.FspaAnchor;

/**
 * A group of shapes: its container holds first the group's own shape record, then its
 * children, which may be groups again.
 */
public final class GroupDrawingShape extends DrawingShape
{
	private List childShapes;

	protected GroupDrawingShape( final EscherContainerRecord container,
			final EscherContainerRecord child, final FspaAnchor table,
			final WordDocument document )
	{
		super( container, child, table, document );
	}

	@Override
	public final boolean isGroup()
	{
		return true;
	}

	/**
	 * The shapes of the group in drawing order, made once.
	 */
	public final List getChildShapes()
	{
		if ( childShapes == null )
		{
			childShapes = new ArrayList();
			for ( EscherRecord record : sourceContainer.getChildRecords() )
			{
				// The group's own shape container is this shape, not a child.
				if ( record == shapeContainer || !( record instanceof EscherContainerRecord ) )
				{
					continue;
				}
				DrawingShape shape = ShapeFactory.createShape( (EscherContainerRecord) record, null, null, ownerDocument );
				if ( shape != null )
				{
					childShapes.add( shape );
				}
			}
		}
		return childShapes;
	}
}
