/*
 * Stand-in for the JAI class of Java Advanced Imaging, which no package registry serves.
 * It holds only the two operations ButtonGenerator calls: "awtImage" hands back the image held
 * in the parameter block, and "filestore" writes an image to a file through javax.imageio.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public final class JAI {

    private JAI() {
    }

    /**
     * "awtImage": the image that is the block's first source or parameter.
     */
    public static RenderedImage create(String operation, ParameterBlock block) {
        if (!"awtImage".equalsIgnoreCase(operation)) {
            throw new IllegalArgumentException("Operation not supported: " + operation);
        }
        Object image = block.getNumSources() > 0 ? block.getSource(0) : block.getObjectParameter(0);
        return (RenderedImage) image;
    }

    /**
     * "filestore": writes image (first) to the file named by the second argument, in the format
     * named by the third; the fourth, the encoding parameters, is not used.
     * @return the image written
     */
    public static RenderedImage create(String operation, Object image, Object fileName, Object format, Object param) {
        if (!"filestore".equalsIgnoreCase(operation)) {
            throw new IllegalArgumentException("Operation not supported: " + operation);
        }
        try {
            if (!ImageIO.write((RenderedImage) image, String.valueOf(format), new File(String.valueOf(fileName)))) {
                throw new IllegalArgumentException("No image writer for the format " + format);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return (RenderedImage) image;
    }
}
