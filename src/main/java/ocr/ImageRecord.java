package ocr;

/**
 * Holds fields only. mode starts at -1 and tiles stays null until assigned.
 * <p>
 * One template of TemplateScanner: kind is its slot in the set, label the text it gives and path
 * the transliteration the user typed for it. width holds its rows and height its columns, and
 * tiles its cells as [row][column], 1 for ink. loaded is true for a vowel, mode its row in
 * ktranslit's vowel or consonant table (or ocrgui.ENGLISH_ALPHANUM).
 */
class ImageRecord {

    int kind = 0;
    String label;
    String path;
    int width;
    int height;
    boolean loaded = false;
    int mode = -1;
    byte[][] tiles = null;

}
