/*
 * Collects the content types and relationships of a .docx package while parts and images are
 * registered, then write() emits every relationship file and [Content_Types].xml beneath
 * outputDir. Registration calls only fill in-memory lists and maps, so they must all precede
 * write(). The main document's relationships share one counter that is incremented before use,
 * while each header, footer, footnote, endnote, comment and numbering relationship list numbers
 * its own images.
 */
package com.quaviza.synedor.convert;

import android.text.TextUtils;

import com.quaviza.synedor.drawing.ListInfo;
import com.quaviza.synedor.drawing.PropertyEntry;
import com.quaviza.synedor.drawing.StyleMaps;
import com.quaviza.synedor.b.writer.CommentPart;
import com.quaviza.synedor.b.writer.DocumentWriter;
import com.quaviza.synedor.b.writer.EndnotePart;
import com.quaviza.synedor.b.writer.FooterPart;
import com.quaviza.synedor.b.writer.FootnotePart;
import com.quaviza.synedor.b.writer.HeaderPart;
import com.quaviza.synedor.b.writer.NumberFormats;
import com.quaviza.synedor.xml.XmlWriter;
import com.quaviza.common.io.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hwpf.WordDocumentCore;

public class PackageWriter {

    // ====================================             字段定义                 ====================================
   private StyleMaps contentTypes;

    private ListInfo rootRels;

    private ListInfo documentRels;

    private ListInfo footnotesRels;

    private ListInfo endnotesRels;
    
    private ListInfo commentsRels;

    private ListInfo numberingRels;

    /**
     * One relationship list per header, in add order; addImage always attaches header images to
     * the last one.
     */
    private List headerParts = new ArrayList();
    
    /**
     * Footer counterpart of headerParts, with the same last-one rule in addImage.
     */
    private List footerParts = new ArrayList();

    /**
     * Last rId used in word/_rels/document.xml.rels; it is incremented before each new
     * relationship, so the first one is rId2.
     */
    private int relationshipId = 1;
    
    /**
     * Shared across all parts so media file names stay distinct: image1, image2, and so on.
     */
    private int imageCount = 0;
    
    private int headerCount = 0;
    
    private int footerCount = 0;
    
    private int noteCount = 0;

    private WordDocumentCore document = null;

    /**
     * Base directory for every path write() builds; left empty, those paths start with the
     * separator, e.g. "/_rels/.rels".
     */
    protected String outputDir = "";

    // ====================================           成员函数定义                 ====================================
    public PackageWriter(WordDocumentCore document) {
        this.document = document;
        // stylesByName holds Default entries keyed by file extension, and stylesById holds
        // Override entries keyed by part name.
        contentTypes = new StyleMaps();
        rootRels = new ListInfo("_rels/.rels");
        documentRels = new ListInfo("word/_rels/document.xml.rels");
        footnotesRels = new ListInfo("word/_rels/footnotes.xml.rels");
        endnotesRels = new ListInfo("word/_rels/endnotes.xml.rels");
        commentsRels = new ListInfo("word/_rels/comments.xml.rels");
        numberingRels = new ListInfo("word/_rels/numbering.xml.rels");

        // These defaults cover every .rels and .xml file; per-part types go in as overrides
        // through addPartWithMode.
        contentTypes.stylesByName.put("rels","application/vnd.openxmlformats-package.relationships+xml");
        contentTypes.stylesByName.put("xml","application/xml");

        // The package root points at word/document.xml as its only relationship.
        PropertyEntry node = new PropertyEntry("rId1","http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument","word/document.xml");
        rootRels.items.add(node);
    }

    /**
     * 写出所有关系文件和[Content_Types].xml
     */
    public final void write() {
        // Each folder is prepared before the files inside it are written.
        PathUtils.prepareDirectory(outputDir + File.separator + "_rels");
        this.writeRelationships(rootRels);
        PathUtils.prepareDirectory(outputDir + File.separator + "word" + File.separator + "_rels");
        this.writeRelationships(documentRels);
        this.writeRelationships(footnotesRels);
        this.writeRelationships(endnotesRels);
        this.writeRelationships(commentsRels);
        this.writeRelationships(numberingRels);

        // Header and footer rels files are written in their add order, header{n} and footer{n}.
        for(Iterator it = headerParts.iterator(); it.hasNext();) {
            ListInfo header = (ListInfo) it.next();
            this.writeRelationships(header);
        }

        for(Iterator it = footerParts.iterator(); it.hasNext();) {
            ListInfo footer = (ListInfo) it.next();
            this.writeRelationships(footer);
        }

        this.writeContentTypes();
    }

