package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the exit action to the owning ocrgui and keeps no state.
 */
class OcrguiExitListener implements ActionListener {

    final ocrgui owner;

    OcrguiExitListener(ocrgui owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onExit(event);
    }
}
