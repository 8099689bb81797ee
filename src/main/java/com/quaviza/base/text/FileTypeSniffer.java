package com.quaviza.base.text;

import com.quaviza.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File-type sniffing for the open path. The modes are those ReaderCallback.reportFileType names:
 * 0 html, 1 doc, 2 docx, 3 doce, 4 docxe, 5 rtf, 6 mht, 7 cfbhtml; -1 is unknown.
 */
public final class FileTypeSniffer {
    private static final int HEAD_SIZE = 512;

    private FileTypeSniffer() {
    }

    /**
     * The mode of the file: its first bytes decide (an OLE2 compound file, a zip package, "{\rtf",
     * MIME or HTML text), and the extension only when they do not; text named .rtf is no RTF. The
     * work directory plays no part here; the OLE2 check that follows tells a plain .doc from an
     * encrypted package.
     */
    public static int resolveType(String path, String workDir) {
        byte[] head = new byte[HEAD_SIZE];
        int length = 0;
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while (length < head.length && (n = in.read(head, length, head.length - length)) > 0) {
                length += n;
            }
        } catch (IOException e) {
            length = 0;
        }
        if (startsWith(head, length, 0xd0, 0xcf, 0x11, 0xe0, 0xa1, 0xb1, 0x1a, 0xe1)) {
            return 1;
        }
        if (startsWith(head, length, 'P', 'K', 3, 4)) {
            return 2;
        }
        String text = new String(head, 0, length, StandardCharsets.ISO_8859_1).trim().toLowerCase(Locale.ROOT);
        if (text.startsWith("{\\rtf")) {
            return 5;
        }
        if (text.startsWith("mime-version:") || text.contains("\nmime-version:")) {
            return 6;
        }
        if (text.startsWith("<!doctype html") || text.startsWith("<html") || text.contains("<html")) {
            return 0;
        }
        switch (FileUtils.getExtension(path).toLowerCase(Locale.ROOT)) {
            case "doc":
            case "dot":
                return 1;
            case "docx":
            case "dotx":
            case "docm":
                return 2;
            case "htm":
            case "html":
                return 0;
            case "mht":
            case "mhtml":
                return 6;
            default:
                return -1;
        }
    }

    public static boolean isSupported(int mode) {
        return mode >= 0 && mode <= 7;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    private static boolean startsWith(byte[] head, int length, int... magic) {
        if (length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if ((head[i] & 0xff) != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
