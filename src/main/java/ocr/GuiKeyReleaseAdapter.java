/*
 * Relays each key release to the held ocrgui window's onTransliterationKey; key presses and typed
 * keys fall to KeyAdapter's empty defaults.
 */
package ocr;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GuiKeyReleaseAdapter extends KeyAdapter {
	final ocrgui window;

	GuiKeyReleaseAdapter( ocrgui window ) {
		this.window = window;
	}

	@Override
	public void keyReleased( KeyEvent event ) {
		window.onTransliterationKey( event );
	}
}
