package org.apache.poi.hwpf.model.shape;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.hwpf.a_2;
import org.apache.poi.hwpf.model.t;

/**
 * A group of shapes: its container holds first the group's own shape record, then its
 * children, which may be groups again.
 */
public final class f extends d
{
	private List an;

	protected f( final EscherContainerRecord container,
			final EscherContainerRecord child, final t table,
			final a_2 document )
	{
		super( container, child, table, document );
	}

	@Override
	public final boolean cP()
	{
		return true;
	}

	/**
	 * The shapes of the group in drawing order, made once.
	 */
	public final List A()
	{
		if ( an == null )
		{
			an = new ArrayList();
			for ( EscherRecord record : a.getChildRecords() )
			{
				// The group's own shape container is this shape, not a child.
				if ( record == b || !( record instanceof EscherContainerRecord ) )
				{
					continue;
				}
				d shape = e.a( (EscherContainerRecord) record, null, null, ad );
				if ( shape != null )
				{
					an.add( shape );
				}
			}
		}
		return an;
	}
}
