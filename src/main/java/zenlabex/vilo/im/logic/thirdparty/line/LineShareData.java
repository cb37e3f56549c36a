/*
 * Plain holder for the fields of one share, plus the package name used to find and target the app.
 */
package zenlabex.vilo.im.logic.thirdparty.line;

public class LineShareData {
    public static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    
    public String title;
    public String text;
    public String videoPath;
    public String imagePath;
    public String imageUrl;
}
