/*
 * Stores one SVG path data command letter with its numbers and replays arrays of such nodes onto
 * an android.graphics.Path. addSegments walks the nodes in order and carries four pieces of state
 * between them: the current point, the last control point, the start of the current subpath and
 * the previous command. Relative commands, Z and the smooth S and T forms all depend on that
 * state. Elliptical arcs are handed to arcToCubics, which works out the arc's center and angles
 * and appends a chain of cubic Bézier curves approximating it.
 */
package unnamed;

import android.graphics.Path;
import android.util.Log;

/**
 * A single path data command with its parameters, and helpers that draw such commands onto a {@link Path}.
 */
public final class PathDataParser {
    /**
     * Uppercase letters take absolute coordinates and lowercase ones offsets from the current
     * point; Z or z closes the subpath, and letters not handled below are skipped.
     */
    public char command;
    /**
     * A flat run of numbers holding one or more equal-sized groups for the command, such as two
     * coordinate pairs for an M node given 4 values.
     */
    public final float[] params;

    public PathDataParser(char command, float[] params) {
        this.command = command;
        this.params = params;
    }

    /**
     * Draws the nodes in array order onto path, appending to whatever it already holds; pen
     * position and control point carry from node to node, so a relative command in one node builds
     * on where the previous node ended.
     */
    public static void addSegments(PathDataParser[] nodes, Path path) {
        float currentX = 0;
        float currentY = 0;
        float ctrlPointX = 0;
        float ctrlPointY = 0;
        float currentSegmentStartX = 0;
        float currentSegmentStartY = 0;
        // Starting as 'm' means an S, s, T or t at the very start finds no earlier curve and uses
        // the current point as its first control point.
        char previousCommand = 'm';

        for (PathDataParser node : nodes) {
            // incr is the size of one parameter group; M, L, T and their lowercase forms keep the
            // default of 2, and so do unknown letters.
            int incr = 2;
            char currentCommand = node.command;

            switch (currentCommand) {
                case 'A':
                case 'a':
                    incr = 7;
                    break;
                case 'C':
                case 'c':
                    incr = 6;
                    break;
                case 'H':
                case 'h':
                case 'V':
                case 'v':
                    incr = 1;
                    break;
                case 'Q':
                case 'q':
                case 'S':
                case 's':
                    incr = 4;
                    break;
                case 'Z':
                case 'z':
                    path.close();
                    // Path is closed here, but we need to move the pen to the
                    // closed position. So we cache the segment's starting position,
                    // and restore it here.
                    currentX = currentSegmentStartX;
                    currentY = currentSegmentStartY;
                    ctrlPointX = currentSegmentStartX;
                    ctrlPointY = currentSegmentStartY;
                    path.moveTo(currentX, currentY);
                    break;
            }
            // The inner loop runs once per group, so a 'C' node with 12 values draws two cubics at
            // k = 0 and k = 6; a trailing partial group makes the indexing throw
            // ArrayIndexOutOfBoundsException, and a node with no values draws nothing.
            for (int k = 0; k < node.params.length; k += incr) {
                switch (currentCommand) {
                    case 'A':
                        float r1 = node.params[k + 0];
                        float r2 = node.params[k + 1];
                        float theta = node.params[k + 2];
                        boolean largeArcFlag = node.params[k + 3] != 0;
                        boolean sweepFlag = node.params[k + 4] != 0;
                        float arcEndX = node.params[k + 5];
                        float arcEndY = node.params[k + 6];

                        // The arc starts at the tracked current point, which has to match the
                        // path's real last point for the emitted cubics to join up.
                        arcToCubics(path, currentX, currentY,
                                arcEndX, arcEndY, r1, r2, theta, largeArcFlag, sweepFlag);

                        currentX = node.params[k + 5];
                        currentY = node.params[k + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'C':
                        path.cubicTo(node.params[k + 0], node.params[k + 1],
                                node.params[k + 2], node.params[k + 3],
                                node.params[k + 4], node.params[k + 5]);
                        currentX = node.params[k + 4];
                        currentY = node.params[k + 5];
                        // The second control point is kept so that a following S or s can mirror
                        // it.
                        ctrlPointX = node.params[k + 2];
                        ctrlPointY = node.params[k + 3];
                        break;
                    case 'H':
                        path.lineTo(node.params[k + 0], currentY);
                        currentX = node.params[k + 0];
                        break;
                    case 'L':
                        path.lineTo(node.params[k + 0], node.params[k + 1]);
                        currentX = node.params[k + 0];
                        currentY = node.params[k + 1];
                        break;
                    case 'M':
                        currentX = node.params[k + 0];
                        currentY = node.params[k + 1];
                        // Only the first pair of an M node starts a subpath and updates the point
                        // that Z returns to; later pairs are drawn as lines.
                        if (k > 0) {
                            path.lineTo(node.params[k + 0], node.params[k + 1]);
                        } else {
                            path.moveTo(node.params[k + 0], node.params[k + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    case 'Q':
                        path.quadTo(node.params[k + 0], node.params[k + 1],
                                node.params[k + 2], node.params[k + 3]);
                        ctrlPointX = node.params[k + 0];
                        ctrlPointY = node.params[k + 1];
                        currentX = node.params[k + 2];
                        currentY = node.params[k + 3];
                        break;
                    case 'S':
                        float reflectiveCtrlPointX = currentX;
                        float reflectiveCtrlPointY = currentY;
                        if (previousCommand == 'c' || previousCommand == 's'
                                || previousCommand == 'C' || previousCommand == 'S') {
                            // Reflection mirrors the last control point through the current point:
                            // current (10, 10) with control (6, 8) gives (14, 12); after any other
                            // command the current point itself is used.
                            reflectiveCtrlPointX = currentX * 2 - ctrlPointX;
                            reflectiveCtrlPointY = currentY * 2 - ctrlPointY;
                        }
                        path.cubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY,
                                node.params[k + 0], node.params[k + 1],
                                node.params[k + 2], node.params[k + 3]);
                        ctrlPointX = node.params[k + 0];
                        ctrlPointY = node.params[k + 1];
                        currentX = node.params[k + 2];
                        currentY = node.params[k + 3];
                        break;
                    case 'T':
                        reflectiveCtrlPointX = currentX;
                        reflectiveCtrlPointY = currentY;
                        if (previousCommand == 'q' || previousCommand == 't'
                                || previousCommand == 'Q' || previousCommand == 'T') {
                            reflectiveCtrlPointX = currentX * 2 - ctrlPointX;
                            reflectiveCtrlPointY = currentY * 2 - ctrlPointY;
                        }
                        path.quadTo(reflectiveCtrlPointX, reflectiveCtrlPointY,
                                node.params[k + 0], node.params[k + 1]);
                        // The reflected point becomes the new control point, so a run of T
                        // commands keeps mirroring.
                        ctrlPointX = reflectiveCtrlPointX;
                        ctrlPointY = reflectiveCtrlPointY;
                        currentX = node.params[k + 0];
                        currentY = node.params[k + 1];
                        break;
                    case 'V':
                        path.lineTo(currentX, node.params[k + 0]);
                        currentY = node.params[k + 0];
                        break;
                    case 'a':
                        float rr1 = node.params[k + 0];
                        float rr2 = node.params[k + 1];
                        float xAxisRotation = node.params[k + 2];
                        boolean largeArc = node.params[k + 3] != 0;
                        boolean sweep = node.params[k + 4] != 0;
                        // The arc end is made absolute here because arcToCubics works only in
                        // absolute coordinates.
                        arcEndX = node.params[k + 5] + currentX;
                        arcEndY = node.params[k + 6] + currentY;

                        arcToCubics(path, currentX, currentY,
                                arcEndX, arcEndY, rr1, rr2, xAxisRotation, largeArc, sweep);

                        currentX += node.params[k + 5];
                        currentY += node.params[k + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'c':
                        path.rCubicTo(node.params[k + 0], node.params[k + 1],
                                node.params[k + 2], node.params[k + 3],
                                node.params[k + 4], node.params[k + 5]);
                        // The absolute control point is taken from currentX and currentY before
                        // they advance; swapping these lines would offset it by the whole segment.
                        ctrlPointX = currentX + node.params[k + 2];
                        ctrlPointY = currentY + node.params[k + 3];
                        currentX += node.params[k + 4];
                        currentY += node.params[k + 5];

                        break;
                    case 'h':
                        path.rLineTo(node.params[k + 0], 0);
                        currentX += node.params[k + 0];
                        break;
                    case 'l':
                        path.rLineTo(node.params[k + 0], node.params[k + 1]);
                        currentX += node.params[k + 0];
                        currentY += node.params[k + 1];
                        break;
                    case 'm':
                        currentX += node.params[k + 0];
                        currentY += node.params[k + 1];
                        if (k > 0) {
                            // Further coordinate pairs of a moveto are drawn as
                            // implicit lineto commands.
                            path.rLineTo(node.params[k + 0], node.params[k + 1]);
                        } else {
                            path.rMoveTo(node.params[k + 0], node.params[k + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    case 'q':
                        path.rQuadTo(node.params[k + 0], node.params[k + 1],
                                node.params[k + 2], node.params[k + 3]);
                        ctrlPointX = currentX + node.params[k + 0];
                        ctrlPointY = currentY + node.params[k + 1];
                        currentX += node.params[k + 2];
                        currentY += node.params[k + 3];
                        break;
                    case 's':
                        // The relative form needs the mirrored point as an offset from the current
                        // point, which is current minus control: (10, 10) and (6, 8) give (4, 2),
                        // and a zero offset stands for no reflection.
                        reflectiveCtrlPointX = 0;
                        reflectiveCtrlPointY = 0;
                        if (previousCommand == 'c' || previousCommand == 's'
                                || previousCommand == 'C' || previousCommand == 'S') {
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        }
                        path.rCubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY,
                                node.params[k + 0], node.params[k + 1],
                                node.params[k + 2], node.params[k + 3]);
                        ctrlPointX = currentX + node.params[k + 0];
                        ctrlPointY = currentY + node.params[k + 1];
                        currentX += node.params[k + 2];
                        currentY += node.params[k + 3];
                        break;
                    case 't':
                        reflectiveCtrlPointX = 0;
                        reflectiveCtrlPointY = 0;
                        if (previousCommand == 'q' || previousCommand == 't'
                                || previousCommand == 'Q' || previousCommand == 'T') {
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        }
                        path.rQuadTo(reflectiveCtrlPointX, reflectiveCtrlPointY,
                                node.params[k + 0], node.params[k + 1]);
                        // Stored as an absolute point so that later reflections work whichever
                        // case the next smooth command uses.
                        ctrlPointX = currentX + reflectiveCtrlPointX;
                        ctrlPointY = currentY + reflectiveCtrlPointY;
                        currentX += node.params[k + 0];
                        currentY += node.params[k + 1];
                        break;
                    case 'v':
                        path.rLineTo(0, node.params[k + 0]);
                        currentY += node.params[k + 0];
                        break;
                    default:
                        break;
                }
                // Each parameter group counts as its own command for control point reflection.
                previousCommand = currentCommand;
            }
            previousCommand = currentCommand;
        }
    }

    /**
     * Appends an elliptical arc from (x0, y0) to (x1, y1) to the path as a series of cubic curves.
     */
    public static void arcToCubics(Path p, float x0, float y0,
                                   float x1, float y1, float a, float b, float theta,
                                   boolean isMoreThanHalf, boolean isPositiveArc) {
        // theta is the x-axis rotation in degrees; a and b are the radii and divide the
        // coordinates below, so a zero radius turns them into infinities or NaN.
        double thetaD = Math.toRadians(theta);
        double cosTheta = Math.cos(thetaD);
        double sinTheta = Math.sin(thetaD);
        double curX = x0;
        double curY = y0;
        double radiusX = a;
        double radiusY = b;

        // Rotate both end points into the ellipse's frame and scale it to a unit circle.
        double x0p = (curY * sinTheta + curX * cosTheta) / radiusX;
        double y0p = (curY * cosTheta + -x0 * sinTheta) / radiusY;
        double endPointY = y1;
        double x1p = (endPointY * sinTheta + x1 * cosTheta) / radiusX;
        double y1p = (endPointY * cosTheta + -x1 * sinTheta) / radiusY;

        double deltaX = x0p - x1p;
        double deltaY = y0p - y1p;
        double xmidp = (x0p + x1p) / 2.0;
        double ymidp = (y0p + y1p) / 2.0;

        // dsq is the squared chord length after scaling to the unit circle; a chord longer than
        // the diameter 2, that is dsq above 4, cannot be spanned by the arc.
        double dsq = deltaY * deltaY + deltaX * deltaX;
        // Coincident end points add nothing to the path, not even a line.
        if (dsq == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }
        // For a unit circle the center lies on the chord's perpendicular bisector, s times the
        // chord length away from the midpoint, where s squared is 1/dsq minus 1/4; for a
        // quarter-circle chord, dsq = 2, this gives disc = 0.25 and s = 0.5.
        double disc = 1.0 / dsq - 0.25;
        if (disc < 0.0) {
            Log.w("PathParser", "Points are too far apart " + dsq);
            // Enlarge the radii just enough for the arc to reach both points.
            float adjust = (float) (Math.sqrt(dsq) / 1.99999);
            // Dividing by slightly less than 2 scales the radii so the chord shrinks to just under
            // the diameter: dsq = 16 gives adjust of about 2.00001, and the recursive call sees
            // dsq near 3.99996 with a small positive disc.
            arcToCubics(p, x0, y0, x1, y1, a * adjust,
                    b * adjust, theta, isMoreThanHalf, isPositiveArc);
            return;
        }
        double s = Math.sqrt(disc);
        double sdeltaX = deltaX * s;
        double sdeltaY = s * deltaY;
        double cxp;
        double cyp;
        // The flags pick one of the two possible centers: equal large-arc and sweep flags put it
        // on one side of the chord, differing flags on the other.
        if (isMoreThanHalf == isPositiveArc) {
            cxp = xmidp - sdeltaY;
            cyp = ymidp + sdeltaX;
        } else {
            cxp = xmidp + sdeltaY;
            cyp = ymidp - sdeltaX;
        }

        // eta is the start angle around the unit-circle center and sweep is the raw angle to the
        // end point, which lies between -2π and 2π.
        double eta = Math.atan2(y0p - cyp, x0p - cxp);
        double sweep = Math.atan2(y1p - cyp, x1p - cxp) - eta;
        // A sweep whose sign disagrees with isPositiveArc is wrapped by a full turn: a raw sweep
        // of -π/2 with isPositiveArc true becomes 3π/2.
        if (isPositiveArc != (sweep >= 0.0)) {
            if (sweep > 0.0) {
                sweep -= 2 * Math.PI;
            } else {
                sweep += 2 * Math.PI;
            }
        }

        // Scale and rotate the center back into path coordinates.
        double scaledCx = cxp * radiusX;
        double scaledCy = cyp * radiusY;
        double centerX = scaledCx * cosTheta - scaledCy * sinTheta;
        double centerY = scaledCy * cosTheta + scaledCx * sinTheta;

        // Each cubic covers at most a quarter turn.
        int segments = (int) Math.ceil(Math.abs(sweep * 4.0 / Math.PI));
        double cosEta = Math.cos(eta);
        double sinEta = Math.sin(eta);
        double negRadiusX = -radiusX;
        double negRadiusXCos = negRadiusX * cosTheta;
        double radiusYSin = radiusY * sinTheta;
        // derivX and derivY are the derivative of the rotated ellipse with respect to the angle at
        // eta, and serve as the tangent at the start of the first piece.
        double derivX = negRadiusXCos * sinEta - radiusYSin * cosEta;
        double negRadiusXSin = negRadiusX * sinTheta;
        double radiusYCos = radiusY * cosTheta;
        double derivY = cosEta * radiusYCos + sinEta * negRadiusXSin;
        // segments allows at most π/4 per piece: a sweep of π/2 gives ceil(2) = 2 pieces and 3π/2
        // gives 6, and segmentAngle keeps the sign of sweep.
        double segmentAngle = sweep / segments;
        for (int i = 0; i < segments; i++) {
            double nextEta = eta + segmentAngle;
            double sinNext = Math.sin(nextEta);
            double cosNext = Math.cos(nextEta);
            // Each piece ends on the ellipse at nextEta, evaluated from the real center and radii
            // with the rotation applied.
            double segEndX = radiusX * cosTheta * cosNext + centerX - radiusYSin * sinNext;
            double segEndY = radiusYCos * sinNext + (radiusX * sinTheta * cosNext + centerY);
            double nextDerivX = negRadiusXCos * sinNext - radiusYSin * cosNext;
            double nextDerivY = cosNext * radiusYCos + sinNext * negRadiusXSin;
            double angle = nextEta - eta;
            double tan = Math.tan(angle / 2.0);
            // alpha sets how far along each end tangent the two control points sit and grows with
            // the piece's angle; since every piece spans the same angle, it is the same for all of
            // them.
            double alpha = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * Math.sin(angle) / 3.0;
            p.rLineTo(0.0F, 0.0F);
            // The first control point leaves the current position along the start tangent and the
            // second approaches the end point against the end tangent.
            p.cubicTo((float) (derivX * alpha + curX), (float) (derivY * alpha + curY),
                    (float) (segEndX - alpha * nextDerivX), (float) (segEndY - alpha * nextDerivY),
                    (float) segEndX, (float) segEndY);
            // The end point and tangent become the start of the next piece, so consecutive cubics
            // share points and tangents.
            eta = nextEta;
            derivY = nextDerivY;
            derivX = nextDerivX;
            curX = segEndX;
            curY = segEndY;
        }
    }

    /**
     * Builds a node with the same command and the params passed through ArrayUtils.copyOf at their
     * full length.
     */
    public PathDataParser(PathDataParser n) {
        command = n.command;
        params = ArrayUtils.copyOf(n.params, n.params.length);
    }
}
