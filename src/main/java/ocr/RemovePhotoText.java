/*
 * Scans the shared page image OCRServer.pixels for glyph shapes matching a known caption and
 * zeroes the area they cover. The constructor does all the work. It finds pixels that look like
 * the top of a vertical stroke and hands each one to tryRemoveAt. tryRemoveAt follows outlines
 * with a BoundaryTracer, checks loops through countLoops and dfs, checks stroke ends with
 * countNeighbors, and erases only when every test passes. The number of erasures is printed at the
 * end.
 */
package ocr;

/**
 * Searches the page image for the "Photo Not Available" text and blanks it out.
 */
public class RemovePhotoText {
	/**
	 * Reused for every trace; its curX, curY and extreme-coordinate fields are read after each
	 * stepForward.
	 */
	private BoundaryTracer bt = null;
	/**
	 * Refers to the same array as OCRServer.pixels, so erasing here changes the shared page image;
	 * indexed [row][col], with 1 as ink.
	 */
	private byte ldr1[][] = null;

	public RemovePhotoText() {
		int r, c;
		int removed_text = 0;
		bt = new BoundaryTracer();
		ldr1 = OCRServer.pixels;
		// The 30-pixel start and 70-pixel end margins keep neighbour reads such as r-2, c-2 and
		// r+13 inside the array; pages under 270 pixels in either direction are skipped.
		int max_x = OCRServer.blockWidth - 70;
		int max_y = OCRServer.blockHeight - 70;
		if ((max_y < 200) || (max_x < 200))
			return;
		System.out.println("Searching for -Photo Not Available - text...");
		for (r = 30; r < max_y; r++) {
			for (c = 30; c < max_x; c++) {
				// A candidate needs four ink pixels straight down, with blank pixels above it and
				// to its upper left, which is the top of a vertical stroke.
				if ((ldr1[r][c] == 1) && (ldr1[r + 1][c] == 1) && (ldr1[r + 2][c] == 1)
						&& (ldr1[r + 3][c] == 1) && (ldr1[r - 1][c - 2] == 0) && (ldr1[r - 1][c - 1] == 0)
						&& (ldr1[r - 1][c] == 0) && (ldr1[r - 2][c + 1] == 0)) {
					int rr, on, flag = 1;
					// Over the next 14 rows, the column must hold more than 9 ink pixels and have
					// nothing in the two columns to its left.
					for (rr = r, on = 0; rr < (r + 14); rr++) {
						if (ldr1[rr][c] == 1)
							on++;
						if ((ldr1[rr][c - 1] == 1) || (ldr1[rr][c - 2] == 1) || (ldr1[rr][c - 2] == 1)) {
							flag = 0;
							break;
						}
					}
					if ((flag == 1) && (on > 9))
						removed_text += tryRemoveAt(c, r);
				}
			}
		}
		System.out.println("  " + removed_text + " -Photo Not Available- text removed.");
	}

