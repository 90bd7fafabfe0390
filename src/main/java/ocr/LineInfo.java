package ocr;

/**
 * Holds fields only. items is null until assigned, and nothing here ties count to its length.
 */
class LineInfo {

    String name = null;
    int x = 0;
    int y = 0;
    int count = 0;
    ImageRecord[] items;

}
