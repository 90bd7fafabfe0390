package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onSaveTemplate and keeps no state.
 */
class ThirdActionListener implements ActionListener {
    final ocrgui gui;

    ThirdActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onSaveTemplate(e);
    }
}
