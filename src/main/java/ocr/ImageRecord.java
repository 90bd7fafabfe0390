package ocr;

/**
 * Holds fields only. mode starts at -1 and tiles stays null until assigned.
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
