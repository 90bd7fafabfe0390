package ocr;

import java.util.ArrayList;

/**
 * Holds fields only and has no behaviour. entries starts as null.
 */
class SegmentState {

    int selectedIndex = -1;
    int start = 0;
    int end = 0;
    int step = 0;
    int depth = 0;
    ArrayList<SegmentCursor> entries = null;

}
