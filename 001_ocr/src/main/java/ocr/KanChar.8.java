package ocr;

import java.awt.Point;

public class KanChar {
	public int KC_cno;
	public int KC_le;
	public int KC_lbb;
	public int KC_lbe;

	public int KC_col_begin = 0;
	public int KC_col_end = 0;
	public int KC_col_end_with_mod = 0;
	public int KC_row_end = 0;
	public int KC_body_row_begin;
	public int KC_body_row_end;

	public int KC_fourthWidth_X = 0;
	public int KC_fourthWidth = 0;
	public int KC_thirdWidth_X = 0;
	public int KC_thirdWidth = 0;
	public int KC_halfWidth_X = 0;
	public int KC_halfWidth = 0;
	public int KC_twoThirdWidth_X = 0;
	public int KC_twoThirdWidth = 0;

	public int KC_fourthHeight_Y = 0;
	public int KC_fourthHeight = 0;
	public int KC_thirdHeight_Y = 0;
	public int KC_thirdHeight = 0;
	public int KC_halfHeight_Y = 0;
	public int KC_halfHeight = 0;
	public int KC_twothirdHeight_Y = 0;
	public int KC_twothirdHeight = 0;

	public int KC_CharID;
	public int KC_LMod;
	public int KC_TM;
	public int KC_Kombu;
	public int KC_Tick;
	public int KC_Tick_xpos;
	public int KC_DownTick_xpos; // -1 if there is no down tick

	public int KC_Loops_above_BE;
	/**
	 * Shared by every KanChar: it holds the rightX of the last bottom modifier that was scanned,
	 * so the next character starts its scan to the right of it. It is set even when no modifier id
	 * matched.
	 */
	public static int KC_prev_char_LMod_xend = 0;

	public LoopInfo KC_CLoop;
	public LoopInfo Klm_Loop;

	public boolean KC_BlankLine_in_TopHalf;
	public boolean KC_Bottom_open;
	public boolean KC_right_tick;

	private Point anchorPoint = null;
	private BoundaryTracer tracer = new BoundaryTracer();
	private SegmentTable bounds;
	private byte[][] bitmap = OCRServer.pixels;

	CharLayout blockInfo;