	/**
	 * Applies a chain of shape tests starting from the stroke top at (col, row). Any failed test
	 * returns 0 and leaves the image unchanged; passing them all returns 1.
	 */
	private int tryRemoveAt(int col, int row) {
		byte dir;
		int seed_col = col;
		int seed_row = row;
		int x, y, max_y, min_x, max_x, height, base_row, last_row, top_row, a, z;
		int exit_x, exit_y, max_down;
		int blank_run;
		LoopInfo li = new LoopInfo();
		if (!bt.traceFromDirection(ldr1, OCRServer.blockWidth, OCRServer.blockHeight, seed_col, seed_row, (byte)7,
				true)) {
			return 0;
		}
		// advance a few steps along the boundary
		bt.stepForward();
		bt.stepForward();
		bt.stepForward();
		bt.stepForward();
		bt.stepForward();
		// After five steps, the first walk must have moved at least 4 columns right and at most 2
		// rows down, so the outline heads right from the stroke top.
		if ((bt.curX < seed_col + 4) || (bt.curY > seed_row + 2))
			return 0;
		// This walk must run down the stroke within two columns of the seed without rising above
		// it, until it reaches an end pixel with one neighbour; coming back to the seed fails.
		if (!bt.traceFromDirection(ldr1, OCRServer.blockWidth, OCRServer.blockHeight, seed_col, seed_row, (byte)7,
				false))
			return 0;
		while ((dir = bt.stepForward()) == 0) {
			if ((bt.curX == seed_col) && (bt.curY == seed_row))
				return 0;
			if ((bt.curX < seed_col - 2) || (bt.curX > seed_col + 2) || (bt.curY < seed_row))
				return 0;
			if (countNeighbors(bt.curX, bt.curY) == 1)
				break;
		}
		// Stroke height; an end at row 114 from seed row 100 gives 15.
		height = bt.curY - seed_row + 1;
		if (height < 10)
			return 0;
		base_row = bt.maxSeenY;
		min_x = bt.minX;
		max_x = bt.maxSeenX;
		// Walks on until a junction with more than two neighbours, staying inside the recorded
		// column range and no lower than base_row.
		while ((dir = bt.stepForward()) == 0) {
			if (countNeighbors(bt.curX, bt.curY) > 2)
				break;
			if ((bt.curX == seed_col) && (bt.curY == seed_row)) {
				return 0;
			}
			if ((bt.curX < min_x) || (bt.curX > max_x)) {
				return 0;
			}
			if (bt.curY > base_row) {
				return 0;
			}
		}
		// The junction must be at least a third of the height below the seed; with height 15 and
		// seed row 100, it must be at row 105 or lower.
		if (bt.curY < seed_row + height / 3)
			return 0;
		last_row = bt.curY;
		// Finishes the loop back to the seed without going left of min_x or more than 2 rows below
		// the junction.
		while ((dir = bt.stepForward()) == 0) {
			if ((bt.curX == seed_col) && (bt.curY == seed_row))
				break;
			if (bt.curX < min_x) {
				return 0;
			}
			if (bt.curY > last_row + 2) {
				return 0;
			}
		}
		// The bounding box must hold exactly one loop.
		if (countLoops(min_x, seed_row - 1, bt.maxSeenX - min_x + 1, base_row - seed_row + 2, 0, 0, li) != 1)
			return 0;
		// Loop coordinates are relative to (min_x, seed_row - 1). The loop must start within 3
		// columns of the left edge, reach the traced right edge, end in the top two-thirds and
		// share the traced top row.
		if (li.leftmost.x > 3)
			return 0;
		if (bt.maxSeenX != min_x + li.rightmost.x)
			return 0;
		if (li.bottommost.y > height * 2 / 3)
			return 0;
		if (seed_row - 1 + li.topmost.y != bt.minY)
			return 0;
		top_row = bt.minY;
		// look below and to the left for the start of the next text line
		seed_row = base_row + 10;
		max_y = Math.min(base_row + height * 6, OCRServer.blockHeight - 1);
		while (seed_row < max_y) {
			// Each row is scanned from two heights left of min_x up to min_x; height 12 and min_x
			// 300 give columns 276 to 299.
			seed_col = Math.max(0, min_x - height * 2);
			while ((seed_col < min_x) && (ldr1[seed_row][seed_col] != 1))
				seed_col++;
			if (ldr1[seed_row][seed_col] == 1)
				break;
			seed_row++;
		}
		// If no row had ink, seed_col has stopped at min_x on the last row scanned.
		if (ldr1[seed_row][seed_col] != 1)
			return 0;
		// The two legs from this new seed must each end at a one-neighbour pixel at least 4
		// columns out, one to the left and one to the right, and at least two-thirds of the height
		// down.
		if (!bt.traceFromDirection(ldr1, OCRServer.blockWidth, OCRServer.blockHeight, seed_col, seed_row, (byte)7,
				false))
			return 0;
		while ((dir = bt.stepForward()) == 0) {
			if ((bt.curX == seed_col) && (bt.curY == seed_row))
				return 0;
			if ((bt.curX > seed_col + 2) || (bt.curY < seed_row))
				return 0;
			if (countNeighbors(bt.curX, bt.curY) == 1)
				break;
		}
		if ((bt.curX > seed_col - 4) || (bt.curY < seed_row + height * 2 / 3))
			return 0;
		exit_x = bt.curX;
		exit_y = bt.curY;
		if (!bt.traceFromDirection(ldr1, OCRServer.blockWidth, OCRServer.blockHeight, seed_col, seed_row, (byte)7,
				true))
			return 0;
		while ((dir = bt.stepForward()) == 0) {
			if ((bt.curX == seed_col) && (bt.curY == seed_row))
				return 0;
			if ((bt.curX < seed_col - 2) || (bt.curY < seed_row))
				return 0;
			if (countNeighbors(bt.curX, bt.curY) == 1)
				break;
		}
		if ((bt.curX < seed_col + 4) || (bt.curY < seed_row + height * 2 / 3))
			return 0;
		// Both leg ends must lie within 2 rows of each other.
		if (Math.abs(exit_y - bt.curY) > 2)
			return 0;
		max_x = bt.curX;
		max_y = exit_y;
		x = exit_x;
		y = exit_y;
		// The loop between the legs must start 2 or more columns in, straddle the seed column and
		// stop at least 3 columns short of the right leg end. Its top must be in the first 4 rows,
		// and its left and right extremes in its lower half.
		if (countLoops(x, seed_row, max_x - x + 1, y - seed_row + 1, 0, 0, li) != 1)
			return 0;
		if (li.leftmost.x < 2)
			return 0;
		if (!((x + li.leftmost.x < seed_col) && (x + li.rightmost.x > seed_col) && (x + li.rightmost.x <= max_x - 3)
				&& (li.topmost.y <= 4) && (li.leftmost.y >= li.bottommost.y / 2)
				&& (li.rightmost.y >= li.bottommost.y / 2)))
			return 0;
		max_down = 5;
		// scan right for a blank run longer than the text height
		for (x = max_x, y = max_y - max_down, blank_run = 0; x < OCRServer.blockWidth - 1; x++) {
			if (ldr1[y][x] == 0)
				blank_run++;
			else
				blank_run = 0;
			if (blank_run > height)
				break;
		}
		if ((blank_run > height) || (x == OCRServer.blockWidth - 1)) {
			max_x = x;
			max_y = max_y + max_down - 1;
			// Erases rows top_row - 3 through exit_y + 3, from the left leg end up to where the
			// scan stopped.
			for (a = top_row - 3; a < max_y; a++) {
				for (z = exit_x; z < max_x; z++)
					ldr1[a][z] = 0;
			}
		}
		return 1;
	}

