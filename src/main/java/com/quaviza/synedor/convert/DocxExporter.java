package com.quaviza.synedor.convert;

import com.quaviza.common.io.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hwpf.WordDocumentCore;

/**
 * The package side of one DOC to DOCX conversion: the part writers write into a temporary folder
 * named after the source file, this class registers their parts, writes the relationships and
 * content types, and zips the folder into the ".d2xtmp" DOCX that is opened in its place.
 */
public final class DocxExporter extends PackageWriter {

    public String outputPath;

    /** The finished DOCX; the reader deletes it when a frozen document closes. */
    public String tempDocxPath;

    /**
     * The temporary names come from baseName plus the hash of the source path, so sources with
     * the same name in different folders do not share a folder.
     */
    public DocxExporter(String inputPath, String baseName, WordDocumentCore document) {
        super(document);
        String tempRoot = System.getProperty("java.io.tmpdir");
        String name = baseName + "_" + Integer.toHexString(String.valueOf(inputPath).hashCode()) + ".d2xtmp";
        this.outputPath = tempRoot + File.separator + name;
        this.tempDocxPath = this.outputPath + ".docx";
        this.outputDir = this.outputPath;
    }

    public final boolean createTempDir() {
        deleteTree(new File(this.outputPath));
        return PathUtils.prepareDirectory(this.outputPath);
    }

    public final String getWordDir() {
        return this.outputPath + File.separator + "word";
    }

    public final boolean initWordDir() {
        return PathUtils.prepareDirectory(getWordDir())
                && PathUtils.prepareDirectory(getWordDir() + File.separator + "media");
    }

    /**
     * Writes the relationship files and [Content_Types].xml for the parts the writers
     * registered. Stops with WORD_ERROR_20_ALT when the conversion was cancelled.
     */
    public final void writeParts(DocxContext context) throws com.quaviza.common.ErrorUtil {
        context.checkNotCancelled(null);
        this.write();
    }

    /**
     * Zips the temporary folder into tempDocxPath, [Content_Types].xml first, and removes the
     * folder.
     */
    public final void finish() throws IOException {
        File root = new File(this.outputPath);
        File result = new File(this.tempDocxPath);
        result.delete();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(result))) {
            File contentTypes = new File(root, "[Content_Types].xml");
            addEntry(zip, contentTypes, contentTypes.getName());
            addFolder(zip, root, "");
        }
        deleteTree(root);
    }

    private static void addFolder(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                addFolder(zip, file, name + "/");
            } else if (!name.equals("[Content_Types].xml")) {
                addEntry(zip, file, name);
            }
        }
    }

    private static void addEntry(ZipOutputStream zip, File file, String name) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
