package ocr;

/**
 * Holds fields only. charNo and startCol begin at -1, and the three separator-style chars start
 * as the digit '0'.
 * <p>
 * One glyph of the structure file OCRServer.writeCharRecord writes, or the segment the template
 * scan is at. left, top, right and bottom are its box on the page, rightWithMod the right column
 * with any modifier and bodyBottom the last row of its body. The flags are the shape features
 * KanChar found (KC_Left_open, KC_very_small_opening_leftside, KC_Right_open, KC_Bottom_open,
 * KC_LineBreak, KC_right_tick, KC_Tick 1 and 2, KC_JA_stroke). charNo is the glyph's number from
 * the file (0 for a space) and prefixChar OCRServer's 'Y' or 'N' for recognised or not. suffixChar
 * becomes 'Y' once the user has named the glyph (and a template was made of it), separatorChar
 * once a template has replaced its text; either way startCol holds that template's index. scale
 * holds a replacing template's score.
 */
class GlyphState {

    int charNo = -1;
    int startCol = -1;
    int left = 0;
    int top = 0;
    int right = 0;
    int rightWithMod = 0;
    int bodyBottom = 0;
    int bottom = 0;
    boolean leftOpen;
    boolean smallLeftOpening;
    boolean rightOpen;
    boolean bottomOpen;
    boolean lineBreak;
    boolean rightTick;
    boolean tick1;
    boolean tick2;
    boolean jaStroke;
    char symbol;
    char prefixChar = '0';
    char suffixChar = '0';
    char separatorChar = '0';
    String text;
    float scale = 0;

}
