package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * Style reference with an {@code idx} attribute.
 */
public final class StyleRef
        extends StyleMap
{

    /**
     * get idx of ref.
     */

    public final int getIdx(){
        String idx = this.getAttribute("idx");
        if(idx != null){
            try{
                return Integer.valueOf(idx);
            }catch (Exception e){

            }
        }
        return 0;
    }

}
