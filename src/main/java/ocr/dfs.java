package ocr;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Finds closed loops (holes / enclosed white regions) in a binary image
 * using a depth-first search with entry/exit timestamps.
 * Also measures the number of concavities and loop geometry.
 */
public class dfs
{
    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    /** The binary image (0 = background/white, 1 = figure/black). */
    int[][] grid;

    /** DFS parent pointers: parents[y][x] = index of parent (y * width + x). */
    int[][] parents;

    /** DFS entry timestamp for each cell. */
    int[][] enterOrder;

    /** DFS exit timestamp for each cell. */
    int[][] exitOrder;

    /** Traversal state for each cell: 'W' = white, 'G' = grey, 'B' = black. */
    char[][] state;

    /** Image dimensions. */
    int width, height;

    /** Global DFS clock used to stamp entry/exit times. */
    int clock;

    /** Number of loops found during the current run_dfs call. */
    int loopCount;

    /** Size (pixel count) of the most recently traced loop. */
    int loopSize = 0;

    /** Output object receiving the loop geometry of the current run_dfs call. */
    LoopInfo loopInfo = null;


    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    /**
     * Run a depth-first search traversal starting from (startX, startY)
     * and detect all closed loops.
     *
     * @param array  the binary image (1 = black, 0 = white)
     * @param w      image width
     * @param h      image height
     * @param startX starting x coordinate (must be a black pixel)
     * @param startY starting y coordinate
     * @param info   output object filled with loop geometry (valid after the call)
     * @return       total number of loops found
     */
    public int run_dfs(int[][] array, int w, int h, int startX, int startY, LoopInfo info)
    {
        // Guard: nothing to do if starting point is white, or image too small
        if (array[startY][startX] == 0 || w < 3 || h < 3)
            return 0;

        // On the early return above, info is left untouched, including its lists and loopCount.
        width  = w;
        height = h;

        grid = array;
        // All work arrays are rebuilt per call, so no state from an earlier run carries over
        // except what info already holds.
        state = new char[h][w];
        parents = new int[h][w];
        enterOrder = new int[h][w];
        exitOrder = new int[h][w];
        for (int rowIndex = 0; rowIndex < height; rowIndex++)
        {
            for (int colIdx = 0; colIdx < width; colIdx++)
            {
                state[rowIndex][colIdx] = 'W';  // white
                parents[rowIndex][colIdx] = -1;
                enterOrder[rowIndex][colIdx] = -1;
                exitOrder[rowIndex][colIdx] = -1;
            }
        }
        clock     = 0;
        loopCount = 0;
        loopInfo  = info;
        // The per-loop lists in info are not cleared here, so reusing one info object appends to
        // its earlier entries.
        loopInfo.largestLoopSize = 0;

        loopInfo.leftmost  = new Point();
        // Sentinels: leftmost.x = width and topmost.y = height lose to any real pixel, so the first
        // loop pixel replaces them.
        loopInfo.leftmost.x = width; loopInfo.leftmost.y = 0;
        loopInfo.rightmost = new Point();
        loopInfo.rightmost.x  = 0; loopInfo.rightmost.y  = 0;
        loopInfo.topmost = new Point();
        loopInfo.topmost.x = 0; loopInfo.topmost.y = height;
        loopInfo.bottommost = new Point();
        loopInfo.bottommost.x = 0; loopInfo.bottommost.y = 0;

        // Main DFS from starting vertex
        path(startY, startX);

        // If no loop was found from the start pixel, try another unvisited black pixel.
		if (loopCount == 0)
		{
			// Only one extra start is tried, and the clock and visit states from the first search
			// carry over.
			Point goodStart = new Point();
			if (findStartPixel(goodStart))
            	path(goodStart.y, goodStart.x);		
		}

        loopInfo.loopCount = loopCount;

        if (loopCount != 0)
        {
            // Counts over the whole grid, not only the traced component.
            loopInfo.concavityCount = countConcavities();

            // topmost is the top pixel of the largest loop; it moves down a row when the cell
            // below it is black.
            if (grid[loopInfo.topmost.y + 1][loopInfo.topmost.x] == 1)
                loopInfo.topmost.y++;
        }
        else
            loopInfo.concavityCount = 0;

        return loopCount;
    }

    // -----------------------------------------------------------------------
    // Private helpers
    // -----------------------------------------------------------------------

