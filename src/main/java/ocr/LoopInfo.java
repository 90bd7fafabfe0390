package ocr;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Loops of a region as dfs.run_dfs finds them; points are relative to the region's origin
 * (bboxX, bboxY), which the caller sets.
 */
class LoopInfo
{
    int bboxX, bboxY;
    int loopCount, concavityCount, largestLoopSize;
    Point leftmost, rightmost, topmost, bottommost;   // extreme points of the largest loop
    ArrayList<Point> leftmostPoints, rightmostPoints, topmostPoints, bottommostPoints;
    ArrayList<Integer> loopSizes;
}
