package com.quaviza.archive.zip;

import java.io.IOException;
import java.io.InputStream;

public abstract class Decompressor extends InputStream {
    private static final int METHOD_STORED = 0;
    private static final int METHOD_DEFLATED = 8;

    public static boolean isSupportedMethod(ZipLocalHeader header) {
        return header.method == METHOD_STORED || header.method == METHOD_DEFLATED;
    }

    public static Decompressor create(InputStream in, ZipLocalHeader header) throws ZipFormatException {
        switch (header.method) {
            case METHOD_STORED:
                return new NoCompressionStream(in, header);
            case METHOD_DEFLATED:
                return new InflatingStream(in, header);
            default:
                throw new ZipFormatException("Unsupported method of compression " + header.method);
        }
    }

    public static void closeQuietly(Decompressor decompressor) {
        if (decompressor != null) {
            try {
                decompressor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public abstract int read(byte[] buffer, int offset, int length) throws IOException;

    @Override
    public abstract int read() throws IOException;

    @Override
    public abstract int available();
}
