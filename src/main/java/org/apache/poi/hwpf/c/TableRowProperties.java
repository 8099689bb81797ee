/*
 * Holds a table row's properties on top of the base class fields, and adds a TableBorders object.
 * The no-argument constructor fills the object-valued properties with fresh defaults and
 * zero-length arrays. The column-count constructor then replaces the per-column arrays with ones
 * sized to the column count and fills them. clone copies the shading, border, array and
 * cell-descriptor properties, so changing them in the copy leaves the original alone.
 */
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
        super();
        // Each of these properties starts non-null because clone calls copy() or clone() on them.
        setTlp(new TableAutoformatLookSpecifier());
        setTableShading(new ShadingInfo());
        setBrcBottom(new Border());
        setBrcHorizontal(new Border());
        setBrcLeft(new Border());
        setBrcRight(new Border());
        setBrcTop(new Border());
        setBrcVertical(new Border());
        setRgbrcInsideDefault0(new Border());
        setRgbrcInsideDefault1(new Border());
        setRgdxaCenter(new short[0]);
        setRgdxaCenterPrint(new short[0]);
        setCellShadings(new ShadingInfo[0]);
        setCellDescriptors(new TableCellDescriptor[0]);
    }
    
    /**
     * Constructor to use when creating new non-empty table descriptor
     * 
     * @param columnsCount table columns count
     */
    public TableRowProperties(short columnsCount)
    {
        // The defaults are set first, and only the per-column arrays are replaced afterwards.
        this();
        
        setItcMac(columnsCount);
        setCellShadings( new ShadingInfo[columnsCount] );
        // Each border colour array gets one slot per column, and the slots stay null until read
        // fills them.
        setTopBorderColors(new ColorrefArray(columnsCount));
        setRightBorderColors(new ColorrefArray(columnsCount));
        setBottomBorderColors(new ColorrefArray(columnsCount));
        setLeftBorderColors(new ColorrefArray(columnsCount));
        // Each cell gets its own shading object, because clone calls copy() on every element and a
        // null entry would fail there.
        for(int i = 0; i < columnsCount; i++)
        {
            getCellShadings()[i] = new ShadingInfo();
        }
        TableCellDescriptor[] tableCellDescriptors = new TableCellDescriptor[columnsCount];
        // Cell descriptors are filled for the same reason, since clone calls clone() on each of
        // them.
        for(int i = 0; i < columnsCount; i++)
        {
            tableCellDescriptors[i] = new TableCellDescriptor();
        }
        setCellDescriptors(tableCellDescriptors);
        // Both centre arrays start as zeros, with one entry per column.
        setRgdxaCenter(new short[columnsCount]);
        setRgdxaCenterPrint( new short[columnsCount ] );
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies field references. The steps below replace the listed properties with
        // copies.
        TableRowProperties descriptor = (TableRowProperties) super.clone();
        
        descriptor.setTlp( getTlp().copy() );
        
        // A new array is needed first, because the copied reference still points at the original's
        // array, and writing into it would change both rows.
        descriptor.setCellShadings( new ShadingInfo[getCellShadings().length] );
        for( int i = 0; i < getCellShadings().length; i ++ )
        {
            descriptor.getCellShadings()[i] = getCellShadings()[i].copy();
        }
        
        
        descriptor.setBrcBottom( (Border) getBrcBottom().clone() );
        descriptor.setBrcHorizontal( (Border) getBrcHorizontal().clone() );
        descriptor.setBrcLeft( (Border) getBrcLeft().clone() );
        descriptor.setBrcRight( (Border) getBrcRight().clone() );
        descriptor.setBrcTop( (Border) getBrcTop().clone() );
        descriptor.setBrcVertical( (Border) getBrcVertical().clone() );
        
        descriptor.setTableShading( getTableShading().copy() );
        
        descriptor.setRgbrcInsideDefault0( (Border) getRgbrcInsideDefault0().clone() );
        descriptor.setRgbrcInsideDefault1( (Border) getRgbrcInsideDefault1().clone() );
        
        // Array clone copies the short values, so the copy gets its own centre arrays.
        descriptor.setRgdxaCenter( getRgdxaCenter().clone() );
        descriptor.setRgdxaCenterPrint( getRgdxaCenterPrint().clone() );
        
        // A fresh array is filled with cloned descriptors, so editing a cell in the copy leaves
        // the original's cells unchanged.
        descriptor.setCellDescriptors( new TableCellDescriptor[getCellDescriptors().length] );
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
        // Returns the same object on each call, so changes made through it change this row's
        // borders.
        return tableBorders;
    }
}
