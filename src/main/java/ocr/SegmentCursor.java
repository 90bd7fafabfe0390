package ocr;

import java.util.ArrayList;

/**
 * Same fields as SegmentState, but a separate type, so the two cannot be used interchangeably.
 */
class SegmentCursor {

    int selectedIndex = -1;
    int start = 0;
    int end = 0;
    int step = 0;
    int depth = 0;
    ArrayList entries = null;

}
