package ocr;

import java.util.ArrayList;

/**
 * Holds fields only and has no behaviour. entries starts as null.
 * <p>
 * A text block of the structure file ('B'): selectedIndex is its number, start and step its left
 * and right column, end and depth its top and bottom row, and entries its lines.
 */
class SegmentState {

    int selectedIndex = -1;
    int start = 0;
    int end = 0;
    int step = 0;
    int depth = 0;
    ArrayList<SegmentCursor> entries = null;

}
