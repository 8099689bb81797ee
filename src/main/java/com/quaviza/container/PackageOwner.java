package com.quaviza.container;

/**
 * Marks the object that owns a package entry, such as the document that opened it.
 */
public interface PackageOwner {
}
