package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.usermodel.TableAutoformatLookSpecifier;

/**
 * Properties of a table row, including the descriptors of its cells.
 */
public final class au extends org.apache.poi.hwpf.model.a.TableRowPropertiesBase
    implements Cloneable
{
    // describe borders of the table
    private at a = new at();

    /**
     * Constructor to use when creating new empty table descriptor 
     */
    public au()
    {
        // Fills every member with an empty object or a zero-length array, so a new descriptor has
        // no null members.
        super();
        a(new TableAutoformatLookSpecifier());
        c(new ShadingInfo());
        d(new e());
        i(new e());
        c(new e());
        e(new e());
        b(new e());
        h(new e());
        j(new e());
        k(new e());
        a(new short[0]);
        b(new short[0]);
        a(new ShadingInfo[0]);
        a(new as[0]);
    }
    
    /**
     * Constructor to use when creating new non-empty table descriptor
     * 
     * @param columnsCount table columns count
     */
    public au(short columnsCount)
    {
        // Every per-column array gets columnsCount slots, and each cell slot gets a fresh object,
        // so no slot is null. A negative count throws NegativeArraySizeException.
        this();
        
        z(columnsCount);
        a( new ShadingInfo[columnsCount] );
        a(new ax(columnsCount));
        b(new ax(columnsCount));
        c(new ax(columnsCount));
        d(new ax(columnsCount));
        for(int i = 0; i < columnsCount; i++)
        {
            getCellShadings()[i] = new ShadingInfo();
        }
        as[] tableCellDescriptors = new as[columnsCount];
        for(int i = 0; i < columnsCount; i++)
        {
            tableCellDescriptors[i] = new as();
        }
        a(tableCellDescriptors);
        a(new short[columnsCount]);
        b( new short[columnsCount ] );
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The clone gets new arrays for columns and cell descriptors, and each element is replaced
        // in turn. Without this the copy would share arrays with the original.
        au descriptor = (au) super.clone();
        
        descriptor.a( a().copy() );
        
        descriptor.a( new ShadingInfo[getCellShadings().length] );
        for( int i = 0; i < getCellShadings().length; i ++ )
        {
            descriptor.getCellShadings()[i] = getCellShadings()[i].copy();
        }
        
        
        descriptor.d( (e) j().clone() );
        descriptor.i( (e) getBrcHorizontal().clone() );
        descriptor.c( (e) i().clone() );
        descriptor.e( (e) k().clone() );
        descriptor.b( (e) h().clone() );
        descriptor.h( (e) getBrcVertical().clone() );
        
        descriptor.c( b().copy() );
        
        descriptor.j( (e) getRgbrcInsideDefault0().clone() );
        descriptor.k( (e) getRgbrcInsideDefault1().clone() );
        
        // Cloning a short[] gives an independent array of the same values.
        descriptor.a( (short[]) d().clone() );
        descriptor.b( (short[]) getRgdxaCenterPrint().clone() );
        
        descriptor.a( new as[getCellDescriptors().length] );
        // Each cell descriptor is cloned through as.clone(), which also replaces its borders.
        for( int i = 0; i < getCellDescriptors().length; i ++ )
        {
            descriptor.getCellDescriptors()[i] = (as) getCellDescriptors()[i]
                .clone();
        }
        
        return descriptor;
    }

    /**
     * @return information about table borders of the table
     */
    public at a_7()
    {
        return a;
    }
}
