package com.quaviza.layout;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.quaviza.xml.serializer.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A run's w:rFonts takes each font slot from the edit's bundle when it holds one for that slot.
 */
@RunWith(RobolectricTestRunner.class)
public class RunFontsTest {

    @Test
    public void eachFontSlotTakesItsOwnOverride() {
        RunFonts fonts = new RunFonts();
        fonts.setFonts(null, "Arial", "Arial", "SimSun", "Arial");
        Bundle bundle = new Bundle();
        bundle.putString("ascii", "Times");
        bundle.putString("eastAsia", "KaiTi");
        StringBuilder out = new StringBuilder();
        fonts.writeXml(new TextStyle() {
            public void startElement(String prefix, String name, String namespace) {
                out.append(name);
            }

            public void endElement() {
            }

            public void writeAttribute(String prefix, String name, String namespace, String value) {
                out.append(' ').append(name).append('=').append(value);
            }

            public void writeString(String text) {
            }
        }, bundle, "w");
        assertEquals("rFonts ascii=Times cs=Arial eastAsia=KaiTi hAnsi=Arial", out.toString());
    }
}
