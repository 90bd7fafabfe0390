package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.onOkLetter.
 */
class GuiLoadActionListener implements ActionListener {
	final ocrgui window;

	GuiLoadActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.onOkLetter(event);
	}
}
