/*
 * Reads a round gauge from an image with OpenCV. detect finds the largest dial circle, crops and
 * masks it, locates the pointer as the centroid of strongly red pixels, and extracts straight edge
 * segments inside the dial. Each segment gets an angle from 0 to 360 measured against the
 * center-to-pointer direction, and the segments are grouped by angle into a PointerReading.
 * DetectionCallback receives image copies and final codes through onResult, while detect's return
 * value tells how far the steps got. center, radius and pointer are set early and read by every
 * later step, so the steps must run in detect's order.
 */
package cn.selnorex.appscommtool.detect;

import android.text.TextUtils;

import cn.selnorex.appscommtool.DetectConfig;
import cn.selnorex.appscommtool.interfaces.DetectionCallback;
import cn.selnorex.appscommtool.model.PointerReading;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class PointerDetector {
    private String tag = "a";

    /**
     * Tuning values shared by every instance and changeable at run time: cannyThreshold feeds
     * Canny, houghMinDist is the minimum gap between circle centers, colorMargin is how far the
     * third channel must exceed the others, and angleTolerance and clusterTolerance are degree
     * tolerances.
     */
    public static int cannyThreshold = 400;
    public static int houghMinDist = 80;
    public static boolean singleCircleOnly = true;
    public static int colorMargin = 50;
    public static int straightAngle = 180;
    public static int angleTolerance = 3;
    public static int clusterTolerance = 3;

    private final boolean debug = false;
    private String imagePath;
    private Mat source;
    private Mat masked;
    private Mat pointerMat;
    private Mat lineMat;
    private DetectionCallback callback;
    /**
     * center and radius are in the cropped dial's coordinates, set by findCircle; pointer is in
     * the same frame, set by findPointer.
     */
    private Point center = new Point();
    private int radius = 0;
    private Point pointer = new Point();

    public PointerDetector(String imagePath, DetectionCallback callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    /**
     * Sends a copy so later drawing on the same Mat does not change what the callback received.
     */
    private void notifyResult(int step, Mat mat) {
        Mat copy = new Mat();
        mat.copyTo(copy);
        callback.onResult(step, new Object[]{copy});
    }

    /**
     * Returns -100 for a missing file, no callback or an unreadable image, -1 with no circles, -2
     * with no usable circle, -3 with no pointer pixels, -4 with no segments, and 100 once
     * classifyLines has run; the reading or its failure code comes through the callback.
     */
    public int detect() {
        long startTime = System.currentTimeMillis();
        // A source left by an earlier call lets detect run again without a path; with a path the
        // image is read afresh.
        if ((!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) || source != null) {
            if (callback == null) {
                return -100;
            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    source = Imgcodecs.imread(imagePath);
                    if (source.empty()) return -100;
                }

                MatOfRect circles = this.detectCircles(source);
                // Each found circle is one column, so zero columns means none.
                if (circles.cols() == 0) {
                    return -1;
                } else {
                    Rect objRect = this.findCircle(circles, source);
                    if (objRect == null) {
                        return -2;
                    } else {
                        // findCircle has just set center and radius, which maskCircle needs.
                        this.masked = this.maskCircle(source, objRect);
                        this.notifyResult(CircleDetector.STEP_CIRCLE, this.masked);
                        // findPointer draws its marker on this copy, so masked, which lineMat is
                        // copied from, stays unmarked by it.
                        this.pointerMat = new Mat();
                        this.masked.copyTo(this.pointerMat);
                        pointer = this.findPointer(this.pointerMat);
                        if (pointer == null) {
                            return -3;
                        } else {
                            this.notifyResult(3, this.pointerMat);
                            List<PointerDetector.Segment> lines = new ArrayList<>();
                            lineMat = new Mat();
                            this.masked.copyTo(lineMat);
                            // detectLines overwrites lineMat with its edge map and fills lines
                            // longest first.
                            this.detectLines(lineMat, lines);
                            if (lines.size() == 0) {
                                return -4;
                            } else {
                                classifyLines(lines);
                                return 100;
                            }
                        }
                    }
                }
            }
        } else {
            return -100;
        }
    }

    /**
     * Grayscale plus a 9x9 Gaussian blur before the Hough circle transform; each circle comes back
     * as (x, y, r).
     */
    private MatOfRect detectCircles(Mat image) {
        MatOfRect circles = new MatOfRect();
        Mat gray = new Mat();
        Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
        Imgproc.GaussianBlur(gray, gray, new Size(9, 9), 2, 2);
        Imgproc.HoughCircles(gray, circles, Imgproc.HOUGH_GRADIENT, 1.0, houghMinDist);
        return circles;
    }

    private Rect findCircle(MatOfRect circles, Mat image) {
        // With singleCircleOnly, two or more circles give null, which detect reports as -2.
        if (singleCircleOnly && circles.cols() > 1) {
            return null;
        } else {
            Point bestCenter = null;
            Rect bestRect = null;
            int bestRadius = 0;

            for (int col = 0; col < circles.cols(); ++col) {
                double[] circle;
                if ((circle = circles.get(0, col)) == null) {
                    break;
                }

                Point centerTemp = new Point(Math.round(circle[0]), Math.round(circle[1]));
                int circleRadius = (int) Math.round(circle[2]);
                // Example: a circle at (300, 250) with radius 150 gives the square Rect (150, 100,
                // 300, 300), kept only if the image is at least 450 wide and 400 tall.
                Rect circleRect = new Rect((int) (centerTemp.x - circleRadius),
                        (int) (centerTemp.y - circleRadius), circleRadius * 2, circleRadius * 2);
                // Keep the largest circle that lies fully inside the image
                if (bestRadius < circleRadius && circleRadius > 100 && circleRect.x >= 0 && circleRect.y >= 0
                        && circleRect.x + circleRect.width <= image.cols() &&
                        circleRect.y + circleRect.height <= image.rows()) {
                    bestCenter = centerTemp;
                    bestRect = circleRect;
                    bestRadius = circleRadius;
                }
            }

            // The yellow marker goes on the full image, so it also shows in the crop; center moves
            // into crop coordinates, so the example gives (150, 150) and radius 150.
            if (bestCenter != null) {
                Imgproc.circle(image, bestCenter, 3, new Scalar(0.0D, 255.0D, 255.0D), -1, 8, 0);
                center.x = bestCenter.x - bestRect.x;
                center.y = bestCenter.y - bestRect.y;
                radius = bestRect.width / 2;
            }

            return bestRect;
        }
    }

    /**
     * new Mat(image, rect) is a view of the region; copying it through a filled circle of radius
     * around center leaves only the dial's pixels in result.
     */
    private Mat maskCircle(Mat image, Rect rect) {
        Mat cropped = new Mat(image, rect);
        Mat result = new Mat();
        Mat mask = new Mat(cropped.size(), cropped.type());
        mask.setTo(new Scalar(0.0D, 0.0D, 0.0D, 0.0D));
        Imgproc.circle(mask, center, radius, new Scalar(255.0D, 255.0D, 255.0D, 255.0D), -1, 8, 0);
        cropped.copyTo(result, mask);
        return result;
    }

    private Point findPointer(Mat image) {
        // A non-three-channel image is reported by detect as -3.
        if (image.channels() != 3) {
            return null;
        } else {
            long startTime = System.currentTimeMillis();
            Mat blank = new Mat(image.size(), image.type());
            blank.setTo(new Scalar(0.0D, 0.0D, 0.0D, 0.0D));
            Point result = null;
            int sumX = 0;
            int sumY = 0;
            int count = 0;

            // Average position of the pixels whose third channel clearly dominates
            for (int row = 0; row < image.rows(); ++row) {
                for (int col = 0; col < image.cols(); ++col) {
                    double[] pixel;
                    double first = (pixel = image.get(row, col))[0];
                    double second = pixel[1];
                    double third = pixel[2];
                    // With the default colorMargin of 50, pixel (40, 60, 200) counts, while the
                    // yellow center marker (0, 255, 255) does not, since its third channel ties
                    // the second.
                    if (third - first > colorMargin && third - second > colorMargin) {
                        sumX += col;
                        sumY += row;
                        ++count;
                    }
                }
            }

            if (count > 0) {
                // Integer division truncates the centroid to whole pixels; the marker goes into
                // the passed image, which detect sends as step 3.
                sumX /= count;
                sumY /= count;
                Imgproc.circle(image, new Point(sumX, sumY), 3, new Scalar(0.0D, 255.0D, 255.0D),
                        -1, 8, 0);
                result = new Point(sumX, sumY);
                this.distanceToCenter(result);
            }

            return result;
        }
    }

    /**
     * The Canny edge map is written back into image as three channels, so drawDebug can draw
     * colored lines over it.
     */
    private void detectLines(Mat image, List<PointerDetector.Segment> segments) {
        Mat edges = new Mat();
        Imgproc.Canny(image, edges, cannyThreshold, 100.0D);
        Imgproc.cvtColor(edges, image, Imgproc.COLOR_GRAY2BGR);
        MatOfRect lines = new MatOfRect();
        // Probabilistic Hough transform with 1-pixel and one-degree resolution, 50 votes, and
        // minimum length and maximum gap of 10; each entry holds (x1, y1, x2, y2).
        Imgproc.HoughLinesP(edges, lines, 1.0D, 0.017453292519943295D, 50, 10.0D, 10.0D);
        if (lines.rows() > 0 && lines.cols() > 0) {
            for (int row = 0; row < lines.rows(); ++row) {
                for (int col = 0; col < lines.cols(); ++col) {
                    double[] line;
                    if ((line = lines.get(row, col)).length == 4) {
                        double length = Math.sqrt(
                                (line[0] - line[2]) * (line[0] - line[2]) + ((line[1] - line[3]) * (line[1] - line[3])));
                        Point first = new Point(line[0], line[1]);
                        Point second = new Point(line[2], line[3]);
                        double firstDistance = this.distanceToCenter(first);
                        double secondDistance = this.distanceToCenter(second);
                        double nearestDistance = firstDistance < secondDistance ? firstDistance : secondDistance;
                        // Kept only if both ends lie inside the dial, it is longer than 60, and
                        // its nearer end is within half the radius; with radius 200, ends at 30
                        // and 150 pass, but 120 and 190 fail.
                        if (firstDistance < this.radius && secondDistance < this.radius && length > 60.0D
                                && nearestDistance < this.radius / 2) {
                            // The start is the end nearer to the center
                            Point start = firstDistance > secondDistance ? second : first;
                            // The far point becomes the end, so every kept segment runs outward
                            // from the center.
                            if (firstDistance > secondDistance) {
                                second = first;
                            }

                            // angleBetween gives 0 to 180 degrees; a far end on the far side maps
                            // it to 360 minus that, so 30 becomes 330, covering the full circle.
                            double angle = this.angleBetween(start, second);
                            boolean clockwise;
                            if (clockwise = this.isOnFarSide(second)) {
                                angle = 360.0D - angle;
                            }

                            segments.add(new Segment(start, second, length, angle, clockwise));
                        }
                    }
                }
            }

            // computePointer relies on this order when it takes a group's first line as its
            // longest.
            if (segments.size() > 1) {
                Collections.sort(segments, new Comparator<Segment>() {
                    @Override
                    public int compare(Segment o1, Segment o2) {
                        return (int) (o2.length - o1.length);
                    }
                });
            }
        }
    }

    /**
     * An empty list would leave both flags true, but detect only calls this with at least one
     * segment.
     */
    private void classifyLines(List<Segment> segments) {
        boolean allOpposite = true;
        boolean allAligned = true;

        for (Segment segment : segments) {
            // Angles within angleTolerance of 0 or of 360 count as aligned.
            if (segment.angle > angleTolerance && segment.angle < 360.0D - angleTolerance) {
                allAligned = false;
            }

            if (Math.abs(segment.angle - 180.0D) > angleTolerance) {
                allOpposite = false;
            }
        }

        // Checked in this order; with angleTolerance 3, angles 179 and 182 give -8, angles 1.5 and
        // 358 give 5, and otherwise fewer than three segments give -6.
        if (allOpposite) {
            callback.onResult(-8, null);
        } else if (allAligned) {
            callback.onResult(5, null);
        } else if (segments.size() <= 2) {
            callback.onResult(-6, new Object[]{null});
        } else {
            this.computePointer(segments);
        }
    }

    /**
     * The longest segment ending beyond 0.7 of the radius sets the reference angle. Reports
     * ERROR_NO_VALID_LINE when no segment reaches that far.
     */
    private void computePointer(List<Segment> list) {
        List<Segment> outerSegments = new ArrayList<>();

        for (Segment segment : list) {
            if (this.isOuter(segment.end)) {
                outerSegments.add(segment);
            }
        }

        if (outerSegments.size() == 0) {
            callback.onResult(CircleDetector.ERROR_NO_VALID_LINE, null);
        } else {
            if (outerSegments.size() > 1) {
                Collections.sort(outerSegments, new Comparator<Segment>() {
                    @Override
                    public int compare(Segment o1, Segment o2) {
                        return (int) (o2.length - o1.length);
                    }
                });
            }

            double referenceAngle = outerSegments.get(0).angle;
            List<LineGroup> groups = new ArrayList<>();

            // Group all segments by similar angle
            for (Segment segment : list) {
                if (groups.size() == 0) {
                    groups.add(new LineGroup(1, segment));
                } else {
                    boolean matched = false;
                    Iterator<LineGroup> it = groups.iterator();

                    while (it.hasNext()) {
                        LineGroup group = it.next();
                        // The gap to the running mean is truncated to int, so with
                        // clusterTolerance 3 a mean of 10 takes 12.9 but not 13.0; a segment joins
                        // only the first such group.
                        if ((int) Math.abs(group.meanAngle - segment.angle) >= clusterTolerance) {
                            continue;
                        }

                        ++group.count;
                        group.angleSum += segment.angle;
                        // clockwise keeps the value of the group's first segment.
                        group.meanAngle = group.angleSum / group.count;
                        group.lengthSum += segment.length;
                        group.meanLength = group.lengthSum / group.count;
                        group.lines.add(segment);
                        matched = true;
                        break;
                    }

                    if (!matched) {
                        groups.add(new LineGroup(1, segment));
                    }
                }
            }

            // A single angle group is reported as -6, like too few segments.
            if (groups.size() >= 2) {
                // Groups are ranked by total segment length, not by count.
                Collections.sort(groups, new Comparator<LineGroup>() {
                    @Override
                    public int compare(LineGroup o1, LineGroup o2) {
                        return (int) (o2.lengthSum - o1.lengthSum);
                    }
                });

                LineGroup matchedGroup;
                LineGroup otherGroup;
                // The largest group is the matched one when its mean is near the reference angle;
                // otherwise the second is taken as matched and the largest as the other.
                if (Math.abs(groups.get(0).meanAngle - referenceAngle) < clusterTolerance) {
                    matchedGroup = groups.get(0);
                    otherGroup = groups.get(1);
                } else {
                    matchedGroup = groups.get(1);
                    otherGroup = groups.get(0);
                }

                this.drawDebug(otherGroup.lines, matchedGroup.lines);
                PointerReading reading = new PointerReading();
                // angle, clockwise and length come from the other group; the other-prefixed fields
                // come from the matched group.
                reading.angle = otherGroup.meanAngle;
                reading.clockwise = otherGroup.clockwise;
                reading.length = otherGroup.meanLength;
                reading.otherAngle = matchedGroup.meanAngle;
                reading.otherClockwise = matchedGroup.clockwise;
                reading.otherLength = matchedGroup.meanLength;
                // Each group's first line is its longest, since segments arrive sorted by length.
                Segment otherLine = otherGroup.lines.get(0);
                Segment matchedLine = matchedGroup.lines.get(0);
                double otherDistance = this.distanceToLine(center, otherLine.start, otherLine.end);
                double matchedDistance = this.distanceToLine(center, matchedLine.start, matchedLine.end);
                // Both representative lines must pass near the center; if maxLineOffsetRatio were
                // 0.1 with radius 200, each must come within 20 pixels, else ERROR_NO_CENTER is
                // sent.
                double maxDistance = DetectConfig.maxLineOffsetRatio * radius;
                if (otherDistance <= maxDistance && matchedDistance <= maxDistance) {
                    callback.onResult(CircleDetector.DIAL_FOUND, new Object[]{reading});
                } else {
                    callback.onResult(CircleDetector.ERROR_NO_CENTER, new Object[]{null});
                }
            } else {
                callback.onResult(-6, new Object[]{null});
            }
        }
    }

    /**
     * On the BGR line image, firstLines are drawn blue, secondLines green, and the
     * centre-to-pointer line red. The image is then sent as STEP_LINE_OK.
     */
    private void drawDebug(List<Segment> firstLines, List<Segment> secondLines) {
        Segment segment;

        for (Segment line : firstLines) {
            Imgproc.line(this.lineMat, line.start, line.end, new Scalar(255.0D, 0.0D, 0.0D), 2);
        }

        Iterator<Segment> iterator = secondLines.iterator();

        while (iterator.hasNext()) {
            segment = iterator.next();
            Imgproc.line(this.lineMat, segment.start, segment.end, new Scalar(0.0D, 255.0D, 0.0D), 2);
        }

        Imgproc.line(this.lineMat, this.center, pointer, new Scalar(0.0D, 0.0D, 255.0D), 2);
        this.notifyResult(CircleDetector.STEP_LINE_OK, this.lineMat);
    }

    /**
     * With radius 200, a point farther than 140 from the center counts as outer.
     */
    private boolean isOuter(Point point) {
        return this.distanceToCenter(point) > this.radius * 0.7D;
    }

    private boolean isOnFarSide(Point point) {
        // Direction of the pointer from the center, then the side of that direction the point lies on
        double direction;
        if (pointer.x == center.x) {
            // Vertical pointer: π/2 when it lies below the center in image coordinates, otherwise
            // 3π/2.
            direction = pointer.y > center.y ? 1.5707963267948966D : 4.71238898038469D;
        } else {
            // atan of the absolute slope gives a first-quadrant angle; the branches below move it
            // into the pointer's quadrant, giving a value in [0, 2π).
            direction = Math.atan(Math.abs((pointer.y - center.y) / (pointer.x - center.x)));
            if (pointer.y >= center.y) {
                if (!(pointer.x > center.x)) {
                    direction = 3.141592653589793D - direction;
                }
            } else if (pointer.x < center.x) {
                direction += 3.141592653589793D;
            } else {
                direction = 6.283185307179586D - direction;
            }
        }

        // The cross product of the pointer direction with the point's offset; for a pointer
        // straight right, direction 0, any point above the center (smaller y) is on the far side.
        return (point.y - center.y) * Math.cos(direction) - (point.x - center.x) * Math.sin(direction) < 0.0D;
    }

    private double distanceToCenter(Point point) {
        return Math.sqrt((point.x - center.x) * (point.x - center.x)
                + (point.y - center.y) * (point.y - center.y));
    }

    /**
     * Angle from 0 to 180 degrees between the center-to-pointer vector and the segment, via the
     * normalized dot product; a pointer at the center gives NaN.
     */
    private double angleBetween(Point start, Point end) {
        double pointerDx = pointer.x - center.x;
        double lineDx = end.x - start.x;
        double pointerDy = pointer.y - center.y;
        double lineDy = end.y - start.y;
        double dot = pointerDx * lineDx + pointerDy * lineDy;
        double pointerLength = Math.sqrt(pointerDx * pointerDx + pointerDy * pointerDy);
        double lineLength = Math.sqrt(lineDx * lineDx + lineDy * lineDy);
        double radians = Math.acos(dot / (pointerLength * lineLength));
        return radians * 180.0D / 3.141592653589793D;
    }

    /**
     * Perpendicular distance to the infinite line through the two points; for the line through (0,
     * 0) and (10, 10) and the point (10, 0) it is 10/√2, about 7.07.
     */
    private double distanceToLine(Point point, Point lineStart, Point lineEnd) {
        if (lineEnd.x == lineStart.x) {
            // Vertical line: the slope form below is undefined
            return Math.abs(point.x - lineStart.x);
        }
        double slope = (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x);
        double intercept = lineStart.y - lineStart.x * slope;
        return Math.abs((slope * point.x + point.y * -1.0D + intercept) / Math.sqrt(slope * slope + 1.0D));
    }

    /**
     * Running totals for one angle group; meanAngle is recomputed on each join and is what later
     * segments are compared against.
     */
    private class LineGroup {
        double angleSum;
        double lengthSum;
        double meanAngle;
        double meanLength;
        boolean clockwise;
        int count;
        List<Segment> lines;

        LineGroup(int count, Segment line) {
            this.lines = new ArrayList<>();
            this.count = count;
            clockwise = line.clockwise;
            angleSum = line.angle;
            meanAngle = line.angle;
            lengthSum = line.length;
            meanLength = line.length;
            lines.add(line);
        }
    }

    /**
     * One kept edge segment: start is the end nearer the center, angle runs 0 to 360 from
     * detectLines, and clockwise is the isOnFarSide result.
     */
    private class Segment {
        double angle;
        double length;
        boolean clockwise;
        Point start;
        Point end;

        Segment(Point start, Point end, double length, double angle, boolean clockwise) {
            this.start = start;
            this.end = end;
            this.length = length;
            this.angle = angle;
            this.clockwise = clockwise;
        }

        @Override
        public String toString() {
            // Labels start, end, length and angle in Chinese and ends with a mark chosen by
            // clockwise.
            return "起始坐标[" + this.start.x + "," + this.start.y + "] 结束坐标[" + this.end.x + "," + this.end.y +
                    "] 长度:" + this.length + " 角度:" + this.angle + " " + (this.clockwise ? "顺" : "逆");
        }
    }
}
