// Stand-in for SenseTime STMobile's STHumanAction (closed-source SDK, not served): the result of
// one detection, the faces found and the image they were found in.
package com.sensetime.stmobile.model;

public class STHumanAction {
    public int faceCount;
    public STMobile106[] faces;
    public STImage image;

    public STMobile106[] getMobileFaces() {
        return faces;
    }
}
