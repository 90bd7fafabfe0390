package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onSpellCheck and keeps no state.
 */
class FifthActionListener implements ActionListener {
    final ocrgui gui;

    FifthActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onSpellCheck(e);
    }
}