    /**
     * Recursive DFS: visit the cell at (y, x) and explore its neighbours.
     * When a non-parent grey neighbour is found a loop is detected.
     *
     * @param sub  row index of the current cell
     * @param sup  column index of the current cell
     * @return always false
     */
    public boolean path(int sub, int sup)
    {
        // Stamp entry time and mark as grey (in-progress)
        clock++;
        // Grey marks cells on the current recursion stack, whose entry times increase from the
        // root to here. Recursion depth can reach the number of black pixels reachable from the
        // start.
        enterOrder[sub][sup] = clock;
        state[sub][sup] = 'G';

        // --- Explore all 8 neighbours ---
        if (sub > 0)
			{ int sp = sup,   su =  sub-1;   if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }
        // Neighbours are tried clockwise from up; this order fixes the DFS tree and so which back
        // edges are found. path takes (row, col) but traceLoop takes (col, row, ncol, nrow).
        if (sup < width-1 && sub > 0)
			{ int sp = sup+1, su = sub-1;    if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }
		if (sup < width-1)
			{ int sp = sup+1, su = sub;      if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }
        if (sup < width-1 && sub < height-1)
			{ int sp = sup+1, su = sub+1;    if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }
		if (sub < height-1)
			{ int sp = sup,   su = sub+1;    if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }
        if (sup > 0 && sub < height-1)
			{ int sp = sup-1, su = sub+1;    if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }
		if (sup > 0)
			{ int sp = sup-1, su = sub;      if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }
        if (sup > 0 && sub > 0)
			{ int sp = sup-1, su = sub-1;    if (grid[su][sp]  == 1) traceLoop(sup,sub,  sp,su);  }

        // Stamp exit time and mark as fully processed (black)
        clock++;
        exitOrder[sub][sup] = clock;
        // Once marked 'B', a cell no longer counts as part of any later loop in traceLoop.
        state[sub][sup] = 'B';
        return false;
    }

    /**
     * Called when the DFS considers moving from (sup,sub) to (sp,su).
     * Decides whether the reverse edge closes a real loop or is only
     * a back-pointer, and if it is a real loop collects geometry.
     *
	 * @param sup   c coordinate of current cell
	 *
	 * @param sub   r coordinate of current cell
	 *
	 * @param sp   c coordinate of neighbor cell
	 *
	 * @param su   r coordinate of neighbor cell
     */
    void traceLoop(int sup, int sub, int sp, int su)
    {
        // Same row*width+col encoding that parents holds; row 2, col 3 in width 10 gives 23.
        int  u = sub * width + sup;    // flat index of current cell

        if (state[su][sp] == 'W')
        {
            parents[su][sp] = u;
            path(su, sp);             // recurse to neighbour
        }
        else if (state[su][sp] == 'G' && parents[sub][sup] != su * width + sp)
        {
            // Neighbour is grey but not our direct parent -> back edge found.
            // Verify that it is truly a loop (not a tree sibling re-visit).
            boolean isLoop = true;
            // A grey neighbour other than the parent is an ancestor on the stack, so this edge
            // closes a cycle through the stack.
            int     ssbot, ssbopt;

            // Top pixel.
			if (sub > 0)
				{ ssbot = sub-1; ssbopt = sup;
                    // Rejects the cycle when another grey neighbour of the current cell, also
                    // adjacent to the target, was entered between them. The cycle is then only a
                    // triangle of touching pixels and encloses nothing.
                    if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }

            // Top right.
			if (isLoop && sup < width-1 && sub > 0)
				{ ssbot = sub-1; ssbopt = sup+1;
                    if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }

            // Middle right.
			if (isLoop && sup < width-1)
				{ ssbot = sub; ssbopt = sup+1;
                    if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }

            // Bottom right.
			if (isLoop && sup < width-1 && sub < height-1)
				{ ssbot = sub+1; ssbopt = sup+1;
                    if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }

            // Bottom middle.
			if (isLoop && sub < height-1)
				{ ssbot = sub+1; ssbopt = sup;   
                    if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }

            // Bottom left.
			if (isLoop && sup > 0 && sub < height-1)
				{ ssbot = sub+1; ssbopt = sup-1;                
                   if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }
            
            // Middle left.
			if (isLoop && sup > 0)
				{ ssbot = sub; ssbopt = sup-1;   
                    if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }
            
            // Top left.
			if (isLoop && sup > 0 && sub > 0)
				{ ssbot = sub-1; ssbopt = sup-1; 
                    if ((ssbopt != sp || ssbot != su) && Math.abs(ssbot-su) < 2 && Math.abs(ssbopt-sp) < 2 && state[ssbot][ssbopt] == 'G' && enterOrder[ssbot][ssbopt] < enterOrder[sub][sup]  && enterOrder[ssbot][ssbopt] > enterOrder[su][sp]) isLoop = false; }


            if (isLoop)
            {
                loopCount++;

                // Measure the size of the new loop and its geometry
                loopSize = 1;
                int minX = width, yAtMinX = 0, maxX = 0, yAtMaxX = 0;
				int xAtMinY = 0, minY = height, maxY = 0, xAtMaxY = 0;
                // The cycle pixels are the grey cells entered from the target up to the current
                // cell, i.e. the stack path between them. Strict comparisons in row-major order
                // keep the first hit, e.g. the topmost of tied leftmost pixels.
                for (int rowIndex = 0; rowIndex < height; rowIndex++)
                    for (int colIndex = 0; colIndex < width; colIndex++)
                        if (state[rowIndex][colIndex] == 'G' && enterOrder[rowIndex][colIndex] >= enterOrder[su][sp] && enterOrder[rowIndex][colIndex] <= enterOrder[sub][sup])
                        {
                            // loopSize starts at 1 and both ends are counted, so a 4-pixel cycle
                            // gives 5.
                            loopSize++;
                            if (minX > colIndex) { minX = colIndex; yAtMinX  = rowIndex; }
                            if (maxX < colIndex) { maxX = colIndex; yAtMaxX  = rowIndex; }
                            if (minY > rowIndex) { xAtMinY = colIndex; minY = rowIndex; }
                            if (maxY < rowIndex) { xAtMaxY = colIndex; maxY = rowIndex; }
                        }

                if (loopInfo.leftmostPoints == null)
                    loopInfo.leftmostPoints = new ArrayList<>();
                // Points are (x = column, y = row). Each list gets one entry per loop, in
                // detection order.
                loopInfo.leftmostPoints.add(new Point(minX, yAtMinX));

                if (loopInfo.rightmostPoints == null)
                   loopInfo.rightmostPoints = new ArrayList<>();
                loopInfo.rightmostPoints.add(new Point(maxX, yAtMaxX));

                if (loopInfo.topmostPoints == null)
                   loopInfo.topmostPoints = new ArrayList<>();
                loopInfo.topmostPoints.add(new Point(xAtMinY, minY));

                if (loopInfo.bottommostPoints == null)
                   loopInfo.bottommostPoints = new ArrayList<>();
                loopInfo.bottommostPoints.add(new Point(xAtMaxY, maxY));

                if (loopInfo.loopSizes == null)
                    loopInfo.loopSizes = new ArrayList<>();
                loopInfo.loopSizes.add(Integer.valueOf(loopSize));

                // Update aggregate geometry when this is the largest loop found so far
                if (loopSize > loopInfo.largestLoopSize)
                {
                    // Only a strictly larger loop replaces the aggregate points; ties keep the
                    // earlier loop.
                    loopInfo.largestLoopSize = loopSize;
                    // Resets to the same sentinels as run_dfs before rescanning this loop.
                    loopInfo.leftmost.x = width; loopInfo.leftmost.y = 0;
                    loopInfo.rightmost.x  = 0; loopInfo.rightmost.y  = 0;
                    loopInfo.topmost.x = 0; loopInfo.topmost.y = height;
                    loopInfo.bottommost.x = 0; loopInfo.bottommost.y = 0;

                    for (int rowIndex = 0; rowIndex < height; rowIndex++)
                        for (int colIndex = 0; colIndex < width; colIndex++)
                            if (state[rowIndex][colIndex] == 'G' && enterOrder[rowIndex][colIndex] >= enterOrder[su][sp] && enterOrder[rowIndex][colIndex] <= enterOrder[sub][sup])
                            {
                                if (loopInfo.leftmost.x > colIndex) { loopInfo.leftmost.x = colIndex; loopInfo.leftmost.y = rowIndex; }
                                if (loopInfo.rightmost.x  < colIndex) { loopInfo.rightmost.x  = colIndex; loopInfo.rightmost.y = rowIndex; }
                                if (loopInfo.topmost.y > rowIndex) { loopInfo.topmost.x = colIndex; loopInfo.topmost.y = rowIndex; }
                                if (loopInfo.bottommost.y < rowIndex) { loopInfo.bottommost.x = colIndex; loopInfo.bottommost.y = rowIndex; }
                            }
                }
            }
        }
    }

