/*
 * Forwards each action event to onLoadImage on the ocrgui instance given at construction.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiOpenImageActionListener implements ActionListener {

	final ocrgui target;

	GuiOpenImageActionListener(final ocrgui target) {
		this.target = target;
	}

	public void actionPerformed(final ActionEvent e) {
		target.onLoadImage(e);
	}

}
