package cn.selnorex.appscommtool;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: how far from the dial's centre,
 * as a share of its radius, a hand found by PointerDetector may pass.
 */
public class DetectConfig {
    public static double maxLineOffsetRatio = 0.1;
}
