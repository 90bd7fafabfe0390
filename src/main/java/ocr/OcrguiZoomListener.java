package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards zoom actions to the owning ocrgui and keeps no state.
 */
class OcrguiZoomListener implements ActionListener {

    final ocrgui owner;

    OcrguiZoomListener(ocrgui owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.applyZoom(event);
    }
}
