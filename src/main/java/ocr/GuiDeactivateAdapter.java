/*
 * Reacts only to window deactivation by relaying the event to the held ocrgui window's
 * onIdentifyLetterDeactivated; the other window callbacks stay empty.
 */
package ocr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GuiDeactivateAdapter extends WindowAdapter {
	final ocrgui window;
	
	GuiDeactivateAdapter( ocrgui window ) {
		this.window = window;
	}
	
	@Override
	public void windowDeactivated(WindowEvent event) {
		window.onIdentifyLetterDeactivated( event );
	}
}
