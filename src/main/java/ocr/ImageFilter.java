package ocr;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * The chooser filter of Load Image File: folders and the image files ImageIO reads.
 */
class ImageFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot != -1 && Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(name.substring(dot + 1).toLowerCase());
    }

    @Override
    public String getDescription() {
        return "Image files";
    }
}
