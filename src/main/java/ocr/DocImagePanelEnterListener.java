package ocr;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Dragging over the panel is routed to handleMouseDragged.
 */
class DocImagePanelEnterListener extends MouseAdapter {

    final DocImagePanel owner;

    DocImagePanelEnterListener(DocImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        owner.handleMouseDragged(event);
    }
}
