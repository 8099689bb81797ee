/*
 * Declares an empty final class with no fields or methods.
 */
package com.quaviza.io2;

public final class RecordMarker {

}