    /**
     * Writes content as-is into dir/fileName; empty or null content writes nothing, and write
     * failures are printed and swallowed.
     */
    public static void writeFile(String dir, String fileName, String content) {
        if (!TextUtils.isEmpty(content)) {
            String filePath = dir + File.separator + fileName;
            try {
                XmlWriter xmlWriter = new XmlWriter(filePath);
                xmlWriter.openOutput(true);
                xmlWriter.writeRaw(content);
                xmlWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }

    /**
     * Writes nothing for an empty list, so rels files appear only for parts that actually gained
     * relationships.
     */
    private void writeRelationships(ListInfo rels) {
        // rels.text holds the path relative to outputDir, such as word/_rels/document.xml.rels.
        String outputXml = this.outputDir + File.separator + rels.text;
        if (rels.items.size() > 0) {
            XmlWriter writer = new XmlWriter(outputXml);
            writer.openOutput(true);
            //XML信息
            writer.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
            //关系
            writer.writeTagOpen("Relationships", true);
            //属性
            writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
            writer.closeTag("", true, false);

            Iterator it =rels.items.iterator();
            while(it.hasNext()){
                // Entry fields map to attributes: key to Id, value to Type, type to Target, and
                // suffix to TargetMode only when it is non-empty.
                PropertyEntry item = (PropertyEntry)it.next();
                //关系
                writer.writeTagOpen("Relationship", true);
                //属性
                writer.writeAttribute("Id", item.key);
                writer.writeAttribute("Type", item.value);
                writer.writeAttribute("Target", item.type);
                if(TextUtils.isEmpty(item.suffix) == false){
                    writer.writeAttribute("TargetMode", item.suffix);
                }
                writer.emptyTag("", true);
            }
            writer.endTag("Relationships");
            writer.close();
        }
    }

    private void writeContentTypes() {
        String outputXml = this.outputDir + File.separator + "[Content_Types].xml";
        // Always written, even when nothing was registered, carrying at least the rels and xml
        // defaults.
        XmlWriter writer = new XmlWriter(outputXml);
        writer.openOutput(true);
        //XML信息
        writer.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
        //Types
        writer.writeTagOpen("Types", true);
        //属性
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
        writer.closeTag("", true, false);

        // Defaults come out first, one per extension, then Overrides, one per part name, each in
        // its map's iteration order.
        Iterator it =contentTypes.stylesByName.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            //Default
            writer.writeTagOpen("Default", true);
            //属性
            writer.writeAttribute("Extension", key);
            writer.writeAttribute("ContentType", (String)contentTypes.stylesByName.get(key));
            writer.emptyTag("", true);
        }

        it =contentTypes.stylesById.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            //Override
            writer.writeTagOpen("Override", true);
            //属性
            writer.writeAttribute("PartName", key);
            writer.writeAttribute("ContentType", (String)contentTypes.stylesById.get(key));
            writer.emptyTag("", true);
        }

        writer.endTag("Types");
        writer.close();
    }

    /**
     * Registers a part whose relationship carries no TargetMode attribute.
     */
    private int addPart(String path, String fileName, String type, String relationshipType) {
        return this.addPartWithMode(path, fileName, type, relationshipType, "");
    }

    /**
     * 登记部件的内容类型和关系，返回当前关系编号
     */
    private int addPartWithMode(String path, String fileName, String type, String relationshipType, String mode) {
        // 不能是xml
        // 不能是docx
        // 不能是ole嵌入对象
        // 不能是excel的嵌入对象
        // 不能是doc的嵌入对象
        // 不能是ppt的嵌入对象
        if(TextUtils.isEmpty(type) == false
            && type.equalsIgnoreCase("application/xml") == false
            && type.equalsIgnoreCase("application/xml") == false
            && type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == false
            && type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.oleObject") == false
            && type.equalsIgnoreCase("application/vnd.ms-excel") == false
            && type.equalsIgnoreCase("application/msword") == false
            && type.equalsIgnoreCase("application/vnd.ms-powerpoint") == false){
            // Example: path "word" with "styles.xml" gives "/word/styles.xml"; an empty path gives
            // just the file name, with no leading slash.
            String target = (TextUtils.isEmpty(path) ? "" : "/" + path +"/") + fileName;
            contentTypes.stylesById.put(target , type);
        }

        // 如果存在关系类型，添加到关系
        if(TextUtils.isEmpty(relationshipType) == false){
            // The relationship target is fileName alone, relative to word/; on a fresh writer,
            // addStylesPart makes rId2 with target styles.xml.
            relationshipId = relationshipId + 1;
            String rId = "rId" + relationshipId ;
            PropertyEntry node = new PropertyEntry(rId, relationshipType, fileName, mode);
            documentRels.items.add(node);
        }

        // Returned even when no relationship was added, so addDocumentPart gets the current
        // counter rather than a new id.
        return relationshipId;
    }

