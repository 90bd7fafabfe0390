package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the open-image action to the owning ocrgui and keeps no state.
 */
class OcrguiOpenImageListener implements ActionListener {

    final ocrgui owner;

    OcrguiOpenImageListener(ocrgui owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onLoadImage(event);
    }
}
