package com.quaviza.common.util.codec;

import java.io.IOException;

public interface ByteSource {
    int read(byte[] buffer, int off, int len) throws IOException;
}
