/*
 * Forwards each action event to onRunOcrShortcut on the ocrgui instance given at construction.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiRunOcrShortcutActionListener implements ActionListener {

    final ocrgui target;

    GuiRunOcrShortcutActionListener(final ocrgui target) {
        this.target = target;
    }

    public void actionPerformed(final ActionEvent e) {
        target.onRunOcrShortcut(e);
    }

}
