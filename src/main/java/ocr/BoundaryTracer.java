package ocr;

import java.awt.Point;

/**
 * Traces the outer boundary of a connected component in a binary (byte) bitmap.
 * Uses an 8-directional algorithm (similar to Moore-neighborhood tracing).
 */
class BoundaryTracer
{
    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    private byte[][] grid;
    /**
     * Direction codes run 1..8 clockwise from up, with y growing downward: 1 up, 2 up-right, 3
     * right, 4 down-right, 5 down, 6 down-left, 7 left, 8 up-left. 0 appears only before a trace
     * starts.
     */
    private byte     dir, scanDir;
    /**
     * Non-zero sends every stepForward call to stepBackward and makes peekNextPoint return null.
     */
    private byte reversed;
    private int  maxX, maxY;

    /** Logical start pixel (where the scan found the first black pixel). */
    int startX, startY;

    /** Pixel reached by the first step of the trace. */
    int firstX, firstY;

    /** Previous pixel visited during the trace (before current). */
    int prevX,  prevY;

    /** Current pixel position during the trace. */
    int curX,   curY;

    /** Bounding box accumulated during this trace. */
    int minX, maxSeenX, minY;
    /**
     * xAtMinY and xAtMaxY keep the x of the first traced pixel that reached the current minimum or
     * maximum y; later pixels on that row do not replace it.
     */
    int xAtMinY, xAtMaxY, maxSeenY;


    // -----------------------------------------------------------------------
    // traceFrom  ───  start a new trace from a grid coordinate
    // -----------------------------------------------------------------------

    /**
     * Initialise the tracer with a new grid and starting pixel and take
     * the first step.  Returns true when the step succeeds.
     * The starting pixel is recorded in startX/startY; the pixel found by
     * the first forward step is recorded in firstX/firstY.
     */
	boolean traceFrom(byte array[][], int w, int h, int x, int y)
	{
		// Any non-zero value is accepted as the start, but steps only move onto cells equal to 1.
		if (array[y][x] == 0)
			return false;	// we are looking for black pixels

		// Keeps the caller's array itself, not a copy, so later changes to it affect the trace.
		grid  = array;
		maxX = w - 1;
		maxY = h - 1;

		startX = x;
		startY = y;
		// firstX/firstY stay -1 during the first step, so the closure test in stepForward cannot
		// match before the first pixel is known.
		firstX = -1;
		firstY = -1;
		curX   = x;
		curY   = y;
		prevX  = -1;
		prevY  = -1;
		dir    = 0;
		scanDir = 0;

        minX = x; maxSeenX = x; xAtMinY = x;
        minY = y; xAtMaxY  = x; maxSeenY = y;
		// The probes below read row y+1 and column x+1 without bound checks, so the start must not
		// lie on the last row or column. Probe order 6,7,8,1..5 decides which white neighbour sets
		// dir, and the first step then scans clockwise from just past it.
		reversed = 0;

		// Initial direction is determined by probing the neighbourhood
		// (the first white neighbour found sets the direction)
		if (x > 0 && grid[y + 1][x - 1] == 0)
			dir = 6;
		else if (curX > 0 && grid[curY][curX - 1] == 0)
			dir = 7;
		else if (x > 0 && y > 0 && grid[y - 1][x - 1] == 0)
			dir = 8;
		else if (y > 0 && grid[y - 1][x] == 0)
			dir = 1;
		else if (y > 0 && grid[y - 1][x + 1] == 0)
			dir = 2;
		else if (grid[y][x + 1] == 0)
			dir = 3;
		else if (grid[y + 1][x + 1] == 0)
			dir = 4;
		else if (grid[y + 1][x] == 0)
			dir = 5;
		else
			return false;	// no white neighbour

		// Take the first step forward and verify a successful move
		if (stepForward() != 0)
			return false;

		// Recorded only after the first step, so the edge start->first is the one whose repetition
		// ends the loop.
		firstX = curX;
		firstY = curY;

		return true;
	}

    // -----------------------------------------------------------------------
    // traceFromDirection  ───  start a new trace in a supplied direction
    // -----------------------------------------------------------------------

