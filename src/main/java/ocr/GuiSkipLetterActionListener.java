/*
 * Routes action events from a Swing control to the onSkipLetter handler of one ocrgui window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onSkipLetter.
 */
class GuiSkipLetterActionListener implements ActionListener {
	/**
	 * Final and set only by the constructor; nothing else is kept between events.
	 */
	final ocrgui window;

	GuiSkipLetterActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onSkipLetter( event );
	}
}
