/*
 * Shared state handed to each writer during one conversion: the source document, the exporter
 * whose directory receives the parts, a deduplicated name list, a 203-entry flag array and a
 * counter. Writers call checkNotCancelled to abort by exception once the owning DocxConverter has
 * been cancelled.
 */
package com.quaviza.synedor.convert;

import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.xml.XmlWriter;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.model.StyleEntry;

public final class DocxContext {

    public WordDocumentCore document;

    public DocxExporter source;

    private DocxConverter task;

    public ArrayList uniqueNames = new ArrayList();

    public HashMap lookup;

    public boolean[] flags = new boolean[203];

    private int counter = 0;

    public DocxContext(WordDocumentCore doc, 
                       DocxExporter docx, 
                       DocxConverter task) {
        document = doc;
        source = docx;
        int i, cnt = flags.length;
        for (i=0;i<cnt;i++){
            flags[i] = false;
        }
        this.task = task;
    }

    /**
     * On cancel, closes the given writer, ignoring any close error, and throws WORD_ERROR_20_ALT,
     * which ConversionRunnable treats as a silent stop.
     */
    public final void checkNotCancelled(XmlWriter writer) throws ErrorUtil {

        if (task.isCancelled()) {
            try {
                if (writer != null){
                    writer.close();
                }
            } catch (Throwable e) {
            }
            throw new ErrorUtil(ErrorCode.WORD_ERROR_20_ALT);
        }

    }

    public final int getCounter() {
        return counter;
    }

    public final void incrementCounter() {
        counter = counter + 1;
    }

    public final void addUniqueName(String name) {
        // The linear contains check keeps each name once, in first-added order.
        if (!uniqueNames.contains(name)) {
            uniqueNames.add(name);
        }
    }

    /**
     * Returns null when there is no document, getStyleSheet() is null, or sectionIndex is not below its getStyleCount()
     * count.
     */
    public final StyleEntry getSection(int sectionIndex) {
        StyleEntry sec = null;
        if (document != null && document.getStyleSheet() != null && document.getStyleSheet().getStyleCount() > sectionIndex){
            sec = document.getStyleSheet().getStyle(sectionIndex);
        }
        return sec;
    }

    public final String getTempPath(){
        String strTempPath = "";
        // Returns an empty string when there is no exporter.
        if (source != null){
            strTempPath = source.getWordDir();
        }
        return strTempPath;
    }
}
