/*
 * Routes action events from a Swing control to the onWriteLetters handler of one ocrgui window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onWriteLetters.
 */
class GuiWriteLettersActionListener implements ActionListener {
	/**
	 * Set once by the constructor and the only state this listener keeps.
	 */
	final ocrgui window;

	GuiWriteLettersActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onWriteLetters(event);
	}
}
