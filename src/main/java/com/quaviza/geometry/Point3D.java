package com.quaviza.geometry;

public final class Point3D {
    public static final Point3D ORIGIN = new Point3D(0, 0, 0);

    public double x;
    public double y;
    public double z;

    public Point3D(double x, double y) {
        this(x, y, 0);
    }

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final Point3D translate(double dx, double dy, double dz) {
        return new Point3D(this.x + dx, this.y + dy, this.z + dz);
    }
}
