package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the run-OCR action to the owning ocrgui and keeps no state.
 */
class OcrguiRunOcrListener implements ActionListener {

    final ocrgui owner;

    OcrguiRunOcrListener(ocrgui owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onRunOcr(event);
    }
}
