package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.applyZoom.
 */
class GuiStaticActionListener implements ActionListener {
	final ocrgui window;

	GuiStaticActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.applyZoom( event );
	}
}
