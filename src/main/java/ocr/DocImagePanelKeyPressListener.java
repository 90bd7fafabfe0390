/*
 * Forwards each key press it receives to the owning DocImagePanel's handleKeyPressed, holding no
 * state beyond that owner.
 */
package ocr;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DocImagePanelKeyPressListener extends KeyAdapter {

    final DocImagePanel owner;

    DocImagePanelKeyPressListener(DocImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        owner.handleKeyPressed(event);
    }
}
