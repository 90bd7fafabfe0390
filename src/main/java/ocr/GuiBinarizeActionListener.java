/*
 * Relays each action event unchanged to the held ocrgui window's onBinarize method, adding no
 * logic of its own.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiBinarizeActionListener implements ActionListener {
	final ocrgui window;

	GuiBinarizeActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onBinarize( event );
	}
}
