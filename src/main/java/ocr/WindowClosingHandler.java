package ocr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the window closing event to ocrgui.onMainWindowClosing and keeps no state.
 */
class WindowClosingHandler extends WindowAdapter {
    final ocrgui gui;

    WindowClosingHandler(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        gui.onMainWindowClosing(e);
    }
}
