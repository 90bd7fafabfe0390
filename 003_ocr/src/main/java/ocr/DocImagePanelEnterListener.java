package ocr;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Entering the panel is routed to handleMouseDragged, not to a separate enter handler.
 */
class DocImagePanelEnterListener extends MouseAdapter {

    final DocImagePanel owner;

    DocImagePanelEnterListener(DocImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        owner.handleMouseDragged(event);
    }
}
