package ocr;

import java.awt.Point;

public class KanChar {
	public int KC_lno, KC_cno;
	public int KC_lb, KC_le;
	public int KC_lbb, KC_lbe;
	public int KC_col_begin = 0, KC_col_end = 0, KC_col_end_with_mod = 0;
	public int KC_row_begin = 0, KC_row_end = 0;
	public int KC_body_row_begin, KC_body_row_end;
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

	public int KC_CharID, KC_LMod, KC_TM, KC_Shira, KC_ShiraDots, KC_Kombu, KCShiraLoopCount;
	public int KC_T_E_RingTop_Y, KC_T_E_RingDown_Y, KC_T_E_RingRight_X, KC_KombuStartX;
	public int KC_Tick, KC_Tick_xpos, KC_DownTick_xpos, KC_QMarkTopLeft, KC_PrevCharColEnd, RealBodyRowBegin;
	public boolean KC_BlankLine_in_TopHalf;
	public char KC_TM_UCode = '0';
	public static int KC_Prev_CharID = -1, KC_prev_char_LMod_xend = 0;
	public int KC_Loops_above_BE, KC_LeftTopRing_rx, KC_LeftTopRing_by;
	public LoopInfo KC_CLoop, Klm_Loop;
	public float KC_ASP_Ratio;
	public String KC_CName = "#??#", KC_UCodeChar = " ", KC_Mod = "";

	public boolean KC_LineBreak,
			KC_Left_open, KC_Top_open, KC_Right_open, KC_Bottom_open, KC_KNYA_stroke, KC_JA_stroke, KC_OOH_stroke,
			KC_OW_stroke;
	public boolean KC_very_small_opening_leftside, KC_right_tick;
	public int KC_Left_dots, KC_Right_dots, KC_Top_dots, KC_Bottom_dots, KC_Left_depth_X, KC_Right_depth_X,
			KC_Top_depth_Y, KC_Bottom_depth_Y;
	public int[] KCLeftEdgePoint = new int[40], KCRightEdgePoint = new int[40];
	private Point anchorPoint = null;
	private BoundaryTracer tracer = new BoundaryTracer();
	private LineInfo bounds;
	private byte[][] bitmap = OCRServer.pixels;
	CharLayout blockInfo;

