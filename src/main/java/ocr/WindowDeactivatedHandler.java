package ocr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window deactivation to ocrgui.onMainWindowClosed and keeps no state.
 */
class WindowDeactivatedHandler extends WindowAdapter {
    final ocrgui gui;

    WindowDeactivatedHandler(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        gui.onMainWindowClosed(e);
    }
}
