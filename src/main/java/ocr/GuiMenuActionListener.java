package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onSkipLetter.
 */
class GuiMenuActionListener implements ActionListener {
	final ocrgui window;

	GuiMenuActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onSkipLetter( event );
	}
}