	private byte countNeighbors(int col, int row) {
		byte count;
		if (ldr1[row][col] == 0)
			return 0;
		count = 0;
		if (ldr1[row - 1][col] == 1)
			count++;
		if (ldr1[row - 1][col + 1] == 1)
			count++;
		if (ldr1[row][col + 1] == 1)
			count++;
		if (ldr1[row + 1][col + 1] == 1)
			count++;
		if (ldr1[row + 1][col] == 1)
			count++;
		if (ldr1[row + 1][col - 1] == 1)
			count++;
		if (ldr1[row][col - 1] == 1)
			count++;
		if (ldr1[row - 1][col - 1] == 1)
			count++;
		return count;
	}

	private int countLoops(int rx0, int ry0, int w, int h, final int seed_x, final int seed_y, LoopInfo li) {
		int x, y;
		if ((w < 3) || (h < 3))
			return 0;
		int reg[][] = new int[h][w];
		int seedX = seed_x;
		int seedY = seed_y;
		for (y = 0; y < h; y++) {
			for (x = 0; x < w; x++) {
				reg[y][x] = ldr1[ry0 + y][rx0 + x];
			}
		}
		if (reg[seedY][seedX] != 1) {
			for (y = 0; y < h; y++) {
				for (x = 0; x < w; x++) {
					if (reg[y][x] == 1) {
						seedX = x;
						seedY = y;
						break;
					}
				}
			}
		}
		dfs df = new dfs();
		return (df.run_dfs(reg, w, h, seedX, seedY, li));
	}

}
