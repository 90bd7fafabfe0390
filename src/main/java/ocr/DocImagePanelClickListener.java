package ocr;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A completed click is routed to handleMouseClicked on the owning panel.
 */
class DocImagePanelClickListener extends MouseAdapter {

    final DocImagePanel owner;

    DocImagePanelClickListener(DocImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        owner.handleMouseClicked(event);
    }
}
