package com.quaviza.render.style;

import com.quaviza.geometry.Point3D;

public final class CharKind {
    private CharKind() {
    }

    /**
     * Whether two convex polygons, given by their screen points (z is ignored), share inner area.
     * Polygons that only touch along an edge or at a corner do not overlap.
     */
    public static boolean overlaps(Point3D[] a, Point3D[] b) {
        return !hasSeparatingEdge(a, b) && !hasSeparatingEdge(b, a);
    }

    private static boolean hasSeparatingEdge(Point3D[] edges, Point3D[] other) {
        int n = edges.length;
        for (int i = 0; i < n; i++) {
            Point3D p = edges[i];
            Point3D q = edges[(i + 1) % n];
            double nx = q.y - p.y;
            double ny = p.x - q.x;
            if (nx == 0 && ny == 0) {
                continue;
            }
            double minA = Double.MAX_VALUE, maxA = -Double.MAX_VALUE;
            for (Point3D v : edges) {
                double d = nx * v.x + ny * v.y;
                minA = Math.min(minA, d);
                maxA = Math.max(maxA, d);
            }
            double minB = Double.MAX_VALUE, maxB = -Double.MAX_VALUE;
            for (Point3D v : other) {
                double d = nx * v.x + ny * v.y;
                minB = Math.min(minB, d);
                maxB = Math.max(maxB, d);
            }
            double eps = 1e-9 * (Math.abs(nx) + Math.abs(ny));
            if (maxA <= minB + eps || maxB <= minA + eps) {
                return true;
            }
        }
        return false;
    }

    public static String normalizeKey(String text) {
        return text.trim().replaceAll("\\s+", " ").toLowerCase(java.util.Locale.ROOT);
    }
}
