/*
 * Builds Android Path outlines for the shape tools from two points. The start point anchors the
 * shape, and the value Utils.getDistance gives for start and finish sets its size. The rectangle
 * and oval use the two points as opposite corners. The triangle, heart, star and arrows are drawn
 * in a fixed pose, then passed to rotate with the angle Utils.getAngleBetweenTwoCoor returns for
 * finish against start.
 */
package com.evranix.learndraw.supercar.utils;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class CanvasShape {

    public static Path getRect(float startX, float startY, float finishX, float finishY) {
        Path path = new Path();
        path.addRect(startX, startY, finishX, finishY, Path.Direction.CCW);
        return path;
    }

    public static Path getCircle(float startX, float startY, float finishX, float finishY) {
        float radius = Utils.getDistance(startX, startY, finishX, finishY);
        Path path = new Path();
        path.addCircle(startX, startY, radius, Path.Direction.CCW);
        return path;
    }

    public static Path getOval(float startX, float startY, float finishX, float finishY) {
        RectF rectF = new RectF(startX, startY, finishX, finishY);
        Path path = new Path();
        path.addOval(rectF, Path.Direction.CCW);

        return path;
    }

    public static Path getEqualTriangle(float startX, float startY, float finishX, float finishY) {
        float w = Utils.getDistance(startX, startY, finishX, finishY);
        // h is w·√3/2, the height of an equilateral triangle of side w. The vertices below sit
        // 1.5w apart at the base and 1.5h from apex to base, which gives an equilateral triangle
        // of side 1.5w. For w = 100: h ≈ 86.6, base 150, height ≈ 129.9.
        float h = (float) Math.sqrt(Math.pow(w, 2) - Math.pow(w / 2, 2));

        Path path = new Path();
        path.moveTo(startX - w * 0.75f, startY + h * 0.60f);
        path.lineTo(startX, startY - h * 0.90f);
        path.lineTo(startX + w * 0.75f, startY + h * 0.60f);
        path.close();

        // rotate towards the finish point, offset by 35 degrees
        rotate(path, (float) Utils.getAngleBetweenTwoCoor(finishX, finishY, startX, startY) - 35);
        return path;
    }

    public static Path getHeart(float startX, float startY, float finishX, float finishY) {
        float w = Utils.getDistance(startX, startY, finishX, finishY);

        // (x, y) is the top-left corner of a w-by-w box centered on the start point. The right
        // half mirrors the left about x + w/2: 1/28 pairs with 27/28 and 5/14 with 9/14.
        float x = startX - w / 2;
        float y = startY - w / 2;

        Path path = new Path();

        path.moveTo(x + w / 2, y + w / 5);
        path.cubicTo(x + 5 * w / 14, y, x, y + w / 15, x + w / 28, y + 2 * w / 5);
        path.cubicTo(x + w / 14, y + 2 * w / 3, x + 3 * w / 7, y + 5 * w / 6, x + w / 2, y + w);
        path.cubicTo(x + 4 * w / 7, y + 5 * w / 6, x + 13 * w / 14, y + 2 * w / 3, x + 27 * w / 28, y + 2 * w / 5);
        path.cubicTo(x + w, y + w / 15, x + 9 * w / 14, y, x + w / 2, y + w / 5);
        path.close();
        rotate(path, (float) Utils.getAngleBetweenTwoCoor(finishX, finishY, startX, startY) - 35);

        return path;
    }

    /**
     * Vertices alternate between radius at whole steps and radius * mulSize at half steps, 2 *
     * nStar in all. For nStar = 5 the tips lie at 0°, 72°, 144°… and the inner corners at 36°,
     * 108°…, so a mulSize below 1 cuts notches between the tips.
     */
    public static Path getStarMulti(float startX, float startY, float finishX, float finishY,
                                    float mulSize, int nStar) {
        float radius = Utils.getDistance(startX, startY, finishX, finishY);

        double stepAngle = 2 * Math.PI / nStar;
        double angle = 0;

        Path path = new Path();

        // The first tip needs moveTo, so it and its inner corner are placed before the loop, which
        // starts at i = 1.
        path.moveTo((float) (startX + Math.cos(angle) * radius), (float) (startY + Math.sin(angle) * radius));

        angle += stepAngle / 2;

        path.lineTo((float) (startX + Math.cos(angle) * radius * mulSize),
                (float) (startY + Math.sin(angle) * radius * mulSize));

        for (int i = 1; i < nStar; i++) {
            angle = i * stepAngle;

            path.lineTo((float) (startX + Math.cos(angle) * radius), (float) (startY + Math.sin(angle) * radius));

            angle += stepAngle / 2;

            path.lineTo((float) (startX + Math.cos(angle) * radius * mulSize),
                    (float) (startY + Math.sin(angle) * radius * mulSize));
        }
        path.close();

        rotate(path, (float) Utils.getAngleBetweenTwoCoor(finishX, finishY, startX, startY));
        return path;
    }

    /**
     * Before rotation the arrow points along +x. Its tip is at startX + w, the head spans startY ±
     * w, and the shaft has half-height 0.5w back to startX - w. The bounds center is the start
     * point, so the arrow turns about it.
     */
    public static Path getArrowOne(float startX, float startY, float finishX, float finishY) {
        float w = Utils.getDistance(startX, startY, finishX, finishY);
        Path path = new Path();

        path.moveTo(startX, startY - 0.5f * w);
        path.lineTo(startX, startY - 1 * w);
        path.lineTo(startX + 1 * w, startY);
        path.lineTo(startX, startY + 1 * w);
        path.lineTo(startX, startY + 0.5f * w);

        path.lineTo(startX - 1 * w, startY + 0.5f * w);
        path.lineTo(startX - 1 * w, startY - 0.5f * w);
        path.close();

        rotate(path, (float) Utils.getAngleBetweenTwoCoor(finishX, finishY, startX, startY));
        return path;
    }

    public static Path getArrowTwo(float startX, float startY, float finishX, float finishY) {
        float w = Utils.getDistance(startX, startY, finishX, finishY);
        Path path = new Path();

        path.moveTo(startX, startY - 0.5f * w);
        path.lineTo(startX, startY - 1 * w);
        path.lineTo(startX + 1 * w, startY);
        path.lineTo(startX, startY + 1 * w);
        path.lineTo(startX, startY + 0.5f * w);
        // The tail ends in a point 1.5w behind the start, which shifts the bounds center, and so
        // the pivot, to startX - 0.25w.
        path.lineTo(startX - 1.5f * w, startY);
        path.close();

        rotate(path, (float) Utils.getAngleBetweenTwoCoor(finishX, finishY, startX, startY));
        return path;
    }

    public static Path getArrowThree(float startX, float startY, float finishX, float finishY) {
        float w = Utils.getDistance(startX, startY, finishX, finishY);
        Path path = new Path();

        path.moveTo(startX, startY - 0.5f * w);
        path.lineTo(startX, startY - 1 * w);
        path.lineTo(startX + 1 * w, startY);

        path.lineTo(startX, startY + 1 * w);
        path.lineTo(startX, startY + 0.4f * w);

        // Two curves sweep the tail down to (startX - 1.5w, startY + w) and back to the upper
        // shaft edge, in place of a straight shaft.
        path.cubicTo(startX - 0.5f * w, startY + 0.4f * w, startX - 1 * w, startY + 0.5f * w, startX - 1.5f * w, startY + 1 * w);

        path.cubicTo(startX - 1.5f * w, startY - 0.5f * w, startX - 0.5f * w, startY - 0.5f * w, startX, startY - 0.5f * w);

        path.close();

        rotate(path, (float) Utils.getAngleBetweenTwoCoor(finishX, finishY, startX, startY));
        return path;
    }

    /**
     * Turns the path about the center of its own bounds, so the shape rotates in place and not
     * about the canvas origin. Matrix.postRotate takes degrees.
     */
    private static void rotate(Path p, float angle) {
        Matrix matrix = new Matrix();
        RectF rectF = new RectF();
        p.computeBounds(rectF, true);
        matrix.postRotate(angle, rectF.centerX(), rectF.centerY());
        p.transform(matrix);
    }

}
