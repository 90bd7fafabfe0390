/*
 * Forwards each action event to onLoadTemplate on the ocrgui instance given at construction.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiLoadTemplateActionListener implements ActionListener {

	final ocrgui target;

	GuiLoadTemplateActionListener(final ocrgui target) {
		this.target = target;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		target.onLoadTemplate(e);
	}

}
