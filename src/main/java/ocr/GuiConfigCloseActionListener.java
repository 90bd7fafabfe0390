/*
 * Forwards each action event to onConfigClosed on the ocrgui instance given at construction.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiConfigCloseActionListener implements ActionListener {

	final ocrgui target;

	GuiConfigCloseActionListener(final ocrgui target) {
		this.target = target;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		target.onConfigClosed(e);
	}

}
