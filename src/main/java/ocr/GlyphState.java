package ocr;

/**
 * Holds fields only. startRow and startCol begin at -1, and the three separator-style chars start
 * as the digit '0'.
 */
class GlyphState {

    int startRow = -1;
    int startCol = -1;
    int rowCount = 0;
    int colCount = 0;
    int rowIndex = 0;
    int colIndex = 0;
    int wordIndex = 0;
    int lineIndex = 0;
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
