/*
 * Bridges action events from a Swing control to the onRecognizeLetters handler of one ocrgui
 * window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onRecognizeLetters.
 */
class GuiRecognizeActionListener implements ActionListener {
	/**
	 * Set once by the constructor; the listener holds no other fields or state.
	 */
	final ocrgui window;

	GuiRecognizeActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onRecognizeLetters(event);
	}
}
