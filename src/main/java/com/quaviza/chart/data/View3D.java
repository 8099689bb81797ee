package com.quaviza.chart.data;

/**
 * The 3-D view of a chart (c:view3D): its rotations in degrees, whether the axes stay at right
 * angles, and the depth as a percentage of the width.
 */
public final class View3D {

    private float rotX = Float.NaN;
    private float rotY = Float.NaN;
    private boolean rightAngle = false;
    private int depthPercent = 100;

    public final void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public final void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public final void setRightAngle(boolean rightAngle) {
        this.rightAngle = rightAngle;
    }

    public final void setDepthPercent(int depthPercent) {
        this.depthPercent = depthPercent;
    }

    public final float getRotationX() {
        return Float.isNaN(rotX) ? 0f : rotX;
    }

    public final float getRotationY() {
        return Float.isNaN(rotY) ? 0f : rotY;
    }

    public final int getDepthPercent() {
        return depthPercent;
    }
}