	public KanChar(int para_lno, int para_cno) {
		KC_lno = para_lno;
		KC_cno = para_cno;
		bounds = (LineInfo) OCRServer.lines.get(para_lno);
		KC_lb = bounds.lineBegin;
		KC_le = bounds.lineEnd;
		KC_lbb = bounds.bodyBegin;
		KC_lbe = bounds.bodyEnd;

		KC_col_begin = (Integer) bounds.colBegins.get(para_cno);
		KC_col_end = (Integer) bounds.colEnds.get(para_cno);
		KC_col_end_with_mod = (Integer) bounds.colEndsWithMod.get(para_cno);
		// From here until recomputeGeometry, the column end includes the attached modifier, so the
		// constructor's width fractions cover the modifier too.
		KC_col_end = KC_col_end_with_mod;
		KC_row_begin = (Integer) bounds.rowBegins.get(para_cno);
		KC_row_end = (Integer) bounds.rowEnds.get(para_cno);
		KC_body_row_begin = Math.max(bounds.bodyBegin, KC_row_begin);
		KC_body_row_end = bounds.bodyEnd;
		KC_body_row_begin=findBodyStartRow();
		KC_fourthWidth = (KC_col_end - KC_col_begin) / 4;
		KC_thirdWidth = (KC_col_end - KC_col_begin) / 3;
		KC_halfWidth = (KC_col_end - KC_col_begin) / 2;
		KC_twoThirdWidth = (KC_col_end - KC_col_begin) * 2 / 3;
		KC_fourthWidth_X = KC_col_begin + KC_fourthWidth;
		KC_thirdWidth_X = KC_col_begin + KC_thirdWidth;
		KC_halfWidth_X = KC_col_begin + KC_halfWidth;
		KC_twoThirdWidth_X = KC_col_begin + KC_twoThirdWidth;

		// The height fractions are computed only after both body rows are final, while the width
		// fractions above do not depend on them.
		KC_body_row_end = findBodyEndRow();

		KC_fourthHeight = (KC_body_row_end - KC_body_row_begin) / 4;
		KC_thirdHeight = (KC_body_row_end - KC_body_row_begin) / 3;
		KC_halfHeight = (KC_body_row_end - KC_body_row_begin) / 2;
		KC_twothirdHeight = (KC_body_row_end - KC_body_row_begin) * 2 / 3;
		KC_fourthHeight_Y = KC_body_row_begin + KC_fourthHeight;
		KC_thirdHeight_Y = KC_body_row_begin + KC_thirdHeight;
		KC_halfHeight_Y = KC_body_row_begin + KC_halfHeight;
		KC_twothirdHeight_Y = KC_body_row_begin + KC_twothirdHeight;
		KC_CharID = KC_LMod = KC_TM = KC_Shira = KC_Kombu = KC_T_E_RingTop_Y = KC_T_E_RingDown_Y = KC_T_E_RingRight_X = 0;
		KC_KombuStartX = 0;
		KC_Tick = KC_QMarkTopLeft = -1;
		KC_PrevCharColEnd = RealBodyRowBegin = 0;
		KC_Loops_above_BE = 0;
		KC_LeftTopRing_rx = KC_LeftTopRing_by = 0;
		KC_LineBreak = false;
		KC_ShiraDots=0;
		KC_DownTick_xpos=-1;
		KC_KNYA_stroke=KC_JA_stroke=KC_OOH_stroke=KC_OW_stroke=false;
		KC_CLoop=null;
		KC_very_small_opening_leftside=KC_right_tick=false;
		// Edge points are scanned last because the top-half blank-line check reads
		// KC_halfHeight_Y.
		scanEdgePoints();
	}

