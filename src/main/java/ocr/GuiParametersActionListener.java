/*
 * Forwards each action event to showParameters on the ocrgui instance given at construction.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiParametersActionListener implements ActionListener {

    final ocrgui target;

    GuiParametersActionListener(final ocrgui target) {
        this.target = target;
    }

    public void actionPerformed(final ActionEvent e) {
        target.showParameters(e);
    }

}
