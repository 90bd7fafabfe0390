package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.fillHSpace and keeps no state.
 */
class GuiHSpaceActionListener implements ActionListener {
    final ocrgui gui;

    GuiHSpaceActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.fillHSpace(e);
    }
}
