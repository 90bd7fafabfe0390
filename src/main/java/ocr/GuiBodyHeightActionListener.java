/*
 * Routes action events from a Swing control to the fillBodyHeight method of one ocrgui window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.fillBodyHeight.
 */
class GuiBodyHeightActionListener implements ActionListener {
	/**
	 * Bound at construction; the handler gets the event itself, so it can read its source.
	 */
	final ocrgui window;

	GuiBodyHeightActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.fillBodyHeight( event );
	}
}
