package cn.selnorex.appscommtool.model;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: the two hands a detector found
 * on the dial, in degrees. The "other" hand is the one that reaches the dial's edge.
 */
public class PointerReading {
    public double angle;
    public boolean clockwise;
    public double length;
    public double otherAngle;
    public boolean otherClockwise;
    public double otherLength;
}
