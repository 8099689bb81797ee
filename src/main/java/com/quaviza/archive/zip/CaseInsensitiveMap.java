/*
 * Entry table whose put and get lower-case String keys, so name lookups through them ignore case
 * while insertion order is kept.
 */
package com.quaviza.archive.zip;

import java.util.LinkedHashMap;

final class CaseInsensitiveMap extends LinkedHashMap {
    private ZipArchive archive;

    CaseInsensitiveMap(ZipArchive archive) {
        this.archive = archive;
    }

    @Override
    public final Object put(Object key, Object value) {
        return super.put(((String) key).toLowerCase(), (ZipEntryInfo) value);
    }

    @Override
    public final Object get(Object key) {
        return (ZipEntryInfo) super.get(((String) key).toLowerCase());
    }
}
