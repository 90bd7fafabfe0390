package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onRecognizeLetters and keeps no state.
 */
class FourthActionListener implements ActionListener {
    final ocrgui gui;

    FourthActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onRecognizeLetters(e);
    }
}
