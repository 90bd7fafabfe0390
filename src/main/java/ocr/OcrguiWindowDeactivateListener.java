package ocr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Fires onMainWindowClosing on any deactivation of the window, not only on closing.
 */
class OcrguiWindowDeactivateListener extends WindowAdapter {

    final ocrgui owner;

    OcrguiWindowDeactivateListener(ocrgui owner) {
        this.owner = owner;
    }

    @Override
    public void windowDeactivated(WindowEvent event) {
        owner.onMainWindowClosing(event);
    }
}
