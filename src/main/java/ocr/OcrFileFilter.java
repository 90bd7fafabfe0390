/*
 * Swing file-chooser filter that lists directories plus files whose names end in _ocr.txt.
 */
package ocr;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class OcrFileFilter extends FileFilter {
    final ocrgui gui;

    OcrFileFilter(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public boolean accept(File file) {
        // Directories always pass so folders stay navigable; the suffix match is case-sensitive.
        return file.isDirectory() || file.getName().endsWith("_ocr.txt");
    }

    @Override
    public String getDescription() {
        return "*_ocr.txt";
    }
}
