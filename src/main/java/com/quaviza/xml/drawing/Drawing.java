package com.quaviza.xml.drawing;

import com.quaviza.drawing3.BoxSize;
import com.quaviza.model.Element;
import com.quaviza.synedor.DocxStyleUtils;

import java.util.LinkedHashMap;

/**
 * A run's w:drawing element, kept as read so it is written back unchanged. Its inline or anchor
 * child carries the drawing's name in wp:docPr. A picture box keeps its size in it, and a picture
 * inserted while editing gets one built here.
 */
public final class Drawing extends Element {
    private static final String DRAWINGML_NAMESPACE = "http://schemas.openxmlformats.org/drawingml/2006/main";
    private static final String PICTURE_NAMESPACE = "http://schemas.openxmlformats.org/drawingml/2006/picture";

    public final String getDrawingName() {
        Element docPr = find(this, "docPr");
        if (docPr == null || docPr.attributes == null) {
            return null;
        }
        return (String) docPr.attributes.get("name");
    }

    private Element getPlacement() {
        Element placement = getElement("inline");
        return placement != null ? placement : getElement("anchor");
    }

    /**
     * Makes placement the drawing's wp:inline or wp:anchor, in place of any other. A placement with
     * no content yet gets that of a picture, in schema order: an anchor at the start of its column
     * and paragraph with square wrapping, a zero size until setBounds, a new docPr id, and a pic:pic
     * whose a:blip getImageData returns.
     */
    public final void setPlacement(Element placement) {
        Element old = getPlacement();
        if (old != null && old != placement) {
            removeChild(old);
        }
        if (placement.parent != this) {
            appendChild(placement);
        }
        if (placement.hasChildren()) {
            return;
        }
        String wp = placement.namespace;
        boolean anchor = "anchor".equals(placement.name);
        setAttributes(placement, new String[]{"distT", "0", "distB", "0", "distL", "0", "distR", "0"});
        if (anchor) {
            setAttributes(placement, new String[]{"simplePos", "0", "relativeHeight", "0", "behindDoc", "0",
                    "locked", "0", "layoutInCell", "1", "allowOverlap", "1"});
            add(placement, "simplePos", wp, new String[]{"x", "0", "y", "0"});
            add(add(placement, "positionH", wp, new String[]{"relativeFrom", "column"}), "posOffset", wp, null).value = "0";
            add(add(placement, "positionV", wp, new String[]{"relativeFrom", "paragraph"}), "posOffset", wp, null).value = "0";
        }
        add(placement, "extent", wp, new String[]{"cx", "0", "cy", "0"});
        if (anchor) {
            add(placement, "wrapSquare", wp, new String[]{"wrapText", "bothSides"});
        }
        String id = String.valueOf(maxDocPrId(getRoot()) + 1);
        add(placement, "docPr", wp, new String[]{"id", id, "name", "Picture " + id});
        Element graphic = add(placement, "graphic", "a", new String[]{"xmlns:a", DRAWINGML_NAMESPACE});
        Element graphicData = add(graphic, "graphicData", "a", new String[]{"uri", PICTURE_NAMESPACE});
        Element pic = add(graphicData, "pic", "pic", new String[]{"xmlns:pic", PICTURE_NAMESPACE});
        Element nvPicPr = add(pic, "nvPicPr", "pic", null);
        add(nvPicPr, "cNvPr", "pic", new String[]{"id", "0", "name", "Picture " + id});
        add(nvPicPr, "cNvPicPr", "pic", null);
        Element blipFill = add(pic, "blipFill", "pic", null);
        add(blipFill, "blip", "a", null);
        add(add(blipFill, "stretch", "a", null), "fillRect", "a", null);
        Element spPr = add(pic, "spPr", "pic", null);
        Element xfrm = add(spPr, "xfrm", "a", null);
        add(xfrm, "off", "a", new String[]{"x", "0", "y", "0"});
        add(xfrm, "ext", "a", new String[]{"cx", "0", "cy", "0"});
        add(add(spPr, "prstGeom", "a", new String[]{"prst", "rect"}), "avLst", "a", null);
    }

    /**
     * The picture's a:blip, which names the image part, or null when the drawing holds none.
     */
    public final ImageDataElement getImageData() {
        Element blip = find(this, "blip");
        return blip != null ? new ImageDataElement(blip) : null;
    }

    /**
     * Writes the box's size, in EMU, to the placement's wp:extent and to the a:ext of the picture's
     * a:xfrm; a drawing without a placement is left as it is.
     */
    public final void setBounds(BoxSize bounds) {
        Element placement = getPlacement();
        if (placement == null) {
            return;
        }
        String cx = String.valueOf(Math.round(DocxStyleUtils.pixelsToEmu(bounds.width)));
        String cy = String.valueOf(Math.round(DocxStyleUtils.pixelsToEmu(bounds.height)));
        Element extent = placement.getElement("extent");
        if (extent != null) {
            setAttributes(extent, new String[]{"cx", cx, "cy", cy});
        }
        Element xfrm = find(placement, "xfrm");
        if (xfrm != null && xfrm.getElement("ext") != null) {
            setAttributes(xfrm.getElement("ext"), new String[]{"cx", cx, "cy", cy});
        }
    }

    private Element getRoot() {
        Element root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    private static int maxDocPrId(Element parent) {
        int max = 0;
        for (Element child = parent.getFirstChild(); child != null; child = child.getNext()) {
            if ("docPr".equals(child.name) && child.attributes != null) {
                try {
                    max = Math.max(max, Integer.parseInt((String) child.attributes.get("id")));
                } catch (NumberFormatException e) {
                }
            }
            max = Math.max(max, maxDocPrId(child));
        }
        return max;
    }

    private static Element add(Element parent, String tag, String prefix, String[] attributes) {
        Element child = Element.create(parent, tag, prefix);
        if (attributes != null) {
            setAttributes(child, attributes);
        }
        return child;
    }

    private static void setAttributes(Element element, String[] pairs) {
        if (element.attributes == null) {
            element.attributes = new LinkedHashMap();
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            element.attributes.put(pairs[i], pairs[i + 1]);
        }
    }

    private static Element find(Element parent, String tag) {
        for (Element child = parent.getFirstChild(); child != null; child = child.getNext()) {
            if (tag.equals(child.name)) {
                return child;
            }
            Element found = find(child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
