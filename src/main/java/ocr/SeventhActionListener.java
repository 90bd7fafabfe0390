package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onOkLetter and keeps no state.
 */
class SeventhActionListener implements ActionListener {

    final ocrgui gui;

    SeventhActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onOkLetter(e);
    }
}
