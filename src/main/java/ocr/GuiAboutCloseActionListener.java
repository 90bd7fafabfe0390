/*
 * Bridges action events from a Swing control to the onAboutClosed handler of one ocrgui window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onAboutClosed.
 */
class GuiAboutCloseActionListener implements ActionListener {
	/**
	 * Set once by the constructor and never reassigned; nothing else is stored.
	 */
	final ocrgui window;

	GuiAboutCloseActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onAboutClosed(event);
	}
}
