/*
 * Derives package paths from the part name held in the inherited value field: the part path
 * without a leading slash, its folder and its relationships path. Two static helpers read integer
 * cnt and step attributes from an element, falling back to its presOf child.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.drawingml.StyleMap;

public class PartName extends StyleMap {


    public PartName() {

    }

    public PartName(String value) {
        this.value = value;
    }

    /**
     * 获取路径
     */
    public String getPath() {
        // A null name falls back to the main document part path.
        if (this.value == null) {
            return "word/document.xml";
        } else {
            // Example: "/word/document.xml" becomes "word/document.xml".
            if (this.value.startsWith("/")) {
                return this.value.substring(1, this.value.length());
            } else {
                return this.value;
            }
        }
    }

    /**
     * 获取资源路径
     */
    public String getFolder() {
        if (this.value == null) {
            return null;
        } else {
            String path;
            // The name must contain a slash after its first character; otherwise substring gets an
            // end before its start and throws.
            int index = this.value.lastIndexOf("/");
            // Example: "/word/document.xml" has its last slash at index 5, giving "word".
            if (this.value.startsWith("/")) {
                path = this.value.substring(1, index);
            } else {
                path = this.value.substring(0, index);
            }
            return path;
        }
    }

    /**
     * 获取关系路径
     */
    public String getRelsPath() {
        if (this.value == null) {
            return null;
        } else {
            String path;
            int index = this.value.lastIndexOf("/");
            if (this.value.startsWith("/")) {
                path = this.value.substring(1, index);
            } else {
                path = this.value.substring(0, index);
            }
            // Example: "/word/document.xml" gives "word" plus "/_rels/" plus "document.xml.rels",
            // that is "word/_rels/document.xml.rels".
            path += "/_rels/" + this.value.substring(index + 1, this.value.length()) + ".rels";
            return path;
        }
    }

    /**
     * 读取循环次数
     */
    public static int readCount(StyleMap element) {
        // -1 means no usable count: cnt is missing on both the element and its presOf child, or it
        // is not an integer.
        int count = -1;
        // 判断是否存在count
        String cnt = element.getAttribute("cnt");
        // The element's own cnt takes precedence; presOf is read only when cnt is absent.
        if (cnt == null) {
            StyleMap presOf = element.getChild("presOf");
            if (presOf != null) {
                cnt = presOf.getAttribute("cnt");
            }
        }
        if (cnt != null) {
            try {
                count = Integer.parseInt(cnt);
            } catch (Exception e) {
                count = -1;
            }
        }
        return count;
    }

    /**
     * 读取循环步长
     */
    public static int readStep(StyleMap element) {
        // Defaults to 1 when step is missing or not an integer; for example "2" gives 2 and "x"
        // gives 1.
        int step = 1;
        // 判断是否存在step
        String val = element.getAttribute("step");
        if (val == null) {
            StyleMap presOf = element.getChild("presOf");
            if (presOf != null) {
                val = presOf.getAttribute("step");
            }
        }
        if (val != null) {
            try {
                step = Integer.parseInt(val);
            } catch (Exception e) {
                step = 1;
            }
        }
        return step;
    }
}
