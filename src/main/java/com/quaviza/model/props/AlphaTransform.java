/*
 * Extends ColorTransform without adding any fields or methods.
 */
package com.quaviza.model.props;

public final class AlphaTransform extends ColorTransform {

}
