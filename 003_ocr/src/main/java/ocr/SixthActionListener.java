package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onAbout and keeps no state.
 */
class SixthActionListener implements ActionListener {
    final ocrgui gui;

    SixthActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onAbout(e);
    }
}
