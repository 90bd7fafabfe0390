/*
 * Forwards each key release it receives to the owning DocImagePanel's handleKeyReleased, holding
 * no state beyond that owner.
 */
package ocr;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DocImagePanelKeyReleaseListener extends KeyAdapter {

    final DocImagePanel owner;

    DocImagePanelKeyReleaseListener(DocImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        owner.handleKeyReleased(event);
    }
}