	/**
	 * Classifies the shape of a tail that leaves the character at the lower left.
	 * 
	 * @return 151 or 16 if the tail is found, 0 otherwise
	 */
	private int classifyTailShape() {
		int lend = -1;
		int j = 0;
		int i;

		// find vertical before tail
		for (i = KC_twothirdHeight_Y; i < KC_body_row_end; i++) {
			lend = leftEdgeAt(i);
			if (lend < KC_thirdWidth_X)
				break;
		}

		if (lend == -1 || lend > KC_thirdWidth_X)
			return 0;

		if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, lend, i, (byte) 7, false))
			return 0;

		// The tail outline must stay in the left third until the trace stops or returns to its
		// start.
		while (true) {
			j = tracer.stepForward();
			if (j != 0)
				break;
			if (tracer.curY == i && tracer.curX == lend)
				break; // came back to the start
			if (tracer.curX > KC_thirdWidth_X)
				return 0;
		}

		// The tail must reach to within one row of the body bottom.
		if (tracer.maxSeenY < KC_body_row_end - 1)
			return 0; // tail should be down to bottom

		// trace around from the tail end up to the top
		if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, lend, i, (byte) 3, false))
			return 0;

		// Trace the other way up to the top. It must not pass two-thirds width or fall more than
		// one row below tracer.minY.
		while (true) {
			j = tracer.stepForward();
			if (j != 0)
				break;

			if (tracer.curY == i && tracer.curX == lend)
				return 0; // went around and back
			if (tracer.curX > KC_twoThirdWidth_X)
				return 0;
			if (tracer.curY > tracer.minY + 1)
				return 0;
			if (tracer.curY < KC_body_row_begin + 3)
				break; // end if touches top
		}

		if (tracer.curY > KC_body_row_begin + 2)
			return 0;

		// top of the curve
		int topX = tracer.curX;
		int topY = tracer.curY;

		// Reset so that maxSeenY tracks only the descent from the top of the curve.
		tracer.maxSeenY = topY;
		while (true) {
			j = tracer.stepForward();
			if (j != 0)
				break;

			if (tracer.curY == topY && tracer.curX == topX)
				return 0; // went to top and came back

			if (tracer.curX < topX - 2) {
				return 0;
			}

			// end looping when hits bottom
			if (tracer.curY > KC_body_row_end - 2) {
				break;
			}

			// check for multiple horizontal runs in horizontal lines of interest
			if(tracer.curY==KC_fourthHeight_Y || tracer.curY==KC_halfHeight_Y || tracer.curY==KC_twothirdHeight_Y)
			{
				// i is reused here; the start row is not needed after the second trace.
				i=leftEdgeAt(tracer.curY);
				if (i!= -1 && countRunsHorizontal(i, tracer.curX, tracer.curY)> 1)
					return 0;
			}
		}

		// The curve must end in the last body row, right of two-thirds width. The id returned
		// depends on whether a top modifier or kombu is set.
		if (tracer.curY >= KC_body_row_end-1 && tracer.curX >= KC_twoThirdWidth_X) {
			// check for horizontal breaks in the row where the curve reached the top
			i=leftEdgeAt(topY);
			if (i!= -1 && countRunsHorizontal(i, tracer.curX, tracer.curY)> 1)
				return 0;
			// if no modifier
			if(KC_TM == 0 && KC_Kombu==0)
				return 151;

			return 16;
		}

		return 0;

	}

	/**
	 * Checks if "one" horizontal stroke
	 * 
	 * @param stype
	 * @return boolean True if stroke exists, False otherwise
	 */

	private boolean hasHorizontalBar(int stype) {
		LoopInfo Loop = new LoopInfo();

		if (stype < 2)
			return false;

		// The block must be at least 1.1 times as wide as it is tall. Example: 33 wide and 30 tall
		// gives 1.1 and passes.
		if ((float) (KC_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1) < 1.1)
			return false;

		int count = runRegionDfs(KC_col_begin, KC_body_row_begin, KC_col_end - KC_col_begin - 1,
				KC_body_row_end - KC_body_row_begin - 1, 0, 0, Loop);
		if (count == 0)
			return false;

		if (count > 3)
			return false;

		if (Loop.bottommost.y - Loop.topmost.y + 1 < KC_halfHeight)
			return false;

		runRegionDfs(KC_col_begin, KC_thirdHeight_Y, KC_col_end - KC_col_begin - 2,
				KC_body_row_end - KC_thirdHeight_Y + 1, 0, 0, Loop);
		// Needs exactly one region more than open regions in the part below third height.
		if (Loop.regionCount - Loop.openRegionCount == 1 && Loop.bottommost.y - Loop.topmost.y + 1 >= KC_halfHeight - 1)
			return true;

		return false;

	}

	/**
	 * Classifies the character by its top modifier and tick.
	 * 
	 * @return character id, 0 if none
	 */

	private int classifyTickModifier() {
		int i = 0, k;
		int x = 0, y = 0;
		int px = 0, py = 0;
		LoopInfo Loop = new LoopInfo();
		int cflag = 0;

		if (KC_TM == MODIFIER.NONE.ordinal())
			return 0;

		x = KC_col_begin;
		y = KC_body_row_begin;
		px = x + KC_CLoop.rightmost.x - 1;
		py = KC_body_row_end;

		// reject blocks that are too wide
		if ((float) (KC_col_end - x + 1) / (py - y + 1) > 1.8)
			return 0;

		// The loop's height is within 2 of the line height, and it spans more than 70% of the
		// block width.
		if(Math.abs(bounds.lineBottom-bounds.lineTop-(KC_CLoop.bottommost.y-KC_CLoop.topmost.y))<3 && (float)(KC_CLoop.rightmost.x-KC_CLoop.leftmost.x)/(KC_col_end-KC_col_begin)>0.7)
		{
			if (KC_Tick == 0) {
				// look near the top for multiple horizontal runs
				for (i = y + 3; i < y + 6; i++) {
					int j = x;
					// Step one column left onto background so that run counting starts outside the
					// stroke. The j > 0 check keeps the index at or above 0.
					if (bitmap[i][j] == 1 && j > 0)
						j--;
					k = countRunsHorizontal(j,px+1,i);
					if ( k > 2 && !hasNotchBetween(j + (px - j) / 2,px + 1,i)) {
						cflag = 1;
						break;
					}
				}

				if (cflag == 0) {
					if(isDotInCircle(KC_CLoop) == true)
						KC_CharID=25;
					else 
					{
					KC_CharID = classifyModifierColumn(KC_Loops_above_BE);
					// Fallback id when the column classifier finds nothing.
					if (KC_CharID == 0)
						KC_CharID = 0x28;
					}
				}
			} else if (KC_Tick == 1) // CLOCKWISE TICK
			{
				k = (KC_col_end - KC_col_begin) / 2;

				runRegionDfs(KC_col_begin + k, KC_body_row_begin + 2, k + 1,
						KC_body_row_end - KC_body_row_begin - 4, 0, 0, Loop);

				if (Loop.regionCount != 0) { // if rectangle regions, then round
					KC_right_tick = true;
					KC_CharID = 0x1a;
				} else {
					KC_CharID = (detectRightTick() == true) ? 0x1a : 0x1f;
				}
			} else {
				if (detectRightTick() == true)
					KC_CharID = 0x1b;
				else {
					KC_CharID = (isDotInCircle(KC_CLoop))? 0x1e : 0x20;
				}
			}

		}
		else if (KC_Bottom_open == false && KC_BlankLine_in_TopHalf == false && KC_CLoop.rightmost.x-KC_CLoop.leftmost.x<KC_twoThirdWidth &&
				KC_CLoop.originX+KC_CLoop.leftmost.x >KC_fourthWidth_X-2 && KC_CLoop.originY+KC_CLoop.bottommost.y<KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)*2/3+1	 &&
				KC_CLoop.originY+KC_CLoop.topmost.y>KC_body_row_begin && KC_CLoop.originX+KC_CLoop.rightmost.x >KC_halfWidth_X					) 
		{	
			// detect a closed circle on the left
			y=KC_body_row_end-3;
			x=leftEdgeAt(y);
			if(x==-1) return 0;
			if(bitmap[y-1][x-1]==0 && bitmap[y-1][x-1]==0 && bitmap[y-1][x-1]==0)
				{
				y++;
				x=leftEdgeAt(y);
				if(x==-1) return 0;
				}
			
			// Walk left to the first pixel of the run.
			while(bitmap[y][x-1]==1)
				x--;
			if(x>KC_halfWidth_X)
				return 0;
			
			if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, x, y, (byte) 7, true))
				return 0;

			
			while(true) {
				i = tracer.stepForward();
				if (i != 0)
					break;
				if (tracer.curX == x && tracer.curY==y)
					break; // came back to the start
 
				// Stop once the trace leaves the left half or rises above third height. Only a
				// return to the start counts as closed.
				if (tracer.curX > KC_halfWidth_X 
						|| tracer.curY < KC_thirdHeight_Y)
					break;
				
			}
			
			// closed if the trace returned to its start
			if(tracer.curX==x && tracer.curY==y)
				KC_CharID=0x1d;			
	
		}

		return KC_CharID;
	}
	
	/**
	 * Classify Tick Modifier Variant.
	 *  Called if a tick is detected on the right or below of the character.
	 * 
	 * @return ID of character tick variant if found, 0 otherwise
	 */

	private int classifyTickVariant() {
		int k;
		int x = 0, y = 0;
		LoopInfo Loop=new LoopInfo();

		if (KC_TM == 0)
			return 0; // none

		x = KC_col_begin;
		y = KC_body_row_begin;
		k = (KC_col_end - KC_col_begin) / 2;


		if (KC_Tick == 0) {
			if (KC_CLoop.rightmost.x-KC_CLoop.leftmost.x< (KC_col_end-KC_col_begin)*2/3 &&
					KC_CLoop.originX+KC_CLoop.leftmost.x >KC_fourthWidth_X && KC_CLoop.originY+KC_CLoop.bottommost.y<KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)*2/3+1	 &&
					KC_CLoop.originY+KC_CLoop.topmost.y>KC_body_row_begin+2)
			
			KC_CharID=0x1d;
			else
			if(checkTickRing()) KC_CharID=0x2b;
		} else if (KC_Tick == 1) // CLOCK-WISE TICK
		{
			// Looks for regions in the right half, from 2 rows below the body top to 2 rows above
			// its bottom.
			runRegionDfs(x + k, y + 2,k + 1,KC_body_row_end - KC_body_row_begin - 4, 0,0, Loop);

			if (Loop.regionCount != 0) {
				KC_right_tick = true;
				KC_CharID = 0x1a;
			}
		} else if (KC_Tick == 2) // COUNTER-CLOCKWISE-TICK
		{
			k = runRegionDfs(x + k, y + 2, k + 1,KC_body_row_end - KC_body_row_begin - 4, 0,0, Loop);

			// A counter-clockwise tick needs exactly one region there.
			if (k == 1) {
				KC_right_tick = true;
				KC_CharID = 0x1b;
			} else {
				KC_CharID = 0x20;
			}
		}

		return KC_CharID;
	}

	// sets up the body bounds from the next segment if it lies right below this one
	private boolean setupSegmentBounds() {
		int yp;
		int bp=0;
		int bp2;

		// KC_cno indexes the bounds lists. The last segment has no successor, and get(KC_cno + 1)
		// would throw.
		if (KC_cno + 1 == bounds.rowStarts.size())
			return false;
		yp = (Integer) bounds.rowStarts.get(KC_cno + 1);
		bp2 = (Integer) bounds.rowEnds.get(KC_cno + 1);

		// The next segment counts as lying below only if it starts within 3 rows of KC_lbe and is
		// taller than a third of this one. Example: lbb=10, lbe=40 gives a third of 10, so a next
		// segment spanning rows 42..51 (9 rows) is rejected.
		if (Math.abs(yp - KC_lbe) >= 4 || bp2 - yp <= (KC_lbe - KC_lbb) / 3) {
			// no adjacent block
			return false;
		} else
		{
			// cut it into two
			bp = Math.min(KC_lbe, yp - 2);
			KC_body_row_begin = KC_lbb;
			KC_body_row_end = bp;
		}
		
		KC_col_begin = (Integer) bounds.colEnds.get(KC_cno) + 1;
		
		int px=(Integer) bounds.colStarts.get(KC_cno + 1);

		KC_col_end = px;
		KC_col_end_with_mod = px;
		

		// Integer division truncates. Example: width 30 gives fourth 7, third 10, half 15 and
		// twoThird 20. The *_X fields are absolute columns; the others are offsets.
		KC_fourthWidth = (KC_col_end - KC_col_begin) / 4;
		KC_thirdWidth = (KC_col_end - KC_col_begin) / 3;
		KC_halfWidth = (KC_col_end - KC_col_begin) / 2;
		KC_twoThirdWidth = 2 * (KC_col_end - KC_col_begin) / 3;
		KC_fourthWidth_X = KC_col_begin + KC_fourthWidth;
		KC_thirdWidth_X = KC_col_begin + KC_thirdWidth;
		KC_halfWidth_X = KC_col_begin + KC_halfWidth;
		KC_twoThirdWidth_X = KC_col_begin + KC_twoThirdWidth;

		KC_fourthHeight = (KC_body_row_end - KC_body_row_begin) / 4;
		KC_thirdHeight = (KC_body_row_end - KC_body_row_begin) / 3;
		KC_halfHeight = (KC_body_row_end - KC_body_row_begin) / 2;
		KC_twothirdHeight = 2 * (KC_body_row_end - KC_body_row_begin) / 3;
		// determine fraction along horiz and vertical axis
		KC_fourthHeight_Y = KC_body_row_begin + KC_fourthHeight;
		KC_thirdHeight_Y = KC_body_row_begin + KC_thirdHeight;
		KC_halfHeight_Y = KC_body_row_begin + KC_halfHeight;
		KC_twothirdHeight_Y = KC_body_row_begin + KC_twothirdHeight;

		return true;
	}
	
	
	
	public void ClassifyBottomModifier() {
		// Need to determine character id based upon non-touching bottom
		// modifier.
		int popn=0;
		int x = 0, y = 0;
		int startX;

		if (KC_CharID < 14 || KC_CharID > 47)
			return;

		KC_LMod = 0;

		blockInfo = new CharLayout();
		blockInfo.leftX = 999999;
		blockInfo.leftY = 999999;
		blockInfo.startX = 0;
		blockInfo.startY = 0;

		int ticksize = KC_DownTick_xpos;

		// The space below the body must be at least two thirds of the body height.
		if (KC_le - KC_body_row_end < KC_twothirdHeight)
			return;

		// setupSegmentBounds overwrites the body rows, the columns and every fraction field. All
		// code after this line works on the new bounds, not the ones the caller set.
		if (!setupSegmentBounds())
			return;

		if (KC_prev_char_LMod_xend > KC_col_end_with_mod)
			KC_prev_char_LMod_xend = 0;

		// start right of the previous character's modifier
		if (KC_prev_char_LMod_xend >= KC_col_begin)
			startX = KC_prev_char_LMod_xend + 1;
		else
			startX = KC_col_begin;

		// and right of the down tick
		if (ticksize != -1 && startX <= ticksize)
			startX = ticksize + 3;

		// Scan upward from KC_le. In each row take the first ink pixel at or right of startX,
		// backing up to the start of the run it sits in. startX/startY keep the first hit, which
		// is the lowest row; leftX/leftY keep the leftmost hit. 999999 means nothing was found.
		for (y = KC_le; y > KC_body_row_end + 3; y--) {
			x = startX;
			if (bitmap[y][x] == 1) {
				while (bitmap[y][x - 1] == 1)
					x--; // go to left-end of consecutive pixels
			}

			while (x < KC_col_end_with_mod - 1) {
				if (bitmap[y][x] == 1) {
					if (blockInfo.startX==0) {
						blockInfo.startX = x;
						blockInfo.startY = y;
					}
					if (blockInfo.leftX > x) {
						blockInfo.leftX = x;
						blockInfo.leftY = y;
					}
					break;
				}
				x++;
			}
		}

		if (blockInfo.leftX == 999999)
			return;
		// need rightmost and lowest
		blockInfo.rightX = 0;
		blockInfo.rightY = 0;
		blockInfo.bottomX = 0;
		blockInfo.bottomY = 0;

		// For each column, take its lowest ink pixel. Because x only grows, ties on bottomY go to
		// the rightmost column. The range is clamped to blockWidth so that x stays inside the
		// bitmap.
		for (x = blockInfo.leftX + 1; x < Math.min(KC_col_end_with_mod + KC_twoThirdWidth, OCRServer.blockWidth); x++) {
			popn=0;
			for (y = KC_le; y > KC_body_row_end + 1; y--) 
				if (bitmap[y][x] == 1) {
					if (x > blockInfo.rightX) {
						blockInfo.rightX = x;
						blockInfo.rightY = y;
					}
					if (blockInfo.bottomY <= y && blockInfo.bottomX < x) {
						blockInfo.bottomX = x;
						blockInfo.bottomY = y;
					}
					popn=1;
					break;
				}

			// once a column is empty after the bottom point was found, we quit
			if (blockInfo.bottomX != 0 && popn == 0)
				break;

		}

		if (blockInfo.rightX == 0)
			return;

		blockInfo.topY = findBottomGap(blockInfo.leftX, blockInfo.rightX, blockInfo.leftY);

		Klm_Loop = new LoopInfo();
		Klm_Loop.originX = blockInfo.leftX; // mark starting position of encoding loops
		Klm_Loop.originY = blockInfo.topY;
		runRegionDfs(blockInfo.leftX, blockInfo.topY,blockInfo.rightX - blockInfo.leftX+1,
				blockInfo.bottomY - blockInfo.topY+1, 0, 0, Klm_Loop);

		if (blockInfo.topY == 0)
			return;

		// First nonzero result wins, so the order of these matchers decides between overlapping
		// shapes.
		if (KC_LMod == 0)
			KC_LMod = checkLowerModifierA();
		if (KC_LMod == 0)
			KC_LMod = checkLowerModifierB();
		if (KC_LMod == 0)
			KC_LMod = matchTail133();
		if (KC_LMod == 0)
			KC_LMod = matchTopHook139();
		if (KC_LMod == 0)
			KC_LMod = matchLowHook139();
		if (KC_LMod == 0)
			KC_LMod = matchFlankPair114();
		if (KC_LMod == 0)
			KC_LMod = classifyHeight131();
		if (KC_LMod == 0)
			KC_LMod = matchRightStroke();
		if (KC_LMod == 0)
			KC_LMod = matchSplit147();
		if (KC_LMod == 0)
			KC_LMod = classifyBranchStroke();
		if (KC_LMod == 0)
			KC_LMod = checkLowerModifierC();
		if (KC_LMod == 0)
			KC_LMod = matchTrace126();
		if (KC_LMod == 0)
			KC_LMod = matchCross138();

		KC_prev_char_LMod_xend = blockInfo.rightX;

	}

	// bottom modifier without loops and with a gap in its bottom row
	private int checkLowerModifierA() {
		int k = 0, cflg = 0, fcnt = 0, gapFound = 0;
		int px;

		// Example: startX=10, rightX=30 gives a minimum gap of 10 columns.
		int minimum_length_of_horizontal_line = (blockInfo.rightX - blockInfo.startX) / 2;
		int midY = blockInfo.topY + (blockInfo.bottomY - blockInfo.topY) / 2;
		int midX = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) / 2;
		int twoThird_x = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) * 2 / 3;

		if (Klm_Loop.regionCount != 0 || minimum_length_of_horizontal_line < 3 || blockInfo.topY > blockInfo.bottomY - 3)
			return 0;

		// need to check that there is a gap inbetween
		for (px = blockInfo.startX; px <= blockInfo.rightX; px++) {
			// A column counts as blank only if both bottom rows are clear. The blank run counts
			// only after the first ink, and it must reach the minimum before more ink is found.
			if (bitmap[blockInfo.bottomY][px] != 1 && bitmap[blockInfo.bottomY-1][px] != 1)   {
				fcnt++;
			} else if (cflg == 0) {
				cflg = 1;
			} else {
				if (fcnt >= minimum_length_of_horizontal_line) {
					gapFound = 1;
					break;
				}
				fcnt = 0;
			}
		}

		if (cflg == 0 || gapFound == 0 || fcnt < minimum_length_of_horizontal_line)
			return 0;

		if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, blockInfo.startX, blockInfo.startY, (byte) 7,true))
			return 0;

		// up to the top or the middle
		while(true) {
			k = tracer.stepForward();
			if (k != 0)	break;
			if (tracer.curY == blockInfo.topY || tracer.curX == midX)
				break;
		}
		if (k != 0 || tracer.curX <= blockInfo.startX)
			return 0;

		// across the 2/3 mark
		while(true) {
			k = tracer.stepForward();
			if (k != 0 || tracer.curX > twoThird_x)
				break;
		}
		if (k != 0 || tracer.curY > midY)
			return 0;

		// down to the bottom on the right side
		while(true) {
			k = tracer.stepForward();
			if (k != 0 || tracer.curY == blockInfo.bottomY || tracer.curY < tracer.maxSeenY - 2)
				break;
			if (tracer.curX < twoThird_x)
				return 0;
		}
		if (k != 0 || blockInfo.bottomY - tracer.maxSeenY > 2)
			return 0;

		return 141;

	}

	// bottom modifier with at most one loop, traced along its outline
	private int checkLowerModifierB() {
		int i = 0;

		int midY = blockInfo.topY + (blockInfo.bottomY - blockInfo.topY) / 2;
		int midX = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) / 2;
		int twoThird_x = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) * 2 / 3;

		// can only have up to one loop
		if (Klm_Loop.regionCount > 1)
			return 0;
		if (blockInfo.topY>blockInfo.bottomY-3)
			return 0;

		// A single loop must reach to within 2 rows of the modifier bottom and start at least 4
		// columns right of leftX.
		if (Klm_Loop.regionCount == 1 && (blockInfo.bottomY-Klm_Loop.originY-Klm_Loop.bottommost.y)>2 )
			return 0; 
		
		if (Klm_Loop.regionCount == 1 && Klm_Loop.originX+Klm_Loop.leftmost.x-blockInfo.leftX <4 )		
			return 0;

		if (Klm_Loop.regionCount == 1) {

			// Two columns left of the loop there must be ink above the loop's leftmost row and
			// none from that row down to KC_row_end.
			if (countRunsVertical(blockInfo.topY, Klm_Loop.originY+Klm_Loop.leftmost.y, Klm_Loop.originX+Klm_Loop.leftmost.x-2) == 0)
				return 0;

			if (countRunsVertical(Klm_Loop.originY+Klm_Loop.leftmost.y, KC_row_end, Klm_Loop.originX+Klm_Loop.leftmost.x-2) != 0)
				return 0;
		}

		if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, blockInfo.startX, blockInfo.startY, (byte) 7,true))
			return 0;

		while (true) {
			i = tracer.stepForward();
			if (i != 0)	break;

			if (tracer.curY == blockInfo.topY || tracer.curX == midX)
				break;
		}
		if (i != 0 || tracer.curX <= blockInfo.startX)
			return 0;

		while (true) {
			i = tracer.stepForward();
			if (i != 0 || tracer.curX > twoThird_x)
				break;
		}
		if (i != 0 || tracer.curY > midY)
			return 0;

		while (true) {
			i = tracer.stepForward();
			if (i != 0 || tracer.curY == blockInfo.bottomY || tracer.curY < tracer.maxSeenY - 2)
				break;
			if (tracer.curX < twoThird_x)
				return 0;
		}
		if (i != 0 || blockInfo.bottomY - tracer.maxSeenY > 2)
			return 0;

		return 128;

	}

	// bottom modifier with a flat right end
	private int checkLowerModifierC() {
		int x;
		Point ft;

		// Without loops, a leftmost point on the bottom row is used directly. Otherwise the right
		// side is traced down, and the trace must end on bottomY at least a third of the width
		// right of leftX.
		if (Klm_Loop.regionCount == 0 && blockInfo.leftY >= blockInfo.bottomY) {
			ft = new Point(blockInfo.leftX, blockInfo.leftY);
		} else {
			ft = traceDownAlongRight(blockInfo.leftX, blockInfo.leftY, blockInfo.bottomY);
			if(ft==null) return 0;

			if (ft.x < blockInfo.leftX + KC_thirdWidth)
				return 0;
			if (ft.y != blockInfo.bottomY)
				return 0;
		}

		Point flatEnd = traceUpAlongRight(ft.x, ft.y, KC_body_row_end);
		if (flatEnd == null) return 0;
		
		// The upward trace must end within 2 columns of rightX and no lower than 3 rows below the
		// body.
		if (blockInfo.rightX - flatEnd.x > 2 || flatEnd.y > KC_body_row_end + 3)
			return 0;
		
		int ymin=KC_body_row_end+3;
		// every column should have exactly one vertical run, ticks excepted
		for(x=blockInfo.leftX+2; x<KC_col_end-2; x++) {
			// Tick columns (KC_Tick_xpos and one column on each side) are skipped for ticks of
			// type 2 or 3. Any other column without exactly one run is handed to
			// checkLowerModifierD.
			if((KC_Tick==2 || KC_Tick==3) && (
					 x==KC_Tick_xpos-1 || x==KC_Tick_xpos || x==KC_Tick_xpos+1))
				continue;
			
			if(countRunsVertical(ymin,blockInfo.bottomY,x)!=1)
				return checkLowerModifierD();
		}

		if (Klm_Loop.regionCount != 0)
			return 0;

		return 0x8c;

	}

	// loop on the left of the bottom modifier
	private int checkLowerModifierD() {
		if (Klm_Loop.regionCount != 0 && Klm_Loop.originX+Klm_Loop.rightmost.x <= (blockInfo.rightX - blockInfo.leftX) / 2 + 1
				&& KC_row_end-Klm_Loop.originY-Klm_Loop.bottommost.y<=2 && Klm_Loop.originY-Klm_Loop.topmost.y>=KC_body_row_end+3)
			return 107;

		return 0;
	}

}
