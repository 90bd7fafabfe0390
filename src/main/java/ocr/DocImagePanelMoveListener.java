/*
 * Forwards each mouse move made with no button held to the owning DocImagePanel's showPixelValue,
 * holding no other state.
 */
package ocr;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DocImagePanelMoveListener extends MouseMotionAdapter {

    final DocImagePanel owner;

    DocImagePanelMoveListener(DocImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        owner.showPixelValue(event);
    }
}
