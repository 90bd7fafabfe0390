package ocr;

import java.util.ArrayList;

/**
 * Same fields as SegmentState, but a separate type, so the two cannot be used interchangeably.
 * <p>
 * A text line of the structure file ('L'), with the fields laid out as in SegmentState; entries
 * holds its GlyphStates.
 */
class SegmentCursor {

    int selectedIndex = -1;
    int start = 0;
    int end = 0;
    int step = 0;
    int depth = 0;
    ArrayList entries = null;

}
