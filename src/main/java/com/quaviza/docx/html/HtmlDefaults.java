/*
 * Holds one public static Integer default, starting at zero, which any code can read or reassign
 * because it is not final.
 */
package com.quaviza.docx.html;

/*************************************************************************************
 * Description: for html.
 ************************************************************************************/
public final class HtmlDefaults {

    /**
     * default value.
     */
    public static Integer defaultValue = 0;

    static {
        Integer.valueOf(1);
        Integer.valueOf(2);
    }
}
