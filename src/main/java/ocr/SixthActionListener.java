package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onShowAbout and keeps no state.
 */
class SixthActionListener implements ActionListener {
    final ocrgui gui;

    SixthActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onShowAbout(e);
    }
}
