/*
 * Stand-in for the local PoseNet module's PosePerson: the pose found in a picture, as key points.
 */
package com.example.tensorflow.utils;

import java.util.ArrayList;
import java.util.List;

public class PosePerson {

    public List<PoseKeyPoint> keyPoints = new ArrayList<PoseKeyPoint>();
}
