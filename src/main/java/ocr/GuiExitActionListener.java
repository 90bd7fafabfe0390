/*
 * Forwards each action event to onExit on the ocrgui instance given at construction.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiExitActionListener implements ActionListener {

    final ocrgui target;

    GuiExitActionListener(final ocrgui target) {
        this.target = target;
    }

    public void actionPerformed(final ActionEvent e) {
        target.onExit(e);
    }

}
