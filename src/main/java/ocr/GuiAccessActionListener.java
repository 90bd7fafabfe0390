package ocr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event, unchanged, to ocrgui.fillBodyHeight.
 */
class GuiAccessActionListener implements ActionListener {
	final ocrgui window;

	GuiAccessActionListener( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void actionPerformed( ActionEvent event ) {
		window.fillBodyHeight( event );
	}
}
