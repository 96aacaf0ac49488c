/*
 * Finds a round dial in a photo and reads its two pointers with OpenCV. detect() runs the steps in
 * order: a Hough circle search picks one dial and sets the shared center and radius fields in
 * cropped coordinates, a mask cuts the dial out, and the centroid of strongly red pixels becomes
 * the tip reference point. Probabilistic Hough segments are then kept by how far they reach toward
 * the rim, each gets an angle measured from the center-to-tip direction, and checkLines and
 * groupLines cluster those angles into a PointerReading or a result code sent through the
 * callback. Intermediate images go to the callback as copies at STEP_CIRCLE, STEP_LINE and
 * STEP_LINE_OK.
 */
package cn.selnorex.appscommtool.detect;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import cn.selnorex.appscommtool.DialConstants;
import cn.selnorex.appscommtool.interfaces.DetectionCallback;
import cn.selnorex.appscommtool.model.PointerReading;

public class CircleDetector {

    private final boolean valid = false;
    //圆ROI
    private Mat circleImage;
    //按颜色找指针端点
    private Mat workImage;
    //线条检测
    private Mat lineImage;

    private String tag = "b";

    /**
     * 霍夫找圆时圆心之间的最小距离
     */
    public static int minCircleDist = 80;

    /**
     * 圆点唯一
     */
    public static boolean singleCircle = true;

    /**
     * 按颜色找指针时红色通道需比蓝、绿通道高出的差值
     */
    public static int colorDiff = 50;

    public static int straightAngle = 180;
    /**
     * Passed as the first Canny threshold, with 100 as the second.
     */
    public static int cannyHigh = 250;

    /**
     * Degrees used by checkLines: with 3, a line counts as aligned with the tip when its angle is
     * at most 3 or at least 357.
     */
    public static int angleTolerance = 3;
    /**
     * Degrees within which a line joins a cluster, also used to match a cluster to baseAngle.
     */
    public static int clusterAngleTolerance = 6;

    private String imagePath;
    private DetectionCallback callback;
    /**
     * Dial center relative to the cropped square, set by pickBestCircle and read by the masking,
     * distance and angle helpers.
     */
    private Point center =new Point();
    private Mat image;
    /**
     * Red centroid in crop coordinates; the direction from center to here is the zero angle for
     * every line.
     */
    private Point tip =new Point();
    /**
     * Half the crop width, which equals the chosen circle's radius because the crop is 2r wide.
     */
    private int radius =0;

    public CircleDetector(String imagePath, DetectionCallback callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }
    /**
     * Hands over a copy so that drawing done later on the same Mat does not change what the
     * callback already received.
     */
    private void postImage(int step, Mat mat) {
        Mat copy = new Mat();
        mat.copyTo(copy);
        callback.onResult(step, new Object[]{copy});
    }

    /**
     * 图像检测
     * 1.霍夫找圆
     * 2.按颜色找指针的端点
     * 3.霍夫找指针
     * 4.把指针按角度划分为a,b两组
     * @return 100 表示成功，负数表示检测失败的步骤
     */

    public int detect() {
        System.currentTimeMillis();
        // With no readable file, detection goes on only if image still holds a Mat from an earlier
        // call; a non-empty path to a missing file instead makes imread return an empty Mat and
        // -100.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            if (image == null) return -100;
        }
        if (callback == null) return -100;

        if (!TextUtils.isEmpty(imagePath)) {
            image = Imgcodecs.imread(imagePath);
            if (image.empty()) return -100;
        }
        MatOfRect circles = findCircles(image);
        // HoughCircles stores one (x, y, r) triple per column, so zero columns means no circle at
        // all.
        if (circles.cols() == 0) {
            return -1;
        }

