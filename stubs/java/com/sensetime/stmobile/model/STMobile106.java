// Stand-in for SenseTime STMobile's STMobile106 (closed-source SDK, not served): one face with
// its box, score, landmarks and pose.
package com.sensetime.stmobile.model;

/**
 * Holds one face's box, score, landmark points, pose angles, eye distance and id, set once in the
 * constructor.
 */
public class STMobile106 {
    private final STRect rect;
    private final float score;
    private final STPoint[] points;
    private final float yaw;
    private final float pitch;
    private final float roll;
    private final float eyeDist;
    private final int id;

    public STMobile106(STRect rect, float score, STPoint[] points, float yaw, float pitch, float roll,
            float eyeDist, int id) {
        this.rect = rect;
        this.score = score;
        this.points = points;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.eyeDist = eyeDist;
        this.id = id;
    }

    public STRect getRect() {
        return rect;
    }

    public float getScore() {
        return score;
    }

    public STPoint[] getPoints_array() {
        return points;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getEye_dist() {
        return eyeDist;
    }

    public int getID() {
        return id;
    }
}
