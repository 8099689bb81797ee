package com.quaviza.synedor.drawing;

/**
 * Mutable holder for a shape's position and text insets. Position is long; insets, z order and
 * flip flags are int. No setter checks ranges, so negative values are stored as given.
 */
public class ShapeOffsets {
    private long left;

    /*
     * Gets the left.
     */
    public long getLeft() {
        return this.left;
    }

    /*
     * Sets the left.
     */
    public void setLeft(long value) {
        this.left = value;
    }

    private int leftInset;

    /*
     * Gets the left inset.
     */
    public int getLeftInset() {
        return this.leftInset;
    }

    /*
     * Sets the left inset.
     */
    public void setLeftInset(int value) {
        this.leftInset = value;
    }

    private int topInset;

    /*
     * Gets the top inset.
     */
    public int getTopInset() {
        return this.topInset;
    }

    /*
     * Sets the top inset.
     */
    public void setTopInset(int value) {
        this.topInset = value;
    }

    /**
     * Only a setter exists for rightInset, as for zOrder and flipFlags; this class never reads
     * them back.
     */
    private int rightInset;

    /*
     * Sets the right inset.
     */
    public void setRightInset(int value) {
        this.rightInset = value;
    }

    private int bottomInset;

    /*
     * Gets the bottom inset.
     */
    public int getBottomInset() {
        return this.bottomInset;
    }

    /*
     * Sets the bottom inset.
     */
    public void setBottomInset(int value) {
        this.bottomInset = value;
    }

    private int zOrder;

    /*
     * Sets the z order.
     */
    public void setZOrder(int value) {
        this.zOrder = value;
    }

    private long top;

    /*
     * Gets the top.
     */
    public long getTop() {
        return this.top;
    }

    /*
     * Sets the top.
     */
    public void setTop(long value) {
        this.top = value;
    }

    private int flipFlags;

    /*
     * Sets the flip flags.
     */
    public void setFlipFlags(int value) {
        this.flipFlags = value;
    }

    private String comment;

    /*
     * Clears the comment; the given text is ignored.
     */
    public void setComment(String text) {
        this.comment = null;
    }
}
