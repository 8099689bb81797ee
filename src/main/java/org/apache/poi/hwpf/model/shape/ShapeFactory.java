package org.apache.poi.hwpf.model.shape;

import org.apache.poi.ddf.EscherArrayProperty;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.model.OfficeArtContent;
import org.apache.poi.hwpf.model.FspaAnchor;

/**
 * Makes the shape for a drawing's records: a group for a group container, a freeform for a
 * shape drawn by its own path, WordArt for a shape that draws its text, else a plain shape.
 */
public final class ShapeFactory
{
	private ShapeFactory()
	{
	}

	/**
	 * container is a shape container (spContainer) or a group container (spgrContainer); child,
	 * when given, is the container holding the shape's own records. Returns null when container
	 * is null or holds no shape record.
	 */
	public static DrawingShape createShape( final EscherContainerRecord container,
			final EscherContainerRecord child, final FspaAnchor table, final WordDocument document )
	{
		if ( container == null )
		{
			return null;
		}
		if ( container.getRecordId() == EscherContainerRecord.SPGR_CONTAINER )
		{
			EscherContainerRecord own = child;
			if ( own == null )
			{
				for ( EscherRecord record : container.getChildRecords() )
				{
					if ( record.getRecordId() == EscherContainerRecord.SP_CONTAINER )
					{
						own = (EscherContainerRecord) record;
						break;
					}
				}
			}
			return new GroupDrawingShape( container, own, table, document );
		}
		EscherContainerRecord own = child != null ? child : container;
		EscherSpRecord sp = own.getChildById( EscherSpRecord.RECORD_ID );
		if ( sp == null )
		{
			return null;
		}
		EscherOptRecord opt = own.getChildById( EscherOptRecord.RECORD_ID );
		if ( opt != null && ( opt.lookup( 325 ) instanceof EscherArrayProperty
				|| opt.lookup( 16709 ) instanceof EscherArrayProperty ) )
		{
			return new FreeformShape( container, child, table, document );
		}
		if ( opt != null && opt.lookup( 255 ) instanceof EscherSimpleProperty
				&& DrawingShape.isWordArt( ( (EscherSimpleProperty) opt.lookup( 255 ) ).getPropertyValue() ) )
		{
			return new WordArtShape( container, child, table, document );
		}
		return new PlainShape( container, child, table, document );
	}

	/**
	 * The shape container (spContainer) of the shape with this id, searched through the
	 * document's drawings and their groups; null when none has it.
	 */
	public static EscherContainerRecord findShapeContainer( final OfficeArtContent content, final int shapeId )
	{
		if ( content == null )
		{
			return null;
		}
		for ( EscherContainerRecord root : content.getSpgrContainers() )
		{
			EscherContainerRecord found = findShapeContainerInGroup( root, shapeId );
			if ( found != null )
			{
				return found;
			}
		}
		return null;
	}

	private static EscherContainerRecord findShapeContainerInGroup( final EscherContainerRecord group, final int shapeId )
	{
		for ( EscherRecord record : group.getChildRecords() )
		{
			if ( record.getRecordId() == EscherContainerRecord.SP_CONTAINER )
			{
				EscherSpRecord sp = ( (EscherContainerRecord) record ).getChildById( EscherSpRecord.RECORD_ID );
				if ( sp != null && sp.getShapeId() == shapeId )
				{
					return (EscherContainerRecord) record;
				}
			}
			else if ( record.getRecordId() == EscherContainerRecord.SPGR_CONTAINER )
			{
				EscherContainerRecord found = findShapeContainerInGroup( (EscherContainerRecord) record, shapeId );
				if ( found != null )
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The group container (spgrContainer) headed by this shape container, searched through the
	 * document's drawings; null when the shape heads no group.
	 */
	public static EscherContainerRecord findGroupContainer( final OfficeArtContent content,
			final EscherContainerRecord shape )
	{
		if ( content == null || shape == null )
		{
			return null;
		}
		for ( EscherContainerRecord root : content.getSpgrContainers() )
		{
			EscherContainerRecord group = findGroupContainerInGroup( root, shape );
			if ( group != null )
			{
				return group;
			}
		}
		return null;
	}

	private static EscherContainerRecord findGroupContainerInGroup( final EscherContainerRecord group,
			final EscherContainerRecord shape )
	{
		boolean first = true;
		for ( EscherRecord record : group.getChildRecords() )
		{
			if ( record == shape && first )
			{
				return group;
			}
			if ( record.getRecordId() == EscherContainerRecord.SP_CONTAINER )
			{
				first = false;
			}
			else if ( record.getRecordId() == EscherContainerRecord.SPGR_CONTAINER )
			{
				EscherContainerRecord found = findGroupContainerInGroup( (EscherContainerRecord) record, shape );
				if ( found != null )
				{
					return found;
				}
			}
		}
		return null;
	}
}