    /**
     * Same as traceFrom but uses a supplied direction code instead of the
     * probe loop.  Pass clockwise=false to move in the backward (counter-
     * clockwise) direction.  Returns true when the first step succeeds.
     */
	boolean traceFromDirection(byte array[][], int w, int h, int x, int y,
               byte direction, boolean clockwise)
	{
		// bOk turns false when the requested neighbour is black, off the top or left edge, or the
		// code is outside 1..8; the trace then does not start.
		boolean bOk = true;
		if (array[y][x] == 0)
			return false;	// we are looking for black pixels

		grid  = array;
		maxX = w - 1;
		maxY = h - 1;

		startX = x;
		startY = y;
		firstX = -1;
		firstY = -1;
		curX   = x;
		curY   = y;
		prevX  = -1;
		prevY  = -1;
		dir    = 0;
		scanDir = 0;

        minX = x; maxSeenX = x; xAtMinY = x;
        minY = y; xAtMaxY  = x; maxSeenY = y;
		// clockwise false makes every later step go through stepBackward.
		if (clockwise)
			reversed = 0;
		else
			reversed = 1;
		// Same bound rules as the probes in traceFrom: only the top and left edges are checked.
		switch (direction)
		{
		case 1:
			if (y > 0 && grid[y - 1][x] == 0) dir = 1; else bOk = false;
			break;
		case 2:
			if (y > 0 && grid[y - 1][x + 1] == 0) dir = 2; else bOk = false;
			break;
		case 3:
			if (grid[y][x + 1] == 0) dir = 3; else bOk = false;
			break;
		case 4:
			if (grid[y + 1][x + 1] == 0) dir = 4; else bOk = false;
			break;
		case 5:
			if (grid[y + 1][x] == 0) dir = 5; else bOk = false;
			break;
		case 6:
			if (x > 0 && grid[y + 1][x - 1] == 0) dir = 6; else bOk = false;
			break;
		case 7:
			// curX and curY still equal x and y here.
			if (curX > 0 && grid[curY][curX - 1] == 0) dir = 7; else bOk = false;
			break;
		case 8:
			if (x > 0 && y > 0 && grid[y - 1][x - 1] == 0) dir = 8; else bOk = false;
			break;
		default:
			bOk = false;
		}
		if (!bOk)
			return false;

		// Take the first step forward and verify a successful move
		if (stepForward() != 0)
			return false;

		firstX = curX;
		firstY = curY;

		return true;
	}

    // -----------------------------------------------------------------------
    // stepForward  ───  move one step along the boundary (clockwise)
    // -----------------------------------------------------------------------