    /**
     * Count concavities: interior white pixels that have black neighbours
     * on all four side directions (left, up, right, down).
     */
    int countConcavities()
    {
        int count  = 0;
        // Scanning only rows and columns 1..size-2 keeps every neighbour read in bounds, so border
        // pixels are never counted. A white pixel with black left, up, right and down counts 1,
        // whatever its diagonals hold.
        int limitY = height - 1, limitX = width - 1;

        for (int rowIndex = 1; rowIndex < limitY; rowIndex++)
            for (int colIndex = 1; colIndex < limitX; colIndex++)
                if (grid[rowIndex][colIndex]    == 0
                 && grid[rowIndex][colIndex-1]  == 1
                 && grid[rowIndex-1][colIndex]  == 1
                 && grid[rowIndex][colIndex+1]  == 1
                 && grid[rowIndex+1][colIndex]  == 1)
                    count++;

        return count;
    }

    /**
     * Scan the image (from the second row on) to find the first unvisited black pixel.
     * Returns true and sets point if one is found, false otherwise.
     */
    boolean findStartPixel(Point point)
    {
        // Row 0 is skipped, so a pixel on the top row is never returned here. The result is
        // written into point.
        for (int rowIndex = 1; rowIndex < height; rowIndex++)
            for (int colIndex = 0; colIndex < width; colIndex++)
                if (state[rowIndex][colIndex] == 'W' && grid[rowIndex][colIndex] == 1)
                {
                    point.y = rowIndex;
                    point.x = colIndex;
                    return true;
                }
        return false;
    }
}
