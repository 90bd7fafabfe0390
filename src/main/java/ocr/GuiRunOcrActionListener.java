/*
 * Relays each action event unchanged to the held ocrgui window's onRunOcr method, adding no logic
 * of its own.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiRunOcrActionListener implements ActionListener {
	final ocrgui window;

	GuiRunOcrActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onRunOcr( event );
	}
}