    /**
     * Advance the current position one step along the boundary.
     * Returns 0 on a normal step, 1 if the trace has returned to the first
     * pixel (i.e. the loop is complete), or -1 if we are stuck (error).
     */
	byte stepForward()
	{
		if (reversed != 0)
			return stepBackward();

		// Starting one past dir, the direction back to the previous pixel, makes the first black
		// cell met clockwise the next boundary pixel. dir 8 gives 9, wrapped to 1 below.
		scanDir = (byte)(dir + 1);
		boolean bMoved = false;
		// Breaking out skips scanDir++, so after the loop scanDir is the direction actually moved.
		for (int jj = 0; jj < 8; jj++, scanDir++)
		{
			if (scanDir == 9) scanDir = 1;
			switch (scanDir)
			{
			case 1:
				if (curY > 0 && (grid[curY - 1][curX] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curY--;
				}
				break;
			case 2:
				if (curX < maxX && curY > 0 && (grid[curY - 1][curX + 1] == 1))
				{	bMoved =  true;
					prevX = curX;
					prevY = curY;
					curX++;
					curY--;
				}
				break;
			case 3:
				if (curX < maxX && (grid[curY][curX + 1] == 1))
				{	bMoved =  true;
					prevX = curX;
					prevY = curY;
					curX++;
				}
				break;
			case 4:
				if (curX < maxX && curY < maxY && (grid[curY + 1][curX + 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX++;
					curY++;
				}
				break;
			case 5:
				if (curY < maxY && (grid[curY + 1][curX] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curY++;
				}
				break;
			case 6:
				if (curX > 0 && curY < maxY && (grid[curY + 1][curX - 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX--;
					curY++;
				}
				break;
			case 7:
				if (curX > 0 && (grid[curY][curX - 1] == 1))
				{	bMoved =  true;
					prevX = curX;
					prevY = curY;
					curX--;
				}
				break;
			case 8:
				if (curX > 0 && curY > 0 && (grid[curY - 1][curX - 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX--;
					curY--;
				}
				break;
			}
			if (bMoved)
				break;
		}
		// No black 8-neighbour means an isolated pixel.
		if (!bMoved)
			return -1;

		// dir becomes the reverse of the move. Moving right (3) gives 7; moving down-left (6)
		// gives 10 - 8 = 2.
		dir = (byte)(scanDir + 4);
		if (dir > 8)
			dir -= 8;
		if (minX > curX) minX = curX;
		if (maxSeenX  < curX) maxSeenX = curX;
		if (minY > curY) { minY = curY; xAtMinY = curX; }
		if (maxSeenY  < curY) { maxSeenY = curY; xAtMaxY = curX; }
		// Closure needs both the pixel and the incoming edge to match. A one-pixel-wide stroke is
		// passed twice, once each way, so matching the pixel alone would stop early.
		if (curX == firstX && curY == firstY && prevX == startX && prevY == startY)
			return 1;

		return 0;
	}

    // -----------------------------------------------------------------------
    // stepBackward  ───  move one step along the boundary (counter-clockwise)
    // -----------------------------------------------------------------------

    /**
     * Advance the current position one step in the backward (counter-
     * clockwise) direction.  Same return codes as stepForward.
     */
	byte stepBackward()
	{
		// Mirror of stepForward: scans counter-clockwise from one before dir. dir 1 gives 0,
		// wrapped to 8 below.
		scanDir = (byte)(dir - 1);
		boolean bMoved = false;
		for (int jj = 0; jj < 8; jj++, scanDir--)
		{
			if (scanDir == 0) scanDir = 8;
			switch (scanDir)
			{
			case 1:
				if (curY > 0 && (grid[curY - 1][curX] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curY--;
				}
				break;
			case 2:
				if (curX < maxX && curY > 0 && (grid[curY - 1][curX + 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX++;
					curY--;
				}
				break;
			case 3:
				if (curX < maxX && (grid[curY][curX + 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX++;
				}
				break;
			case 4:
				if (curX < maxX && curY < maxY && (grid[curY + 1][curX + 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX++;
					curY++;
				}
				break;
			case 5:
				if (curY < maxY && (grid[curY + 1][curX] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curY++;
				}
				break;
			case 6:
				if (curX > 0 && curY < maxY && (grid[curY + 1][curX - 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX--;
					curY++;
				}
				break;
			case 7:
				if (curX > 0 && (grid[curY][curX - 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX--;
				}
				break;
			case 8:
				if (curX > 0 && curY > 0 && (grid[curY - 1][curX - 1] == 1))
				{	bMoved = true;
					prevX = curX;
					prevY = curY;
					curX--;
					curY--;
				}
				break;
			}
			if (bMoved)
				break;
		}

		if (!bMoved)
			return -1;

		// Same back-direction rule as stepForward, so dir always points to the previous pixel
		// whichever way the trace runs.
		dir = (byte)(scanDir + 4);
		if (dir > 8)
			dir -= 8;
		if (minX > curX) minX = curX;
		if (maxSeenX  < curX) maxSeenX = curX;
		if (minY > curY) { minY = curY; xAtMinY = curX; }
		if (maxSeenY  < curY) { maxSeenY = curY; xAtMaxY = curX; }
		if (curX == firstX && curY == firstY && prevX == startX && prevY == startY)
			return 1;

		return 0;
	}

    // -----------------------------------------------------------------------
    // peekNextPoint  ───  look ahead one step without advancing
    // -----------------------------------------------------------------------

    /**
     * Find the second black neighbour of the current position, scanning
     * from the current direction, without advancing.
     */
    Point peekNextPoint()
    {
        if (reversed != 0)
            return null;   // peekNextPoint only supports forward direction

        // Works on copies of position and direction; no field changes.
        int testCurX = curX, testCurY = curY;
        byte testDir = (byte)(dir+1);
        byte count  = 0;
        // Returns the second black neighbour met clockwise from dir+1, not the first one
        // stepForward would take. Returns null when fewer than two are found.
        for (int jj=0; jj<8; jj++, testDir++)
        {
            if (testDir == 9) testDir = 1;
            switch (testDir)
            {
            case 1: if (testCurY > 0 && (grid[testCurY-1][testCurX] == 1))  { count++; if (count == 2) testCurY--; } break;
            case 2: if (testCurX < maxX && testCurY > 0 && (grid[testCurY-1][testCurX+1] == 1))  { count++; if (count == 2) { testCurX++; testCurY--; } } break;
            case 3: if (testCurX < maxX && (grid[testCurY][testCurX+1] == 1))  { count++; if (count == 2) testCurX++; } break;
            case 4: if (testCurX < maxX && testCurY < maxY && (grid[testCurY+1][testCurX+1] == 1))  { count++; if (count == 2) { testCurX++; testCurY++; } } break;
            case 5: if (testCurY < maxY && (grid[testCurY+1][testCurX] == 1))  { count++; if (count == 2) testCurY++; } break;
            case 6: if (testCurX > 0 && testCurY < maxY && (grid[testCurY+1][testCurX-1] == 1))  { count++; if (count == 2) { testCurX--; testCurY++; } } break;
            case 7: if (testCurX > 0 && (grid[testCurY][testCurX-1] == 1))  { count++; if (count == 2) testCurX--; } break;
            case 8: if (testCurX > 0 && testCurY > 0 && (grid[testCurY-1][testCurX-1] == 1))  { count++; if (count == 2) { testCurX--; testCurY--; } } break;
            }
            if (count == 2)
    			return new Point(testCurX, testCurY);
        }
		return null;
    }
}
