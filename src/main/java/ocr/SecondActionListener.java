package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to ocrgui.onLoadTemplate and keeps no state.
 */
class SecondActionListener implements ActionListener {
    final ocrgui gui;

    SecondActionListener(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        gui.onLoadTemplate(e);
    }
}
