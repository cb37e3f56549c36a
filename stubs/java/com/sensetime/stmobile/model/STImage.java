// Stand-in for SenseTime STMobile's STImage (closed-source SDK, not served): an image buffer.
package com.sensetime.stmobile.model;

public class STImage {
    public int width;
    public int height;
    public byte[] imageData;
}
