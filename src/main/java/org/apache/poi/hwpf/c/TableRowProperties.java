package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.usermodel.TableAutoformatLookSpecifier;

/**
 * Properties of a table row, including the descriptors of its cells.
 */
public final class TableRowProperties extends org.apache.poi.hwpf.model.a.TableRowPropertiesBase
    implements Cloneable
{
    // describe borders of the table
    private TableBorders tableBorders = new TableBorders();

    /**
     * Constructor to use when creating new empty table descriptor 
     */
    public TableRowProperties()
    {
        // Fills every member with an empty object or a zero-length array, so a new descriptor has
        // no null members.
        super();
        a(new TableAutoformatLookSpecifier());
        c(new ShadingInfo());
        d(new Border());
        i(new Border());
        c(new Border());
        e(new Border());
        b(new Border());
        h(new Border());
        j(new Border());
        k(new Border());
        a(new short[0]);
        b(new short[0]);
        a(new ShadingInfo[0]);
        a(new TableCellDescriptor[0]);
    }
    
    /**
     * Constructor to use when creating new non-empty table descriptor
     * 
     * @param columnsCount table columns count
     */
    public TableRowProperties(short columnsCount)
    {
        // Every per-column array gets columnsCount slots, and each cell slot gets a fresh object,
        // so no slot is null. A negative count throws NegativeArraySizeException.
        this();
        
        z(columnsCount);
        a( new ShadingInfo[columnsCount] );
        a(new ColorrefArray(columnsCount));
        b(new ColorrefArray(columnsCount));
        c(new ColorrefArray(columnsCount));
        d(new ColorrefArray(columnsCount));
        for(int i = 0; i < columnsCount; i++)
        {
            getCellShadings()[i] = new ShadingInfo();
        }
        TableCellDescriptor[] tableCellDescriptors = new TableCellDescriptor[columnsCount];
        for(int i = 0; i < columnsCount; i++)
        {
            tableCellDescriptors[i] = new TableCellDescriptor();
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
        TableRowProperties descriptor = (TableRowProperties) super.clone();
        
        descriptor.a( a().copy() );
        
        descriptor.a( new ShadingInfo[getCellShadings().length] );
        for( int i = 0; i < getCellShadings().length; i ++ )
        {
            descriptor.getCellShadings()[i] = getCellShadings()[i].copy();
        }
        
        
        descriptor.d( (Border) j().clone() );
        descriptor.i( (Border) getBrcHorizontal().clone() );
        descriptor.c( (Border) i().clone() );
        descriptor.e( (Border) k().clone() );
        descriptor.b( (Border) h().clone() );
        descriptor.h( (Border) getBrcVertical().clone() );
        
        descriptor.c( b().copy() );
        
        descriptor.j( (Border) getRgbrcInsideDefault0().clone() );
        descriptor.k( (Border) getRgbrcInsideDefault1().clone() );
        
        // Cloning a short[] gives an independent array of the same values.
        descriptor.a( d().clone() );
        descriptor.b( getRgdxaCenterPrint().clone() );
        
        descriptor.a( new TableCellDescriptor[getCellDescriptors().length] );
        // Each cell descriptor is cloned through as.clone(), which also replaces its borders.
        for( int i = 0; i < getCellDescriptors().length; i ++ )
        {
            descriptor.getCellDescriptors()[i] = (TableCellDescriptor) getCellDescriptors()[i]
                .clone();
        }
        
        return descriptor;
    }

    /**
     * @return information about table borders of the table
     */
    public TableBorders getTableBorders()
    {
        return tableBorders;
    }
}