	public void ClassifyChar() {
		int pass2 = 0;

		// && binds tighter than ||, so the last test rejects only a shape that both ends more than
		// 5 rows below the body and starts below two thirds of the preferred body height. A
		// rejected shape gets 999 and KC_CLoop stays null.
		if (KC_row_end == -1 || KC_row_end - KC_row_begin < 2
				|| KC_row_end > bounds.bodyEnd + 5 && KC_row_begin > bounds.bodyBegin + (OCRServer.PREF_BODY_HEIGHT * 2 / 3)) {
			KC_CharID = 999;
			return;
		}
		KC_CLoop = new LoopInfo();
		KC_Shira = classifyModifier();
		// This runs after classifyModifier, so a non-zero RealBodyRowBegin and the modifier-free
		// column end are used for all later geometry.
		recomputeGeometry();

		KC_CLoop.bboxX = KC_col_begin - 1;
		if (KC_T_E_RingTop_Y > 0) {
			KC_CLoop.bboxY = KC_T_E_RingTop_Y + 1;
		} else {
			int topTarget = Math.min(KC_row_begin + 1, KC_body_row_begin);
			KC_CLoop.bboxY = Math.max(KC_body_row_begin - 2, topTarget);
		}
		// The searched region reaches a quarter of the body height below the body end and has one
		// spare column on each side. Example: body rows 20..40 gives 5 extra rows.
		int countHeight = (KC_body_row_end - KC_body_row_begin) / 4;
		KC_Loops_above_BE = runRegionDfs(KC_CLoop.bboxX, KC_CLoop.bboxY,
				KC_col_end - KC_col_begin + 2, KC_body_row_end - KC_CLoop.bboxY + countHeight, 0, 0, KC_CLoop);
		if (KC_Loops_above_BE > 0)
			KC_Loops_above_BE = countTopRingLoops(KC_CLoop, countHeight);

		// narrow characters get their own classifiers first
		if (KC_ASP_Ratio < 0.77 || KC_Shira == 0
				&& (float) (KC_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_row_begin + 1) < 0.77) {
			if (KC_CharID == 0)
				KC_CharID = detectNarrowChar();
			if (KC_CharID == 0)
				KC_CharID = detectNarrowLoopChar(KC_Loops_above_BE);
			if (KC_CharID == 0)
				KC_CharID = detectEnclosure(KC_Loops_above_BE);
			if (KC_CharID == 0)
				KC_CharID = detectPairedLeft();
			if (KC_CharID == 0)
				KC_CharID = detectPairedRight();
			// A narrow shape that matches nothing falls through to the general classifiers.
			if (KC_CharID != 0)
				return;
		}

		if ((KC_CharID == 0) && KC_halfHeight < 3)
			KC_CharID = detectEnclosure(KC_Loops_above_BE);
		if (KC_CharID == 0)
			KC_CharID = detectSmallTop();
		// KC_Tick is set even when a character is already found, so it always holds this
		// character's value.
		KC_Tick = detectTick();
		if (KC_CharID == 0)
			KC_CharID = classifyStructure();
		if (KC_CharID != 0)
			return;

		// at most two passes; the second one runs every classifier regardless of line break
		while (true) {

			// The first pass runs only the branch chosen by KC_LineBreak, and the second pass runs
			// both branches.
			if (pass2 != 0 || KC_LineBreak) {
				if (KC_Loops_above_BE != 0) {
					if ((KC_CharID = classifyModifierColumn(KC_Loops_above_BE)) == 0) {
						if (checkDownTick())
							KC_CharID = 47;
					}
					if (KC_CharID == 0)
						KC_CharID = classifyWithLoop(KC_CLoop, KC_Loops_above_BE);
					if (KC_CharID == 0)
						KC_CharID = classifyRightStroke();
				}
				if (KC_CharID == 0)
					KC_CharID = classifyByTick(KC_Loops_above_BE);
				if (KC_CharID == 0)
					KC_CharID = classifyWithLoop(KC_CLoop, KC_Loops_above_BE);
			}
			if (pass2 != 0 || !KC_LineBreak) {
				if (KC_CharID == 0 && KC_Loops_above_BE == 0) {
					KC_CharID = classifyTickStroke();
					if (KC_CharID == 0)
						KC_CharID = classifyTailShape();
					if (KC_CharID == 0)
						KC_CharID = classifyTopStroke();
				}
				if (KC_CharID == 0
						&& (KC_Loops_above_BE == 1 || pass2 != 0 && KC_Loops_above_BE == 2)) {
					if (KC_CharID == 0)
						KC_CharID = classifyLoopTail();
					if (KC_CharID == 0)
						KC_CharID = classifyTickModifier();
					if (KC_CharID == 0)
						KC_CharID = classifyTopStroke();
					if (KC_CharID == 0)
						KC_CharID = classifyTickStroke();
				}
				if (KC_CharID == 0 && KC_Loops_above_BE == 2) {
					if (KC_CharID == 0)
						KC_CharID = detectTwoDotPattern();
					if (KC_CharID == 0)
						KC_CharID = classifyMultiLoop();
				}
				if (KC_CharID == 0 && KC_Loops_above_BE == 3) {
					if (KC_CharID == 0)
						KC_CharID = detectTwoDotPattern();
					if (KC_CharID == 0)
						KC_CharID = classifyMultiLoop();
				}

				if (KC_CharID == 0
						&& hasHorizontalBar(KC_Loops_above_BE))
					KC_CharID = 4;
				if (KC_CharID == 0 && KC_Loops_above_BE != 0)
					KC_CharID = classifyWithLoop(KC_CLoop, KC_Loops_above_BE);
				if (KC_CharID == 0)
					KC_CharID = classifyByDots(KC_CLoop);
				if (KC_CharID == 0)
					KC_CharID = classifyByTick(KC_Loops_above_BE);
				if (KC_CharID == 0)
					KC_CharID = classifyRightStroke();
				if (KC_CharID == 0)
					KC_CharID = classifyLoopTail2();
				// This applies only to a character that follows another, with a gap to the
				// previous column end (with modifier) smaller than half the body height.
				if (KC_CharID == 0 && KC_cno != 0
						&& (KC_col_begin - ((Integer) bounds.colEndsWithMod.get(KC_cno - 1)).intValue()) < KC_halfHeight) {
					ModifierMatcher matcher = new ModifierMatcher();
					KC_CharID = matchOOModifier(((Integer) bounds.colEndsWithMod.get(KC_cno - 1)).intValue(),
							KC_col_end_with_mod, matcher, true);
					// KC_CharID briefly holds a MODIFIER ordinal. Only T_OO and T_OOO are mapped
					// to 65 and 66; any other result is kept as it is.
					if (KC_CharID == MODIFIER.T_OO.ordinal()) {
						KC_CharID = 65;
						KC_TM = 0;
					} else if (KC_CharID == MODIFIER.T_OOO.ordinal()) {
						KC_CharID = 66;
						KC_TM = 0;
					}
				}
			}
			// A match on the first pass stops the loop, and the loop never goes past the second
			// pass.
			if (KC_CharID != 0 || pass2 == 1)
				break;
			pass2++;
		}

	}

