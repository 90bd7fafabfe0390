package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onSkipLetter and keeps no state.
 */
class EighthActionListener implements ActionListener {
    final ocrgui gui;

    EighthActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onSkipLetter(e);
    }
}
