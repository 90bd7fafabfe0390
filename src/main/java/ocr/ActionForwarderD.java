package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the parameter display of the given ocrgui.
 */
class ActionForwarderD implements ActionListener {

    final ocrgui target;

    ActionForwarderD(final ocrgui target) {
        this.target = target;
    }

    public void actionPerformed(final ActionEvent e) {
        target.showParameters(e);
    }

}