	private void recomputeGeometry() {
		KC_col_end = (Integer) bounds.colEnds.get(KC_cno);
		KC_fourthWidth = (KC_col_end - KC_col_begin) / 4;
		KC_thirdWidth = (KC_col_end - KC_col_begin) / 3;
		KC_halfWidth = (KC_col_end - KC_col_begin) / 2;
		KC_twoThirdWidth = (KC_col_end - KC_col_begin) * 2 / 3;
		KC_fourthWidth_X = KC_col_begin + KC_fourthWidth;
		KC_thirdWidth_X = KC_col_begin + KC_thirdWidth;
		KC_halfWidth_X = KC_col_begin + KC_halfWidth;
		KC_twoThirdWidth_X = KC_col_begin + KC_twoThirdWidth;
		if (RealBodyRowBegin != 0)
			KC_body_row_begin = RealBodyRowBegin;

		KC_fourthHeight = (KC_body_row_end - KC_body_row_begin) / 4;
		KC_thirdHeight = (KC_body_row_end - KC_body_row_begin) / 3;
		KC_halfHeight = (KC_body_row_end - KC_body_row_begin) / 2;
		KC_twothirdHeight = (KC_body_row_end - KC_body_row_begin) * 2 / 3;
		KC_fourthHeight_Y = KC_body_row_begin + KC_fourthHeight;
		KC_thirdHeight_Y = KC_body_row_begin + KC_thirdHeight;
		KC_halfHeight_Y = KC_body_row_begin + KC_halfHeight;
		KC_twothirdHeight_Y = KC_body_row_begin + KC_twothirdHeight;
		scanEdgePoints();
		computeOpenings();
	}
	private void scanEdgePoints() {
		byte neighbors;

		int i, j;
		Point anchor = new Point();
		boolean foundInRow = false;

		KC_BlankLine_in_TopHalf = false;
		// Only the first 40 rows from row_begin are recorded. leftEdgeAt and rightEdgeAt return -1
		// for rows outside that range.
		for (j = KC_row_begin, i = 0; j <= KC_row_end && i < 40; j++, i++) {
			int x = -1;

			for (int col = KC_col_begin; col <= KC_col_end; col++) {
				if (bitmap[j][col] == 1) {
					neighbors = findNeighbor(col, j, anchor);
					// A set pixel is skipped when findNeighbor returns 1 and the reported anchor
					// has 3 neighbours.
					if (!(neighbors == 1 && countNeighbors(anchor.x, anchor.y) == 3)) {
						if (x == -1)
							x = col;
						break;
					}
				}
			}
			KCLeftEdgePoint[i] = x;

			x = -1;
			if (KCLeftEdgePoint[i] != -1) {
				foundInRow = true;
				for (int col = KC_col_end; col >= KC_col_begin; col--) {
					neighbors = findNeighbor(col, j, anchor);
					if (bitmap[j][col] == 1
							&& !(neighbors == 1 && countNeighbors(anchor.x, anchor.y) == 3)) {
						if (x == -1)
							x = col;
						break;
					}
				}
			} else if (foundInRow && j > KC_row_begin + 1 && j < KC_halfHeight_Y) {
				KC_BlankLine_in_TopHalf = true;
			}
			KCRightEdgePoint[i] = x;
		}

		// Unused slots are reset because this scan also runs again from recomputeGeometry.
		for (; i < 40; i++) {
			KCLeftEdgePoint[i] = KCRightEdgePoint[i] = -1;
		}
	}

