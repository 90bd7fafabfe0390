package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.showParameters and keeps no state.
 */
class FirstActionListener implements ActionListener {
    final ocrgui gui;

    FirstActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.showParameters(e);
    }
}
