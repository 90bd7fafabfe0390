/*
 * Swing file-chooser filter that lists directories plus files whose names end in _tpl.dat.
 */
package ocr;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class TemplateFileFilter extends FileFilter {
    final ocrgui gui;

    TemplateFileFilter(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public boolean accept(File file) {
        // The suffix test is case-sensitive, so a name ending _TPL.dat is hidden; directories pass
        // so folders stay browsable.
        return file.isDirectory() || file.getName().endsWith("_tpl.dat");
    }

    @Override
    public String getDescription() {
        return "*.dat";
    }
}
