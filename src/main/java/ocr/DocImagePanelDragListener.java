package ocr;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Dragging over the panel is routed to handleMouseDragged.
 */
class DocImagePanelDragListener extends MouseAdapter {

    final DocImagePanel owner;

    DocImagePanelDragListener(DocImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        owner.handleMouseDragged(event);
    }
}
