/*
 * Parses a simple field element into a StyleMap. The map keeps the field's instr attribute, its
 * runs in document order, and any other child keyed by its name. Runs go through RunHandler;
 * everything else goes through NamedElementHandler.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FieldSimpleParser extends ElementHandler {

    public FieldSimpleParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new StyleMap();
        String instr = attributes.getValue("instr");
        // instr is stored only when present, so a field without it carries no instr attribute.
        if (instr != null) {
            node.putAttribute("instr", instr);
        }
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        if (localname.equalsIgnoreCase("r")) {
            child = new RunHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        }
    }

    /**
     * Character data directly inside the field element is ignored.
     */
    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap c = child.getNode();
        if(c == null){
            return;
        }
        // Run results are appended, so several runs keep their sequence. Results of any other type
        // are keyed by node name.
        if(c.type == OoxmlConstants.TYPE_RUN){
            node.addChild(c);
        }else{
          node.putChild(c.name,c);
        }
      
    }

}
