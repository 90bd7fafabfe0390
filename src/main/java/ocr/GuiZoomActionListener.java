/*
 * Bridges action events from a Swing control to the applyZoom method of one ocrgui window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.applyZoom.
 */
class GuiZoomActionListener implements ActionListener {
	/**
	 * Final and set only in the constructor; nothing else is stored here.
	 */
	final ocrgui window;

	GuiZoomActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.applyZoom( event );
	}
}
