package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the binarize action to the owning ocrgui and keeps no state.
 */
class OcrguiBinarizeListener implements ActionListener {

    final ocrgui owner;

    OcrguiBinarizeListener(ocrgui owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onBinarize(event);
    }
}
