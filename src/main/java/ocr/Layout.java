/*
 * Splits a binary page image into rectangular text blocks and tags each block with a one-letter
 * type. The constructor cuts the whole page into horizontal bands with findRowRuns, then cuts each
 * band into columns with findColRuns. splitRegion recurses into any band that holds more than one
 * column and stores single-column bands as Rectangles in Blocks. classifyBlocks then fills
 * BlockType, which lines up index by index with Blocks. Callers read blockCount, Blocks and
 * BlockType, and can copy one block out with a blank margin through extract_block_image_from_page.
 */
package ocr;

import java.awt.Rectangle;
import java.util.ArrayList;

public class Layout {
	private int width;
	private int height;
	/**
	 * Page image indexed [row][column]; a value of 1 is ink and any other value counts as blank.
	 */
	private byte[][] bitmap;

	int blockCount = 0;
	/**
	 * Holds Rectangles in page coordinates, one per block found, and stays null when no block is
	 * found; BlockType is index-aligned with it.
	 */
	public ArrayList Blocks = null;
	public char[] BlockType = null;
	/**
	 * Every threshold scales with OCRServer.PREF_BODY_HEIGHT; if it were 10, maxRowRun would be
	 * 20, minRowGap 20, minColGap 200, minSplitGap 30 and maxSplitRun 6 (20 / 3 in integer
	 * division).
	 */
	private int maxRowRun = OCRServer.PREF_BODY_HEIGHT * 2;
	private int maxColRun = OCRServer.PREF_BODY_HEIGHT * 2;
	private int minColGap = OCRServer.PREF_BODY_HEIGHT * 20;
	private int minRowGap = OCRServer.PREF_BODY_HEIGHT * 2;
	private int minSplitGap = OCRServer.PREF_BODY_HEIGHT * 3;
	private int maxSplitRun = OCRServer.PREF_BODY_HEIGHT * 2 / 3;

	public Layout(byte[][] plane, int plane_width, int plane_height) {
		bitmap = plane;
		height = plane_height;
		width = plane_width;
		// The order matters because classifyBlocks reads Blocks, and only splitRegion fills it.
		splitRegion(0, 0, width - 1, height - 1);
		classifyBlocks();
		if (Blocks == null)
			blockCount = 0;
		else
			blockCount = Blocks.size();
	}

	// Splits the region into row bands, then each band into columns; recurses until a band has a single column.
	private void splitRegion(int split_x0, int split_y0, int split_x1, int split_y1) {
		int r;
		int k;
		ArrayList row = null;
		ArrayList col = null;
		// A null result means the region is not taller than minRowGap, so the region yields no
		// block.
		row = findRowRuns(split_x0, split_y0, split_x1, split_y1);
		if (row == null)
			return;
		for (r = 0; r < row.size(); r++) {
			// A null result means the band is narrower than minColGap; the band is then skipped
			// and adds no block.
			col = findColRuns(split_x0, ((IntPair)row.get(r)).first, split_x1, ((IntPair)row.get(r)).second);
			if (col == null)
				continue;
			// With several columns, each column is split again using the band's own rows; a single
			// column becomes one block.
			if (col.size() > 1) {
				for (k = 0; k < col.size(); k++) {
					splitRegion(((IntPair)col.get(k)).first, ((IntPair)row.get(r)).first, ((IntPair)col.get(k)).second,
							((IntPair)row.get(r)).second);
				}
			}
			else {
				if (Blocks == null) {
					Blocks = new ArrayList();
				}
				// Rectangle takes a width and a height, so the inclusive end coordinates need +1.
				Blocks.add(new Rectangle(((IntPair)col.get(0)).first, ((IntPair)row.get(r)).first,
						((IntPair)col.get(0)).second - ((IntPair)col.get(0)).first + 1,
						((IntPair)row.get(r)).second - ((IntPair)row.get(r)).first + 1));
			}
		}
	}

