package ocr;

import java.util.ArrayList;

/**
 * One text line of a block, in block coordinates: its rows and columns, its body rows and its
 * segments (one entry per segment in each list).
 */
class BlockBounds
{
    int startRow, endRow, startCol, endCol;
    int bodyStart, bodyEnd;
    int index;
    ArrayList<Integer> segStarts;      // first column of each segment
    ArrayList<Integer> segEnds;        // last column of each segment
    ArrayList<Integer> segEndsWithMod; // last column including an attached modifier
    ArrayList<Integer> segTops;        // top row of each segment
    ArrayList<Integer> segBottoms;     // bottom row of each segment
    ArrayList<Integer> wordStarts;     // first column of each word
}
