/*
 * Stand-in for the local PoseNet module's PoseNetManager: no pose model runs here. estimate returns
 * the pose handed in through setNextPose (once, for the next picture), and otherwise a person with
 * no key points.
 */
package com.example.tensorflow.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class PoseNetManager {

    private static final PoseNetManager instance = new PoseNetManager();

    private static PosePerson nextPose;

    public static PoseNetManager getInstance() {
        return instance;
    }

    /**
     * Plays the model: the next estimate call returns person.
     */
    public static synchronized void setNextPose(PosePerson person) {
        nextPose = person;
    }

    public void init(Context context) {
    }

    public PosePerson estimate(Bitmap bitmap) {
        synchronized (PoseNetManager.class) {
            PosePerson person = nextPose;
            nextPose = null;
            return person != null ? person : new PosePerson();
        }
    }

    public void close() {
    }
}