	/**
	 * Returns inclusive [first, second] row ranges of bands separated by wide enough blank rows,
	 * or null for a region not taller than minRowGap.
	 */
	private ArrayList findRowRuns(int split_x0, int split_y0, int split_x1, int split_y1) {
		ArrayList r = null;
		int i;
		int i2;
		int x;
		char[] space_run;
		if (split_y1 - split_y0 < minRowGap)
			return null;
		space_run = new char[split_y1 - split_y0 + 1];
		// When the region starts at page row 0, that row is forced blank and skipped, so a top
		// margin always begins at 0.
		if (split_y0 == 0) {
			space_run[0] = 'n';
			i = 1;
			i2 = 1;
		}
		else {
			i = split_y0;
			i2 = 0;
		}
		// Marks each row 'y' if any pixel between split_x0 and split_x1 is ink, else 'n';
		// space_run[i2] stands for row split_y0 + i2.
		while (i <= split_y1) {
			space_run[i2] = 'n';
			for (x = split_x0; x <= split_x1; x++) {
				if (bitmap[i][x] == 1) {
					space_run[i2] = 'y';
					break;
				}
			}
			i++;
			i2++;
		}
		int run_start = split_y0;
		int space_start = -1;
		int space_start_run = -1;
		int last_space_end = split_y0;
		int ii = 0;
		while (ii < space_run.length) {
			if (space_run[ii] == 'n') {
				if (space_start == -1) {
					space_start = split_y0 + ii;
				}
			}
			else if (space_start != -1) {
				// A blank run closes a band if it is longer than maxRowRun, or if it is longer
				// than maxSplitRun after more than minSplitGap rows since the last blank ended.
				// With the example values, rows 0-99 with ink at 10-40 and 70-99 give a 29-row
				// blank, which is over 20, so band [10,40] is closed and the next band starts at
				// 70.
				if (((split_y0 + ii) - 1 - space_start + 1 > maxRowRun)
						|| ((space_start - last_space_end + 1 > minSplitGap) && ((split_y0 + ii) - 1 - space_start
								+ 1 > maxSplitRun))) {
					// A blank that starts at 0 is a top margin and closes no band; a band no
					// taller than minRowGap is dropped but still moves run_start.
					if ((space_start != 0) && (space_start - run_start > minRowGap)) {
						if (r == null)
							r = new ArrayList();
						r.add(new IntPair(run_start, space_start - 1));
					}
					run_start = split_y0 + ii;
				}
				// After a top margin, the first band starts at the first ink row.
				if (space_start == 0) {
					run_start = split_y0 + ii;
				}
				space_start = -1;
				space_start_run = -1;
				last_space_end = split_y0 + ii;
			}
			ii++;
		}
		// The last band is always appended, even when short. It ends just before a trailing blank,
		// or at split_y1; space_start_run stays -1, so only space_start decides which.
		if (r == null)
			r = new ArrayList();
		if ((space_start != -1) && (space_start_run == -1)) {
			r.add(new IntPair(run_start, space_start - 1));
		}
		else {
			r.add(new IntPair(run_start, split_y1));
		}
		return r;
	}

	/**
	 * Same scheme across columns, but it splits only on blank runs longer than maxColRun, with no
	 * gap-based rule. minColGap serves both as the minimum region width and as the minimum column
	 * width.
	 */
	private ArrayList findColRuns(int split_x0, int split_y0, int split_x1, int split_y1) {
		ArrayList r = null;
		int i;
		int i2;
		int y;
		char[] space_run;
		if (split_x1 - split_x0 < minColGap)
			return null;
		space_run = new char[split_x1 - split_x0 + 1];
		if (split_x0 == 0) {
			space_run[0] = 'n';
			i = 1;
			i2 = 1;
		}
		else {
			i = split_x0;
			i2 = 0;
		}
		while (i <= split_x1) {
			space_run[i2] = 'n';
			for (y = split_y0; y <= split_y1; y++) {
				if (bitmap[y][i] == 1) {
					space_run[i2] = 'y';
					break;
				}
			}
			i++;
			i2++;
		}
		int run_start = split_x0;
		int space_start = -1;
		int space_start_run = -1;
		int ii = 0;
		while (ii < space_run.length) {
			if (space_run[ii] == 'n') {
				if (space_start == -1) {
					space_start = split_x0 + ii;
				}
			}
			else if (space_start != -1) {
				if ((split_x0 + ii) - 1 - space_start + 1 > maxColRun) {
					if ((space_start != 0) && (space_start - run_start > minColGap)) {
						if (r == null)
							r = new ArrayList();
						r.add(new IntPair(run_start, space_start - 1));
					}
					run_start = split_x0 + ii;
				}
				if (space_start == 0) {
					run_start = split_x0 + ii;
				}
				space_start = -1;
				space_start_run = -1;
			}
			ii++;
		}
		if (r == null)
			r = new ArrayList();
		if ((space_start != -1) && (space_start_run == -1)) {
			r.add(new IntPair(run_start, space_start - 1));
		}
		else {
			r.add(new IntPair(run_start, split_x1));
		}
		return r;
	}