	private int leftEdgeAt(int y) {
		return (y - KC_row_begin < 40 && y >= KC_row_begin) ? KCLeftEdgePoint[y - KC_row_begin] : -1;
	}

	private int rightEdgeAt(int y) {
		return (y - KC_row_begin < 40 && y >= KC_row_begin) ? KCRightEdgePoint[y - KC_row_begin] : -1;
	}

	private void computeOpenings() {
		int y, x;

		KC_Left_dots = KC_Top_dots = KC_Right_dots = KC_Bottom_dots
				= KC_Left_depth_X = KC_Right_depth_X = KC_Top_depth_Y = KC_Bottom_depth_Y = 0;
		KC_Left_open = KC_Top_open = KC_Right_open = KC_Bottom_open = false;
		KC_very_small_opening_leftside = false;

		int cb = KC_col_begin,
		 	ce = KC_col_end,
		 	bbe = KC_body_row_end,
		 	bbb = KC_body_row_begin;
		// On these early returns every depth and count stays 0 and every opening stays false.
		if (KC_row_begin > KC_halfHeight_Y)
			return;
		if (KC_col_end - KC_col_begin < OCRServer.avgCharWidth / 3)
			return;

		// This is also true when both edges are -1. In that case the body start moves down by up
		// to two rows.
		if (leftEdgeAt(bbb - 1) == -1 && leftEdgeAt(bbb) == rightEdgeAt(bbb)) {
			bbb++;
			if (leftEdgeAt(bbb) == rightEdgeAt(bbb))
				bbb++;
		}
		KC_Left_depth_X = cb;
		int base = (KC_body_row_end - KC_body_row_begin) / 3;
		for (y = bbb + 1; y < bbe; y++) {
			if ((x = leftEdgeAt(y)) == -1)
				x = ce;
			// A row with no left edge raises the depth to the right column only when that column's
			// pixel is set.
			if ((x != ce && x > KC_Left_depth_X) || (x == ce && bitmap[y][x] == 1)) {
				KC_Left_depth_X = x;
			}
			if (x - cb < base) {
				KC_Left_dots++;
			}
		}
		// Example: col_begin 10 and width 30 put KC_thirdWidth_X at 20, so the left side is open
		// when a row's left edge lies beyond column 22.
		if (KC_Left_depth_X > KC_thirdWidth_X + 2) {
			KC_Left_open = true;
		}

		if (KC_Left_open) {
			// The loop covers bbe - bbb - 1 rows. Fewer than 4 rows outside base means the left
			// opening is very small.
			if ((bbe - bbb - 1) - KC_Left_dots < 4) {
				KC_very_small_opening_leftside = true;
				drawLeftStroke(base);
			}
		}

		KC_Right_depth_X = ce;
		for (y = bbb + 1; y < bbe; y++) {
			if ((x = rightEdgeAt(y)) == -1)
				x = cb;
			if (x != cb && x < KC_Right_depth_X) {
				KC_Right_depth_X = x;
			}
			if (ce - x < base) {
				KC_Right_dots++;
			}
		}

		if (KC_Right_depth_X < KC_twoThirdWidth_X) {
			KC_Right_open = true;
		}
		if (KC_Right_open) {
			if ((bbe - bbb - 1) - KC_Right_dots < 3){
				drawRightStroke();
			}
		}
		
		KC_Top_depth_Y = bbb;
		// From here base is a quarter of the body height, and base2 is the row one third of the
		// way down.
		base = (bbe - bbb) / 4;
		int base2 = bbb + ((bbe - bbb) / 3);
		for (x = cb + 1; x < ce; x++) {
			y = bbb;
			if (bitmap[y][x] == 0) {
				// This reads two rows above bbb, so bbb must be at least 2.
				if (bitmap[bbb - 1][x] == 1)
					y = bbb - 1;
				else if (bitmap[bbb - 2][x] == 1)
					y = bbb - 2;
			}
			while (y < bbe && bitmap[y][x] != 1)
				y++;
			if (y > KC_Top_depth_Y) {
				// Within 4 columns of the right edge, a deeper top counts only if a horizontal run
				// follows it to the right.
				if (ce - x < 4)
				{
					if (countRunsHorizontal(x + 1, ce, y) != 0)
						KC_Top_depth_Y = y;
				} else if (y != bbe || x > cb + 2) {
					KC_Top_depth_Y = y;
				}
			}
			if ((y - bbb) < base) {
				KC_Top_dots++;
			}
		}

		if (KC_Top_depth_Y > base2) {
			KC_Top_open = true;
		}

		// The search takes the first row below two thirds of the height whose left edge lies in
		// the left third. If no row matches, x ends up -1 or right of the third, and the bottom is
		// marked open.
		for (y = KC_twothirdHeight_Y; y < bbe; y++) {
			if ((x = leftEdgeAt(y)) != -1 && x <= KC_thirdWidth_X) {
				if (bitmap[y][x - 1] == 1)
					x--;
				break;
			}
		}
		KC_Bottom_depth_Y = KC_body_row_end;
		if (x != -1 && x <= KC_thirdWidth_X)
		{
			if (tracer.startTrace(bitmap,
					OCRServer.blockWidth, OCRServer.blockHeight,
					x, y, (byte) 7, false)) {

				y = tracer.curY;
				x = tracer.curX;
				// follow the contour rightwards, tracking the highest bottom point
				while (tracer.nextStep() == 0 && tracer.curX < ce - 1) {
					if (tracer.curX == x && tracer.curY > y) {
						y = tracer.curY;
						continue;
					}
					if (tracer.curX <= x) {
						continue;
					}
					if (y < KC_Bottom_depth_Y && x > KC_thirdWidth_X) {
						KC_Bottom_depth_Y = y;
					}
					y = tracer.curY;
					x = tracer.curX;
					if (KC_Bottom_depth_Y < KC_halfHeight_Y) {
						break;
					}
				}
					
				if (KC_Bottom_depth_Y < KC_halfHeight_Y) {
					KC_Bottom_open = true;
				}
				for (x = KC_thirdWidth_X; x < ce - 1; x++) {
					// Each column is scanned upward from the tracer's bottom row. The first set
					// pixel counts as a dot only if it lies more than 2 rows below the two-thirds
					// row.
					for (y = tracer.bottomY; y >= KC_twothirdHeight_Y; y--) {
						if (bitmap[y][x] != 1) {
							continue;
						}
						if (y > KC_twothirdHeight_Y + 2) {
							KC_Bottom_dots++;
						}
						break;
					}
				}
			}
		} else {
			KC_Bottom_open = true;
		}
	}
}
