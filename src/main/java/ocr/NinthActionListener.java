package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.fillHSpace and keeps no state.
 */
class NinthActionListener implements ActionListener {
    final ocrgui gui;

    NinthActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.fillHSpace(e);
    }
}
