package org.apache.poi.hwpf.c;

import org.apache.poi.util.LittleEndian;

/**
 * Descriptor of a single table cell, with its four borders and its shading.
 */
public final class TableCellDescriptor extends org.apache.poi.hwpf.model.a.TableCellPropertiesBase 
    implements Cloneable
{
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        TableCellDescriptor descriptor = (TableCellDescriptor) super.clone();
        // The four borders are replaced with the results of their own clone(), so the copy does
        // not hold the original's border objects.
        descriptor.setShading( getShading().copy() );
        
        descriptor.setTopBorder( (Border) getTopBorder().clone() );
        descriptor.setLeftBorder( (Border) getLeftBorder().clone() );
        descriptor.setBottomBorder( (Border) getBottomBorder().clone() );
        descriptor.setRightBorder( (Border) getRightBorder().clone() );
        
        return descriptor;
    }

    /**
     * @param buf - byte array containing the descriptor data
     * @param offset - offset in that array
     * @return parsed descriptor
     */
    public static TableCellDescriptor parse(byte[] buf, int offset)
    {
        TableCellDescriptor tc = new TableCellDescriptor();

        // Layout from offset: two shorts at 0 and 2, then four border records at 4, 8, 12 and 16.
        tc.cellFlags = LittleEndian.getShort( buf, 0 + offset );
        tc.preferredWidth = LittleEndian.getShort( buf, 2 + offset );
        
        tc.setTopBorder(new Border(buf, 4 + offset));
        tc.setLeftBorder(new Border(buf, 8 + offset));
        tc.setBottomBorder(new Border(buf, 12 + offset));
        tc.setRightBorder(new Border(buf, 16 + offset));

        return tc;
    }
    
}
