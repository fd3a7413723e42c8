/*
 * Stand-in for the local PoseNet module's PoseBodyPart: the body parts a pose key point can name
 * (those the gesture screen looks at).
 */
package com.example.tensorflow.utils;

public enum PoseBodyPart {
    NOSE,
    LEFT_EAR,
    RIGHT_EAR,
    LEFT_SHOULDER,
    RIGHT_SHOULDER,
    LEFT_WRIST,
    RIGHT_WRIST
}
