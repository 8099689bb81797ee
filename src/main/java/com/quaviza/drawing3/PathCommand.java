/*
 * One path-building step. type selects move, line, arc, quadratic, cubic or close, and applyTo
 * appends that step to an android Path using the point fields, or for arcs arcRect with start and
 * sweep angles in degrees.
 */
package com.quaviza.drawing3;

import android.graphics.Path;
import android.graphics.RectF;

public final class PathCommand {
    public static int CMD_ARC;
    /**
     * Close is 0, the value the constructor gives type, so a fresh command closes the path.
     */
    public static int CMD_CLOSE = 0;
    public static int CMD_CUBIC;
    public static int CMD_LINE;
    public static int CMD_MOVE;
    public static int CMD_QUAD;
    public int type;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float x3;
    public float y3;
    public RectF arcRect;
    public float startAngle;
    public float sweepAngle;

    static {
        CMD_MOVE = 1;
        CMD_LINE = 2;
        CMD_ARC = 3;
        CMD_QUAD = 4;
        CMD_CUBIC = 5;
    }

    public PathCommand() {
        type = 0;
        x1 = 0.0f;
        y1 = 0.0f;
        x2 = 0.0f;
        y2 = 0.0f;
        x3 = 0.0f;
        y3 = 0.0f;
        arcRect = null;
        startAngle = 0.0f;
        sweepAngle = 0.0f;
    }

    public final void applyTo(Path p) {
        if (type == CMD_MOVE || type == CMD_LINE) {
        } else if (type == CMD_ARC) {
            // A full 360-degree sweep is stored as 359.99, changing the field itself, so the arc
            // stays just under a full turn.
            if (sweepAngle == 360.0f) {
                sweepAngle = 359.99f;
            }
        } else if (type == CMD_QUAD) {
        } else if (type == CMD_CUBIC) {
            StringBuilder append = new StringBuilder("DogflyPath path.cubicTo(").append(x1).append(",").append(y1).append(",").append(x2).append(",").append(y2)
                    .append(",").append(x3).append(",").append(y3).append(")");
        }
        // Types outside 0 to 5 add nothing to the path.
        if (type == CMD_MOVE) {
            p.moveTo(x1, y1);
        } else if (type == CMD_LINE) {
            p.lineTo(x1, y1);
        } else if (type == CMD_ARC) {
            if (sweepAngle == 360.0f) {
                sweepAngle = 359.99f;
            }
            // This arcTo form joins the arc to the current point with a line instead of a move;
            // arcRect must be set for arcs.
            p.arcTo(arcRect, startAngle, sweepAngle);
        } else if (type == CMD_QUAD) {
            p.quadTo(x1, y1, x2, y2);
        } else if (type == CMD_CUBIC) {
            p.cubicTo(x1, y1, x2, y2, x3, y3);
        } else if (type == 0) {
            p.close();
        }
    }
}
