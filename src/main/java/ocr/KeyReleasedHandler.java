package ocr;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key release events to ocrgui.onTransliterationKey and keeps no state.
 */
class KeyReleasedHandler extends KeyAdapter {
    final ocrgui gui;

    KeyReleasedHandler(ocrgui gui) {
        this.gui = gui;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        gui.onTransliterationKey(e);
    }
}