        // Null when several circles were found while singleCircle is set, or when no circle passes
        // the size and bounds test.
        Rect rect = pickBestCircle(circles, image);
        if (rect == null) {
            return -2;
        } else {
            circleImage = maskCircle(image, rect);
            postImage(STEP_CIRCLE, circleImage);
            // A separate copy so the centroid marker drawn by findColorCentroid does not land on
            // circleImage.
            workImage = new Mat();
            circleImage.copyTo(workImage);
        }

        tip = findColorCentroid(workImage);
        if (tip == null) {
            return -3;
        }

        List<DetectedLine> allLines = new ArrayList<>();
        // findLines overwrites this copy with the edge map converted back to BGR and draws
        // candidate lines on it.
        lineImage = new Mat();
        circleImage.copyTo(lineImage);

        findLines(lineImage, allLines);

        if (allLines.size() == 0) {
            return -4;
        }

        // checkLines reports its outcome only through the callback, so 100 here means the pipeline
        // reached this point, not that a reading was found.
        checkLines(allLines);

        return 100;
    }




    //霍夫找圆 HoughGradient
    private MatOfRect findCircles(Mat image) {
        // Grayscale plus a 9x9 Gaussian blur with sigma 2 damps noise before the gradient Hough
        // search; dp is 1 and centers must be at least minCircleDist apart.
        MatOfRect circles = new MatOfRect();
        Mat matGray = new Mat();
        Imgproc.cvtColor(image, matGray, Imgproc.COLOR_BGR2GRAY);
        Imgproc.GaussianBlur(matGray, matGray, new Size(9, 9), 2, 2);
        Imgproc.HoughCircles(matGray, circles, Imgproc.HOUGH_GRADIENT, 1, minCircleDist);
        return circles;
    }

    /**
     * Keeps the largest qualifying circle and converts its center to crop coordinates. Example: a
     * circle at (300, 250) with r 120 gives rect (180, 130, 240, 240), so center becomes (120,
     * 120) and radius 120, provided 420 and 370 fit within the image width and height.
     */
    private Rect pickBestCircle(MatOfRect circles, Mat image) {
        if (singleCircle && circles.cols() > 1) {
            return null;
        }
        int maxRadius = 0;
        Rect crop = null;
        Point center = null;
        for (int col = 0; col < circles.cols(); col++) {
            double vec[] = circles.get(0, col);
            if (vec == null)
                break;
            Point pt = new Point(Math.round(vec[0]), Math.round(vec[1]));
            int radius = (int) Math.round(vec[2]);
            Rect tempRect = new Rect((int) (pt.x - radius), (int) (pt.y - radius), radius * 2, radius * 2);

            // Keeps the largest circle with radius over 100 px whose bounding square lies inside
            // the image.
            if (maxRadius < radius && radius > 100) {
                if (tempRect.x >= 0 && tempRect.y >= 0 && tempRect.x + tempRect.width <= image.cols()
                        && tempRect.y + tempRect.height <= image.rows()) {
                    maxRadius = radius;
                    center = pt;
                    crop = tempRect;
                }
            }
        }
        if (center != null) {
            // Marks the original center with a filled dot in BGR yellow on the source image.
            Imgproc.circle(image, center, 3, new Scalar(0, 255, 255), -1, 8, 0);
            this.center.x = center.x - crop.x;
            this.center.y = center.y - crop.y;
            radius = crop.width / 2;
        }
        return crop;
    }

    //1.抠出表盘的圆
    private Mat maskCircle(Mat image, Rect rect) {
        // The constructor taking a Rect makes a view over the source pixels, so the dot drawn by
        // pickBestCircle is part of this region.
        Mat circle = new Mat(image, rect);
        Mat resultImage = new Mat();
        Mat mask = new Mat(circle.size(), circle.type());
        mask.setTo(new Scalar(0, 0, 0));
        // A filled white disc at center with the dial radius; copyTo with this mask copies only
        // pixels inside the disc and leaves the rest of the new result black.
        Imgproc.circle(mask, center, radius, new Scalar(255, 255, 255, 255), -1, 8, 0);
        circle.copyTo(resultImage, mask);
        return resultImage;
    }


    //1.按颜色找指针的端点
    private Point findColorCentroid(Mat image) {
        // Returns null for images that are not three-channel, since the test reads pixels as blue,
        // green, red.
        int cnl = image.channels();
        if (cnl != 3) {
            return null;
        }
        System.currentTimeMillis();
        Mat mask = new Mat(image.size(), image.type());
        mask.setTo(new Scalar(0, 0, 0));
        int x = 0, y = 0, count = 0;
        for (int row = 0; row < image.rows(); row++) {
            for (int col = 0; col < image.cols(); col++) {
                double[] rgb = image.get(row, col);
                // Index 2 is red in the BGR order imread uses. Example with colorDiff 50: pixel
                // (40, 60, 200) counts because 160 and 140 both exceed 50.
                if (rgb[2] - rgb[0] > colorDiff && rgb[2] - rgb[1] > colorDiff) {
                    x += col;
                    y += row;
                    count++;
                }
            }
        }
        Point point = null;
        if (count > 0) {
            // Integer division truncates the average position to whole pixels.
            x /= count;
            y /= count;
            Imgproc.circle(image, new Point(x, y), 3, new Scalar(0, 255, 255), -1, 8, 0);
            point = new Point(x, y);
            distanceToCenter(point);
        }
        return point;
    }

    private void findLines(Mat image, List<DetectedLine> result) {
        //1.边缘检测
        Mat matCanny = new Mat();
        // Edges are found on the masked color crop; the result is single-channel.
        Imgproc.Canny(image, matCanny, cannyHigh, 100);
        Imgproc.cvtColor(matCanny, image, Imgproc.COLOR_GRAY2BGR);
        MatOfRect lines = new MatOfRect();
        //2.直线拟合
        Imgproc.HoughLinesP(matCanny, lines, 1, Math.PI / 180, 50, 10, 10);

        int row = lines.rows();
        int col = lines.cols();

        boolean aFound = false;
        boolean bFound = false;
        if (row > 0 && col > 0) {
            for (int y = 0; y < row; y++) {
                for (int x = 0; x < col; x++) {

                    double[] vec = lines.get(y, x);
                    if (vec.length == 4) {
                        double lineLen = Math.sqrt((vec[0] - vec[2]) * (vec[0] - vec[2]) + (vec[1] - vec[3]) * (vec[1] - vec[3]));
                        Point p1 = new Point(vec[0], vec[1]);
                        Point p2 = new Point(vec[2], vec[3]);

                        double d1 = distanceToCenter(p1);
                        double d2 = distanceToCenter(p2);
                        double min = d1 < d2 ? d1 : d2;
                        double max = d1 > d2 ? d1 : d2;

                        //过滤掉过短的线和不靠近圆心的线
                        if (lineLen > 60 && min < radius / 2) {
                            // Far end distance as a percent of radius. Example with radius 200: a
                            // far end at 170 gives 85, a long pointer; at 110 gives 55, a short
                            // pointer; at 140 gives 70 and is rejected in magenta.
                            double r = (max / radius * 100);
                            boolean accept = false;
                            if (r >= 83 && r <= 88) {
                                //长指针
                                Imgproc.line(image, center, d1 > d2 ? p1 : p2, new Scalar(255, 255, 0), 2);
                                aFound = true;
                                accept = true;
                            }
                            if (r >= 50 && r <= 62) {
                                //短指针
                                Imgproc.line(image, center, d1 > d2 ? p1 : p2, new Scalar(0, 255, 255), 2);
                                bFound = true;
                                accept = true;
                            }

                            if (accept) {
                                Point outer = d1 > d2 ? p1 : p2;
                                // angleBetween gives 0 to 180 from the tip direction; isClockwise
                                // picks the side, and 360 minus the angle spreads results over 0
                                // to 360.
                                double angle = angleBetween(center, outer);
                                boolean clockwise = isClockwise(outer);
                                if (clockwise) {
                                    angle = 360 - angle;
                                }
                                // The stored start is the dial center rather than the segment's
                                // own near end, while length stays the segment length.
                                result.add(new DetectedLine(center, outer, lineLen, angle, clockwise));
                            } else {
                                Imgproc.line(image, center, d1 > d2 ? p1 : p2, new Scalar(255, 0, 255), 2);
                            }
                        }
                    }
                }
            }


            // Both a long and a short candidate must appear, otherwise the list is emptied and
            // detect returns -4.
            if (!aFound || !bFound) {
                result.clear();
            }

            postImage(STEP_LINE, image);

            // Longest first, so later loops and cluster first entries see the longest lines first.
            if (result.size() > 1) {
                Collections.sort(result, new Comparator<DetectedLine>() {
                    @Override
                    public int compare(DetectedLine o1, DetectedLine o2) {
                        return (int) (o2.length - o1.length);
                    }
                });
            }


        }
    }

    /**
     * Decides between three early outcomes and the full grouping; an empty list never gets here
     * because detect returns -4 first.
     */
    private void checkLines(List<DetectedLine> result) {
        boolean allAligned = true;
        boolean allOpposite = true;
        for (DetectedLine line : result) {
            // allAligned stays true only if every line is within angleTolerance degrees of the tip
            // direction, and allOpposite only if every line is within it of 180. allOpposite is
            // tested first.
            if (line.angle > angleTolerance && line.angle < 360 - angleTolerance) {
                allAligned = false;
            }
            if (Math.abs(line.angle - 180) > angleTolerance) {
                allOpposite = false;
            }
        }

        // Code -8 when every line points away from the red tip.
        if (allOpposite) {
            callback.onResult(-8, null);
            return;
        }

        // Code 5 when every line points at the red tip. Example with angleTolerance 3: angles 1
        // and 358 both qualify.
        if (allAligned) {
            callback.onResult(5, null);
            return;
        }

        // A single line cannot form the two clusters needed below, reported as -6.
        if (result.size() < 2) {
            callback.onResult(-6, new Object[]{null});
            return;
        }
        groupLines(result);
    }

    private void groupLines(List<DetectedLine> result) {

        // Only lines whose end lies beyond 70 percent of the radius take part in choosing
        // baseAngle.
        List<DetectedLine> validLines = new ArrayList<>();
        for (DetectedLine line : result) {
            if (isOuterPoint(line.end)) {
                validLines.add(line);
            }
        }

        if (validLines.size() == 0) {
            callback.onResult(ERROR_NO_VALID_LINE, null);
            return;
        }

        if (validLines.size() > 1) {
            Collections.sort(validLines, new Comparator<DetectedLine>() {
                @Override
                public int compare(DetectedLine o1, DetectedLine o2) {
                    return (int) (o2.length - o1.length);
                }
            });
        }

        //找到一个大概的角度，用来和后面过滤
        double baseAngle = validLines.get(0).angle;

        List<LineCluster> lineClusters = new ArrayList<>();

        for (DetectedLine line : result) {
            if (lineClusters.size() == 0) {
                lineClusters.add(new LineCluster(1, line));
            } else {
                boolean found = false;
                for (LineCluster lineCluster : lineClusters) {
                    int diff = (int) Math.abs((lineCluster.avgAngle - line.angle));
                    if (diff < clusterAngleTolerance) {
                        found = true;
                        lineCluster.count++;
                        lineCluster.angleSum += line.angle;
                        lineCluster.avgAngle = lineCluster.angleSum / lineCluster.count;
                        lineCluster.lengthSum += line.length;
                        lineCluster.avgLength = lineCluster.lengthSum / lineCluster.count;
                        lineCluster.lines.add(line);
                        break;
                    }
                }
                if (!found) {
                    lineClusters.add(new LineCluster(1, line));
                }
            }
        }

        // With fewer than two clusters the pair is not found, reported as -6 like too few lines.
        if (lineClusters.size() < 2) {
            //没有找齐B A
            callback.onResult(-6, new Object[]{null});
            return;
        }

        // Orders clusters by summed length, so a cluster with many short segments can outrank one
        // long segment.
        Collections.sort(lineClusters, new Comparator<LineCluster>() {
            @Override
            public int compare(LineCluster o1, LineCluster o2) {
                return (int) (o2.lengthSum - o1.lengthSum);
            }
        });

        LineCluster matchedCluster, otherCluster;
        // The two clusters with the largest summed length are used and any others are ignored. The
        // first becomes matchedCluster when its average is near baseAngle, otherwise otherCluster.
        if (Math.abs(lineClusters.get(0).avgAngle - baseAngle) < clusterAngleTolerance) {
            matchedCluster = lineClusters.get(0);
            otherCluster = lineClusters.get(1);
        } else {
            matchedCluster = lineClusters.get(1);
            otherCluster = lineClusters.get(0);
        }

        drawLines(otherCluster.lines, matchedCluster.lines);

        // angle, clockwise and length come from the cluster that does not match baseAngle; the
        // other fields come from the matched one.
        PointerReading pReading = new PointerReading();
        pReading.angle = otherCluster.avgAngle;
        pReading.clockwise = otherCluster.clockwise;
        pReading.length = otherCluster.avgLength;
        pReading.otherAngle = matchedCluster.avgAngle;
        pReading.otherClockwise = matchedCluster.clockwise;
        pReading.otherLength = matchedCluster.avgLength;
        // First lines of each cluster are their longest, since result was sorted by length before
        // clustering.
        DetectedLine otherLine = otherCluster.lines.get(0);
        DetectedLine matchedLine = matchedCluster.lines.get(0);
        double otherDistance = distanceToLine(center, otherLine.start, otherLine.end);
        double matchedDistance = distanceToLine(center, matchedLine.start, matchedLine.end);
        // Both pointers must lie within edgeRatio times the radius of the center for DIAL_FOUND,
        // otherwise ERROR_NO_CENTER is sent.
        double maxDistance = DialConstants.edgeRatio * radius;
        if (otherDistance <= maxDistance && matchedDistance <= maxDistance) {
            callback.onResult(DIAL_FOUND, new Object[]{pReading});
        } else {
            //AB指针不经过圆心
            callback.onResult(ERROR_NO_CENTER, new Object[]{null});
        }
        return;
    }


    private boolean isOuterPoint(Point point) {
        // Example with radius 200: a point counts as outer beyond 140 px from the center.
        return distanceToCenter(point) > radius * 0.7;
    }

    /**
     * Draws the unmatched cluster blue, the matched one green and the center-to-tip line red (BGR)
     * on the edge image, then sends it as STEP_LINE_OK.
     */
    private void drawLines(List<DetectedLine> otherLines, List<DetectedLine> matchedLines) {
        for (DetectedLine line : otherLines) {
            Imgproc.line(lineImage, line.start, line.end, new Scalar(255, 0, 0), 2);
        }

        for (DetectedLine line : matchedLines) {
            Imgproc.line(lineImage, line.start, line.end, new Scalar(0, 255, 0), 2);
        }
        Imgproc.line(lineImage, center, tip, new Scalar(0, 0, 255), 2);
        postImage(STEP_LINE_OK, lineImage);
    }

    private double distanceToCenter(Point target) {
        // Plain Euclidean distance in crop coordinates, so center must already be set.
        return Math.sqrt((target.x - center.x) * (target.x - center.x) + (target.y - center.y) * (target.y - center.y));
    }

    private boolean isClockwise(Point outer) {
        // cA is the tip direction in radians, 0 to 2π, built per quadrant from the arctangent of
        // the absolute slope; a vertical tip gets π/2 when below the center and 3π/2 otherwise.
        double cA = (tip.x == center.x) ? ((tip.y > center.y) ? Math.PI / 2 : Math.PI * 3 / 2)
                : (tip.y >= center.y) ? (((tip.x > center.x)) ? Math.atan(Math.abs((tip.y - center.y) / (tip.x - center.x)))
                : Math.PI - Math.atan(Math.abs((tip.y - center.y) / (tip.x - center.x)))) :
                (((tip.x > center.x)) ?
                        (Math.PI * 2 - Math.atan(Math.abs((tip.y - center.y) / (tip.x - center.x))))
                        : (Math.PI + Math.atan(Math.abs((tip.y - center.y) / (tip.x - center.x)))));
        double y1 = Math.cos(cA);
        double x1 = Math.sin(cA);
        // Sign of the cross product of the tip unit vector and the center-to-outer vector.
        // Example: tip to the right gives cA 0, so the result is true exactly when outer lies
        // above the center, and such a line at 90 degrees is stored as 270.
        return (outer.y - center.y) * y1 - (outer.x - center.x) * x1 < 0;
    }

    /**
     * Uses the center-to-tip vector as the reference and v2 minus v1 as the line, returning the
     * arccos of their normalized dot product in degrees. Example: reference (1, 0) and line (0,
     * -5) give 90. A zero-length vector makes the result NaN.
     */
    private double angleBetween(Point v1, Point v2) {
        double stx = tip.x - center.x;
        double enx = v2.x - v1.x;
        double sty = tip.y - center.y;
        double eny = v2.y - v1.y;
        double l = Math.acos((stx * enx + sty * eny) /
                (Math.sqrt(stx * stx + sty * sty) * Math.sqrt(enx * enx + eny * eny))) * 180 / Math.PI;
        return l;
    }


    /**
     * Step and result codes passed to DetectionCallback.onResult.
     */
    public static final int STEP_CIRCLE = 1;
    public static final int STEP_LINE = 3;
    public static final int STEP_LINE_OK = 4;
    public static final int ERROR_NO_CENTER = -10;
    public static final int ERROR_NO_VALID_LINE = -7;
    public static final int DIAL_FOUND = 10;

    /**
     * Uses the slope-intercept form |kx - y + b| / sqrt(k² + 1), with vertical lines handled as a
     * horizontal distance. Example: start (0, 0), end (10, 10), point (10, 0) gives k 1, b 0 and
     * 7.07.
     */
    private double distanceToLine(Point point, Point start, Point end) {
        if (end.x == start.x) return Math.abs(point.x - start.x);
        double k = (end.y - start.y) / (end.x - start.x);
        double b = start.y - k * start.x;
        return Math.abs((k * point.x + (-1) * point.y + b) / Math.sqrt(k * k + 1));
    }


    /**
     * One accepted pointer candidate: start is the dial center, end the outer endpoint, angle 0 to
     * 360 from the tip direction.
     */
    private class DetectedLine {
        Point start;
        Point end;
        double length;
        double angle;
        boolean clockwise;

        DetectedLine(Point start, Point end, double length, double angle, boolean clockwise) {
            this.start = start;
            this.end = end;
            this.length = length;
            this.angle = angle;
            this.clockwise = clockwise;
        }

        @Override
        public String toString() {
            return "起始坐标[" + start.x + "," + start.y + "]"
                    + " 结束坐标[" + end.x + "," + end.y + "]"
                    + " 长度:" + length
                    + " 角度:" + angle
                    + " " + (clockwise ? "顺" : "逆");
        }
    }

    /**
     * Running sums and averages of the lines grouped under one angle; clockwise is taken from the
     * first line only.
     */
    private class LineCluster {
        int count;
        double angleSum;
        double avgAngle;
        double lengthSum;
        double avgLength;
        boolean clockwise;
        List<DetectedLine> lines = new ArrayList<>();

        LineCluster(int count, DetectedLine line) {
            this.count = count;
            clockwise = line.clockwise;
            angleSum = line.angle;
            avgAngle = line.angle;
            lengthSum = line.length;
            avgLength = line.length;
            lines.add(line);
        }
    }
}
