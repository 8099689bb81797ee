/*
 * Names six text-direction values, and fromName maps a string to the value with the same name.
 */
package com.quaviza.layout;

import android.text.TextUtils;

public enum TextDirection
{
    lr("lr"),
    lrV("lrV"),
    rl("rl"),
    rlV("rlV"),
    tb("tb"),
    tbV("tbV");

    private String mName;

    TextDirection(String name)
    {
        this.mName = null;
        this.mName = name;
    }

    /**
     * Matching is case-sensitive, and null, empty or unknown names fall back to lr, so "TB" gives
     * lr, not tb.
     */
    public static TextDirection fromName(String name)
    {
        if (!TextUtils.isEmpty(name))
        {
            TextDirection[] directions = values();
            for (int index = 0; index < directions.length; index++)
            {
                TextDirection direction;
                if (TextUtils.equals((direction = directions[index]).mName, name))
                {
                    return direction;
                }
            }
        }
        return lr;
    }
}
