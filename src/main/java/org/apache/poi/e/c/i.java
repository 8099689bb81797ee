/*
 * Declares a name getter plus two accessors, a() and hD().
 */
package org.apache.poi.e.c;

public interface i {
	String getName();

	c a();

	boolean hD();
}
