package com.quaviza.synedor.shapes;

public class ExtraDataRecord {
    private long headerId;
    private int dataSize;
    private byte[] data;

    public long getHeaderId() {
        return this.headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public int getDataSize() {
        return this.dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
