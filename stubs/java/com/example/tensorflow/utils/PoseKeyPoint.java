/*
 * Stand-in for the local PoseNet module's PoseKeyPoint: one detected body part, its height in the
 * picture (pixels, y grows downwards) and how sure the detection is (0..1).
 */
package com.example.tensorflow.utils;

public class PoseKeyPoint {

    public PoseBodyPart bodyPart;
    public Position position = new Position();
    public double score;

    public static class Position {
        public int y;
    }
}
