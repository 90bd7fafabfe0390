/*
 * Relays each action event unchanged to the held ocrgui window's fillVSpace method, adding no
 * logic of its own.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuiVSpaceActionListener implements ActionListener {
	final ocrgui window;

	GuiVSpaceActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.fillVSpace( event );
	}
}
