package com.quaviza.tiff.ifd;

import java.io.Serializable;

/*************************************************************************************
  * Description: represents a TIFF IFD entry.
  ************************************************************************************/
public final class IfdEntry implements Serializable, Comparable {

    private int tag;

    private int type;

    private int count;

    /**
     * The array type depends on the TIFF field type: 1, 6, 7 byte[]; 3 char[]; 4 long[]; 8
     * short[]; 9 int[]. Other layouts make the accessors throw.
     */
    private Object data;

    /**
     * Leaves tag, type and count zero and data null.
     */
    IfdEntry() {
    }

    /**
     * Creates a new ifd entry.
     *
     * @param tag the tag number
     * @param type the field type
     * @param count the number of values
     * @param data the data
     */
    public IfdEntry(int tag, int type, int count, Object data) {

        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }

    /**
     * Gets the type of the value.
     *
     * @return the type
     */
    public final int getType() {

        return type;
    }

    /**
     * Returns the data as an array of bytes.
     *
     * @return the data as an array of bytes
     */
    public final byte[] asBytes() {

        return (byte[]) data;
    }

    /**
     * Returns the data as an array of chars.
     *
     * @return the data as an array of chars
     */
    public final char[] asChars() {

        return (char[]) data;
    }

    /**
     * Returns the data as an array of longs.
     *
     * @return the data as an array of longs
     */
    public final long[] asLongs() {

        return (long[]) data;
    }

    /**
     * Returns the first value as an int; the index is not used.
     *
     * @return the first value as an int
     */
    public final int getFirstInt(int idx) {

        // Type 4 is not handled here and throws ClassCastException, unlike getLongValue. Empty
        // data throws ArrayIndexOutOfBoundsException.
        switch (this.type) {
            case 1:
            case 7:
                // Types 1 and 7 are unsigned, so byte 0xFF reads as 255. Type 6 is signed, so the
                // same byte reads as -1.
                return this.asBytes()[0] & 255;
            case 3:
                return this.asChars()[0] & '\uffff';
            case 6:
                return this.asBytes()[0];
            case 8:
                return ((short[]) this.data)[0];
            case 9:
                return ((int[]) this.data)[0];
            default:
                throw new ClassCastException();
        }
    }

    /**
     * Returns the {@code idx-th} value as a long.
     *
     * @return the {@code idx-th} value as a long
     */
    public final long getLongValue(int idx) {

        switch (this.type) {
            case 1:
            case 7:
                return this.asBytes()[idx] & 255;
            case 3:
                return this.asChars()[idx] & '\uffff';
            case 4:
                return this.asLongs()[idx];
            case 6:
                return this.asBytes()[idx];
            case 8:
                return ((short[]) this.data)[idx];
            case 9:
                return ((int[]) this.data)[idx];
            default:
                // Types outside this table throw, and idx past the array length throws
                // ArrayIndexOutOfBoundsException.
                throw new ClassCastException();
        }
    }

    /**
     * Returns the long values of this IFD entry. For type 4 the data is returned as is,
     * otherwise the data is taken as a two-dimensional long array and its first row is returned.
     *
     * @return an array of long values associated with this IFD entry.
     */
    public final long[] getLongArray(int direction) {

        // direction is not used. For any type but 4, data must be a long[][], otherwise the cast
        // throws.
        if (type == 4) {
            return asLongs();
        } else {
            return ((long[][])data)[0];
        }
    }

    /**
     * Compares this entry with another one by their tags.
     *
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the
     *         specified object.
     * @throws IllegalArgumentException if the specified object is null.
     */
    @Override
    public final int compareTo(Object o) {
        // Only the tag is compared, so entries with equal tags are equal in sort order. A
        // non-IfdEntry throws ClassCastException, and null passes the cast and hits the check
        // below.
        IfdEntry entry = (IfdEntry) o;

        if (entry == null) {
            throw new IllegalArgumentException();
        }

        if (tag < entry.tag) {
            return -1;
        } else if (tag > entry.tag) {
            return 1;
        } else {
            return 0;
        }
    }
}
