package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.fillVSpace and keeps no state.
 */
class EleventhActionListener implements ActionListener {
    final ocrgui gui;

    EleventhActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.fillVSpace(e);
    }
}
