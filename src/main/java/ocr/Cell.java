package ocr;

/**
 * Represents a single cell (row, col) in a bitmap grid.
 */
class Cell
{
    int row;
    int col;
    /**
     * visited starts false; row and col default to zero.
     */
    boolean visited = false;
}
