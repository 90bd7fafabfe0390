package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.fillBodyHeight and keeps no state.
 */
class TenthActionListener implements ActionListener {
    final ocrgui gui;

    TenthActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.fillBodyHeight(e);
    }
}
