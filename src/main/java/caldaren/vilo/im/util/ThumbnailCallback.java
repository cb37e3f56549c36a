/*
 * Receives each saved thumbnail path; the callers shown ignore the returned int.
 */
package caldaren.vilo.im.util;

public interface ThumbnailCallback
{
    public int onThumbnailSaved(String outputPath);
}
