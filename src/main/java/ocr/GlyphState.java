package ocr;

/**
 * Holds fields only: one glyph of the structure file OCRServer writes (writeCharRecord), or the
 * segment the template scan is at. left, top, right and bottom are its box on the page,
 * rightWithMod the right column with any modifier and bodyBottom the last row of its body.
 * startRow and startCol begin at -1, and the three separator-style chars start as the digit '0'.
 */
class GlyphState {

    int startRow = -1;
    int startCol = -1;
    int left = 0;
    int top = 0;
    int right = 0;
    int rightWithMod = 0;
    int bodyBottom = 0;
    int bottom = 0;
    boolean bold;
    boolean italic;
    boolean underlined;
    boolean selected;
    boolean visible;
    boolean enabled;
    boolean dirty;
    boolean marked;
    boolean hidden;
    char symbol;
    char prefixChar = '0';
    char suffixChar = '0';
    char separatorChar = '0';
    String text;
    float scale = 0;

}