    public final int addStylesPart() {
        return this.addPartWithMode("word", "styles.xml",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles","");
    }

    public final int addHeaderPart() {

        // Numbered before use, so the first header is header1.xml with rels
        // word/_rels/header1.xml.rels; the return value is its rId in document.xml.rels.
        headerCount = headerCount + 1;

        ListInfo header = new ListInfo("word/_rels/header" + headerCount + ".xml.rels");
        headerParts.add(header);
            
        return this.addPart("word", "header" + headerCount + ".xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/header");
    }

    public final int addFooterPart() {

        // Same numbering as headers: footer1.xml and word/_rels/footer1.xml.rels come first.
        footerCount = footerCount + 1;

        ListInfo footer = new ListInfo("word/_rels/footer" + footerCount + ".xml.rels");
        footerParts.add(footer);

        return this.addPart("word", "footer" + footerCount + ".xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footer");
    }

    /** Number of the last header added: its part is header{n}.xml. */
    public final int getHeaderCount() {
        return headerCount;
    }

    /** Number of the last footer added: its part is footer{n}.xml. */
    public final int getFooterCount() {
        return footerCount;
    }

    /** Number of the last image added: its file is media/image{n}.{suffix}. */
    public final int getImageCount() {
        return imageCount;
    }

    public final int addNumberingPart() {
        return this.addPart("word", "numbering.xml",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering");
    }

    public final int addSettingsPart() {
        return this.addPart("word", "settings.xml","application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings");
    }

    public final int addFontTablePart() {
        return this.addPart("word", "fontTable.xml",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable");
    }

    public final int addDocumentPart() {
        // Empty relationship type: only the Override is registered, and the part is reached
        // through the root relationship added in the constructor.
        return this.addPart("word", "document.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", "");
    }


    /**
     * 登记一张图片，返回所属部件中的关系编号
     */
    public final int addImage(Object part, String suffix, String type) {
        // 嵌入图片都要加到关系中
        int id = 0;
        // Incremented even when no relationship is recorded below, so a null or unhandled part
        // still uses up an image number.
        imageCount +=1;

        String fileName = "media/image" + imageCount + "." + suffix;
        // The latest type given for a suffix wins; the vml default is re-put on every call.
        contentTypes.stylesByName.put(suffix, type);
        contentTypes.stylesByName.put("vml", "application/vnd.openxmlformats-officedocument.vmlDrawing");

        if (part != null){
            if (part instanceof DocumentWriter) {
                // Main-document images also get an Override such as "/word/media/image1.png"
                // unless the type is empty or excluded, and their id comes from the shared
                // document counter.
                id = this.addPartWithMode("word", fileName, type, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "");
            }else if (part instanceof HeaderPart) {
                // With no header registered yet, the image gets no relationship and id stays 0.
                if (headerParts.size() != 0){
                    ListInfo header = (ListInfo) headerParts.get(headerParts.size() - 1);
                    header.itemCount += 1;
                    // Header ids count within that header's own rels file, independent of the
                    // document counter.
                    id = header.itemCount;
                    PropertyEntry node = new PropertyEntry("rId" + id,"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", fileName, "");
                    header.items.add(node);
                }
            }else if (part instanceof FooterPart) {
                if (footerParts.size() != 0){
                    ListInfo footer = (ListInfo) footerParts.get(footerParts.size() - 1);
                    footer.itemCount += 1;
                    id = footer.itemCount;
                    PropertyEntry node = new PropertyEntry("rId" + id,"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", fileName, "");
                    footer.items.add(node);
                }
            }else if (part instanceof FootnotePart) {
                // Footnote, endnote, comment and numbering images each number within one shared
                // rels file per kind, not one per note.
                footnotesRels.itemCount += 1;
                PropertyEntry node = new PropertyEntry("rId" + footnotesRels.itemCount,
                            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", fileName, "");
                footnotesRels.items.add(node);
                id = footnotesRels.itemCount;
            }else if (part instanceof EndnotePart) {
                endnotesRels.itemCount += 1;
                PropertyEntry node = new PropertyEntry("rId" + endnotesRels.itemCount,
                            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", fileName, "");
                endnotesRels.items.add(node);
                id = endnotesRels.itemCount;
            }else if (part instanceof CommentPart) {
                commentsRels.itemCount += 1;
                PropertyEntry node = new PropertyEntry("rId" + commentsRels.itemCount,
                            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", fileName, "");
                commentsRels.items.add(node);
                id = commentsRels.itemCount;
            }else if (part instanceof NumberFormats) {
                 numberingRels.itemCount += 1;
                PropertyEntry node = new PropertyEntry("rId" + numberingRels.itemCount,
                            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", fileName, "");
                numberingRels.items.add(node);
                id = numberingRels.itemCount;
            }
        }

    	// 0 means no relationship was recorded.
    	return id;
    }

}
