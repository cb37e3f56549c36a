// Robolectric shadow standing in for the native gifsicle behind
// com.vallaria.jni.gifencoder.Gifsicle (libgifslice is not here). The two commands the app runs
// are done in Java: "-O3 in -o out --colors 256" copies the GIF (the frames already use at most 256
// colours each, so nothing is lost), and "-b --resize WxH in -o out" decodes the frames with the
// JDK's GIF reader, scales them and writes them again with the project's GlideGifEncoder.
package com.vallaria.shadows;

import android.graphics.Bitmap;

import com.vallaria.jni.animatedgif.GlideGifEncoder;
import com.vallaria.jni.gifencoder.Gifsicle;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Gifsicle.class)
public class ShadowGifsicle {

    @Implementation
    protected int processCMD(List<String> cmds) {
        int in = cmds.indexOf("-o");
        if (in < 1 || in + 1 >= cmds.size()) {
            return -1;
        }
        File input = new File(cmds.get(in - 1));
        File output = new File(cmds.get(in + 1));
        try {
            int resize = cmds.indexOf("--resize");
            if (resize >= 0) {
                String[] size = cmds.get(resize + 1).split("x");
                return resizeGif(input, output, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            }
            // Copied unchanged. Gifsicle's -O3 also optimizes the frames, so its output is usually
            // smaller.
            Files.copy(input.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static int resizeGif(File input, File output, int width, int height) throws IOException {
        if (width < 1 || height < 1) {
            return -1;
        }
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream stream = ImageIO.createImageInputStream(input)) {
            reader.setInput(stream);
            int count = reader.getNumImages(true);
            GlideGifEncoder encoder = new GlideGifEncoder();
            if (!encoder.start(output.getPath())) {
                return -1;
            }
            encoder.setRepeat(0);
            for (int i = 0; i < count; i++) {
                // Each frame is read as its own sub-image and stretched to the full size, not laid
                // over the frames before it; gifsicle keeps each frame's place.
                BufferedImage frame = reader.read(i);
                encoder.setDelay(delayMs(reader, i));
                BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(frame, 0, 0, width, height, null);
                g.dispose();
                int[] pixels = scaled.getRGB(0, 0, width, height, null, 0, width);
                encoder.addFrame(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
            }
            return encoder.finish() ? 0 : -1;
        } finally {
            reader.dispose();
        }
    }

    private static int delayMs(ImageReader reader, int index) throws IOException {
        IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(index).getAsTree("javax_imageio_gif_image_1.0");
        IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
        return control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
    }
}
