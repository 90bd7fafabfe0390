/*
 * Forwards each action event to onSaveTemplate on the ocrgui instance given at construction.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiSaveTemplateActionListener implements ActionListener {

	final ocrgui target;

	GuiSaveTemplateActionListener(final ocrgui target) {
		this.target = target;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		target.onSaveTemplate(e);
	}

}
