/*
 * Converts a loaded Word document into a .docx package by passing it through the part writers in a
 * fixed order. setDocument must run before isReady and convert, because both need the DocxExporter
 * it creates. convert builds a DocxContext bound to this converter so writers can poll
 * isCancelled. On success, getOutput returns the exporter's temporary .docx path.
 */
package com.quaviza.synedor.convert;

import android.text.TextUtils;

import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.b.writer.DocumentWriter;
import com.quaviza.synedor.b.writer.FontWriter;
import com.quaviza.synedor.b.writer.NumberFormats;
import com.quaviza.synedor.b.writer.SettingsWriter;
import com.quaviza.synedor.b.writer.StylesWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.WordDocumentCore;

/**
 * 文档转换器
 * <p>
 * 真正负责文档转换的类，通过异步任务执行。
 *
 */
public final class DocxConverter {
    private DocxExporter model;

    private WordDocumentCore document;

    private String output;

    private boolean cancelled;

    private DocumentController params;

    private String inputPath;

    private String baseName;

    public DocxConverter(DocumentController params) {
        super();
        this.params = params;
        inputPath = params.getFilePath();
        // Example: "/sdcard/docs/report.v2.doc" gives "report.v2"; only the part after the last
        // dot is cut.
        baseName = fileNameWithoutExtension(params.getFilePath());
    }

    /**
     * 去掉扩展名的文件名
     */
    private static String fileNameWithoutExtension(String strInput) {
        String ret = "";
        try {
            File file = new File(strInput);
            ret = file.getName();
            if (!TextUtils.isEmpty(ret)) {
                int dot = ret.lastIndexOf('.');
                // dot > 0 keeps names such as ".hidden" whole instead of reducing them to an empty
                // string.
                if (dot > 0) {
                    ret = ret.substring(0, dot);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    public final void setDocument(WordDocumentCore doc) {
        document = doc;
        // A new exporter is made for each document, so calling setDocument again discards any
        // earlier exporter state.
        model = new DocxExporter(inputPath, baseName, document);
    }

    public final void cancel(boolean value) {
        // Read by DocxContext.checkNotCancelled, which turns it into an exception during
        // conversion.
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean isReady() {
        // False until setDocument has been called; after that, the exporter's attempt to create
        // its temporary directory decides.
        return model != null ? model.createTempDir() : false;
    }

    public final ErrorCode convert(ArrayList elements, Integer pageCount) throws ErrorUtil, IOException {
        ErrorCode result = ErrorCode.GENERIC_ERROR;
        if (model == null || document == null) {
            params.getEventSink().reportError(ErrorCode.GENERIC_ERROR, "convert mDocx == null || mDoc == null finish:" + params.isNightMode());
            return result;
        }

        // Cleared here, so a run that fails after this point never exposes a path from an earlier
        // run.
        output = "";

        // 构建一个docx的上下文
        DocxContext context = new DocxContext(document, model, this);
        if (!context.source.initWordDir()) {
            params.getEventSink().reportError(ErrorCode.GENERIC_ERROR, "convert !context.mDocx.initSave() finish:" + params.isNightMode()
                    + " context.mDocx.mStrOutputPath:" + context.source.outputPath + " getTmpOutputFilePath():" + context.source.getWordDir());
            return result;
        }

        // 转换样式表
        if (document.getStyleSheet() != null) {
            StylesWriter styles = new StylesWriter(context);
            styles.writeStyles(document.getStyleSheet());
        }

        // 文档必然存在
        DocumentWriter docWriter = new DocumentWriter(context);
        // The document body is written unconditionally, between styles and numbering; exceptions
        // from any writer propagate to the caller.
        docWriter.writeDocument(elements, pageCount);

        // 转换编号
        if (document.getListTables() != null) {
            NumberFormats numWriter = new NumberFormats(context);
            numWriter.apply();
        }

        // 转换字体
        FontWriter fontWriter = new FontWriter(context);
        fontWriter.writeFonts(document.getFontTable());

        // 转换设置
        // 文档可能有设置信息，也可能没有
        if (document instanceof WordDocument) {
            WordDocument extendedDoc = (WordDocument) document;
            if (extendedDoc.getDocumentProperties() != null) {
                SettingsWriter setWriter = new SettingsWriter(context);
                setWriter.writeSettings(extendedDoc.getDocumentProperties());
            }
        }

        // 写出各部件并生成结果
        model.writeParts(context);
        model.finish();

        // Set only after writeParts and finish have returned, so getOutput stays empty on any
        // failure before this point.
        output = model.tempDocxPath;
        result = ErrorCode.SUCCESS;

        return result;
    }

    public final String getOutput() {
        return output;
    }

}