	// Marks each block as 'P', 'B' or 'T' from the counts of its blank rows and columns.
	private void classifyBlocks() {
		int i = 0;
		int x;
		int x1;
		int y0;
		int blocks;
		int rows;
		int in_space = 0;
		if (Blocks == null)
			return;
		blocks = Blocks.size();
		BlockType = new char[blocks];
		for (i = 0; i < blocks; i++) {
			x = ((Rectangle)Blocks.get(i)).x;
			x1 = ((Rectangle)Blocks.get(i)).x + ((Rectangle)Blocks.get(i)).width - 1;
			y0 = ((Rectangle)Blocks.get(i)).y;
			int y1 = ((Rectangle)Blocks.get(i)).y + ((Rectangle)Blocks.get(i)).height - 1;
			rows = 0;
			in_space = 0;
			BlockType[i] = '?';
			char[] space_run = new char[((Rectangle)Blocks.get(i)).height];
			int s = 0;
			// Counts runs of blank rows rather than blank rows: rows grows only on entering a
			// blank run.
			for (int j = y0; j <= y1; j++) {
				space_run[s] = 'n';
				for (int xx = x; xx <= x1; xx++) {
					if (bitmap[j][xx] == 1) {
						space_run[s] = 'y';
						break;
					}
				}
				if (space_run[s] == 'n') {
					if (in_space == 0) {
						in_space = 1;
						rows++;
					}
				}
				else
					in_space = 0;
				s++;
			}
			// Integer division: for a block 200 high and 400 wide, one blank run gives 200 > 100,
			// so 'P'. Two runs give 100, which is not above 100, so the column test decides.
			if (rows == 0)
				BlockType[i] = 'P';
			else if (((Rectangle)Blocks.get(i)).height / rows > ((Rectangle)Blocks.get(i)).width / 4)
				BlockType[i] = 'P';
			if (BlockType[i] != '?')
				continue;
			space_run = new char[((Rectangle)Blocks.get(i)).width];
			int cols = 0;
			in_space = 0;
			s = 0;
			// Stops after three blank column runs, since only cols > 2 matters.
			for (int j = x; (j <= x1) && (cols < 3); j++) {
				space_run[s] = 'n';
				for (int yy = y0; yy <= y1; yy++) {
					if (bitmap[yy][j] == 1) {
						space_run[s] = 'y';
						break;
					}
				}
				if (space_run[s] == 'n') {
					if (in_space == 0) {
						in_space = 1;
						cols++;
					}
				}
				else
					in_space = 0;
				s++;
			}
			if (cols > 2)
				BlockType[i] = 'B';
			else
				BlockType[i] = 'T';
		}
	}

	/**
	 * Returns a copy of block ii with a zero border of OCRServer.BLOCK_BORDER_SIZE on every side,
	 * or null when there are no blocks or ii is out of range. A 50-wide, 20-high block with a
	 * border of 4 gives 28 rows by 58 columns.
	 */
	public byte[][] extract_block_image_from_page(int ii) {
		int block_row, block_col;
		int page_row, page_col;
		byte[][] blk_image;
		int top_row, left_col;
		int last_row, last_col;
		int blk_width, blk_height;
		int b;
		if (Blocks == null)
			return null;
		if ((ii < 0) || (ii >= Blocks.size()))
			return null;
		blk_width = ((Rectangle)Blocks.get(ii)).width;
		blk_height = ((Rectangle)Blocks.get(ii)).height;
		top_row = ((Rectangle)Blocks.get(ii)).y;
		left_col = ((Rectangle)Blocks.get(ii)).x;
		last_row = top_row + blk_height;
		last_col = left_col + blk_width;
		blk_image = new byte[((Rectangle)Blocks.get(ii)).height + OCRServer.BLOCK_BORDER_SIZE * 2][((Rectangle)Blocks
				.get(ii)).width
				+ OCRServer.BLOCK_BORDER_SIZE * 2];
		for (block_row = 0; block_row < OCRServer.BLOCK_BORDER_SIZE; block_row++) {
			for (b = 0; b < blk_width + OCRServer.BLOCK_BORDER_SIZE * 2; b++)
				blk_image[block_row][b] = 0;
		}
		for (block_row = OCRServer.BLOCK_BORDER_SIZE + blk_height - 1; block_row < (2 * OCRServer.BLOCK_BORDER_SIZE)
				+ blk_height; block_row++) {
			for (b = 0; b < blk_width + OCRServer.BLOCK_BORDER_SIZE * 2; b++)
				blk_image[block_row][b] = 0;
		}
		for (block_col = 0; block_col < OCRServer.BLOCK_BORDER_SIZE; block_col++) {
			for (b = 0; b < blk_height + OCRServer.BLOCK_BORDER_SIZE * 2; b++)
				blk_image[b][block_col] = 0;
		}
		for (block_col = OCRServer.BLOCK_BORDER_SIZE + blk_width - 1; block_col < (2 * OCRServer.BLOCK_BORDER_SIZE)
				+ blk_width; block_col++) {
			for (b = 0; b < blk_height + OCRServer.BLOCK_BORDER_SIZE * 2; b++)
				blk_image[b][block_col] = 0;
		}
		block_row = 0;
		page_row = top_row;
		while (page_row < last_row) {
			block_col = 0;
			page_col = left_col;
			while (page_col < last_col) {
				if (page_row == 6)
					b = 0;
				// Pixels come from OCRServer.binary, not this object's bitmap; page pixel
				// (left_col, top_row) lands at [BLOCK_BORDER_SIZE][BLOCK_BORDER_SIZE].
				blk_image[OCRServer.BLOCK_BORDER_SIZE + block_row][OCRServer.BLOCK_BORDER_SIZE + block_col] = OCRServer.binary[page_row][page_col];
				block_col++;
				page_col++;
			}
			page_row++;
			block_row++;
		}
		return blk_image;
	}

}
