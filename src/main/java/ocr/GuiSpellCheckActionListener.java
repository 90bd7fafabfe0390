/*
 * Bridges action events from a Swing control to the onSpellCheck handler of one ocrgui window.
 */
package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onSpellCheck.
 */
class GuiSpellCheckActionListener implements ActionListener {
	/**
	 * Bound at construction; each event goes straight to this window with nothing added.
	 */
	final ocrgui window;

	GuiSpellCheckActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onSpellCheck(event);
	}
}
