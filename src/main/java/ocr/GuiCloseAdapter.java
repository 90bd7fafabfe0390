/*
 * Passes each window-closing event to the held ocrgui window's onMainWindowClosing; the other
 * WindowAdapter callbacks keep their empty defaults.
 */
package ocr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GuiCloseAdapter extends WindowAdapter {
	final ocrgui window;

	GuiCloseAdapter( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void windowClosing( WindowEvent event ) {
		window.onMainWindowClosing( event );
	}
}
