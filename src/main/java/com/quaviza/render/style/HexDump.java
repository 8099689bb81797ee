package com.quaviza.render.style;

public final class HexDump {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexDump() {
    }

    /**
     * The bytes as upper-case hex, two digits each: {0x50, 0x4B} gives "504B".
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * The signed 2-byte little-endian value at offset: a coordinate of a vertex stored in 4 bytes.
     */
    public static float fixedPointToFloat(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
    }

    /**
     * The signed 4-byte little-endian value at offset: a coordinate of a vertex stored in 8 bytes.
     */
    public static int readIntCoordinate(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
    }
}
