/*
 * Routes action events from a Swing control to the onOkLetter handler of one ocrgui window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onOkLetter.
 */
class GuiOkLetterActionListener implements ActionListener {
	/**
	 * Final and set only by the constructor, so each instance always serves the same window.
	 */
	final ocrgui window;

	GuiOkLetterActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onOkLetter(event);
	}
}
