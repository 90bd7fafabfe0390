/*
 * Sorts one segmented glyph from a text line into a numeric character id (KC_CharID), a
 * top-modifier code (KC_TM, a MODIFIER ordinal) and a bottom-modifier id (KC_LMod). It works
 * directly on the shared binary bitmap held by OCRServer. The constructor reads the segment's box
 * from the line's BlockBounds, refines the body rows, derives fractional grid lines and scans
 * per-row left and right edges. ClassifyChar then runs a fixed chain of detectors, each returning
 * 0 on no match, until one gives an id. Most detectors combine contour walks through one shared
 * BoundaryTracer with loop counts from runRegionDfs, and several steps write into the bitmap and
 * the line's segment lists, so later calls see those changes.
 */
package ocr;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A classifier returning 0 means "no match" throughout this class; callers keep trying the next
 * one while the id is still 0. Ids 999 (noise) and the fixed ids below are plain numbers and are
 * only turned into text by out_unicode_char.
 */
public class KanChar {
	/**
	 * Line index and segment index given to the constructor; KC_cno indexes every per-segment list
	 * in bounds.
	 */
	public int KC_lno, KC_cno;
	/**
	 * First and last row of the whole line, copied from bounds; ClassifyBottomModifier scans up
	 * from KC_le.
	 */
	public int KC_lb, KC_le;
	/**
	 * Body start and end rows of the line; setupSegmentBounds uses them to rebuild a body box
	 * under a neighbouring segment.
	 */
	public int KC_lbb, KC_lbe;
	/**
	 * The constructor first sets KC_col_end to the end that includes the modifier, so the first
	 * grid spans it; recomputeGeometry later resets KC_col_end from segEnds, which
	 * classifyModifier may have narrowed.
	 */
	public int KC_col_begin = 0, KC_col_end = 0, KC_col_end_with_mod = 0;
	public int KC_row_begin = 0, KC_row_end = 0;
	/**
	 * Body rows of this glyph, refined from the line body by findBodyStartRow and findBodyEndRow;
	 * most grid lines and thresholds are measured inside this band.
	 */
	public int KC_body_row_begin, KC_body_row_end;
	/**
	 * Each *Width / *Height is a fraction of the box found with integer division, and each *_X /
	 * *_Y adds it to the begin column or body row. Example: columns 10 to 40 give widths 7, 10, 15
	 * and 20, so the X lines are 17, 20, 25 and 30.
	 */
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

	/**
	 * KC_CharID is the result; KC_TM and KC_Kombu hold MODIFIER ordinals; KC_ShiraDots is the
	 * largest count of dot columns found near the body top; KCShiraLoopCount is the number of
	 * loops found above the body by classifyModifier.
	 */
	public int KC_CharID, KC_LMod, KC_TM, KC_Shira, KC_ShiraDots, KC_Kombu, KCShiraLoopCount;
	public int KC_T_E_RingTop_Y, KC_T_E_RingDown_Y, KC_T_E_RingRight_X, KC_KombuStartX;
	/**
	 * KC_Tick is -1 until detectTick runs, then 0 (none), 1 or 2; KC_QMarkTopLeft is -1 until
	 * matchStrokeFeatures has been run once and then caches its answer as 1 or 0.
	 */
	public int KC_Tick, KC_Tick_xpos, KC_DownTick_xpos, KC_QMarkTopLeft, KC_PrevCharColEnd, RealBodyRowBegin;
	public boolean KC_BlankLine_in_TopHalf;
	public char KC_TM_UCode = '0';
	/**
	 * Static, so shared by every instance: KC_prev_char_LMod_xend is written at the end of
	 * ClassifyBottomModifier and read by the next character's call to start its scan right of the
	 * previous bottom modifier.
	 */
	public static int KC_Prev_CharID = -1, KC_prev_char_LMod_xend = 0;
	public int KC_Loops_above_BE, KC_LeftTopRing_rx, KC_LeftTopRing_by;
	/**
	 * KC_CLoop describes loops in the body box built by ClassifyChar; Klm_Loop describes the
	 * region below the body found by ClassifyBottomModifier. Their point fields are relative to
	 * bboxX and bboxY.
	 */
	public LoopInfo KC_CLoop, Klm_Loop;
	/**
	 * Width over height of the body, first set in classifyModifier and recomputed there when the
	 * segment is narrowed.
	 */
	public float KC_ASP_Ratio;
	public String KC_CName = "#??#", KC_UCodeChar = " ", KC_Mod = "";

	/**
	 * The four *_open flags come from computeOpenings; the four *_stroke flags are only ever set
	 * to true, by matchStrokeFeatures, and read by classifyByTick.
	 */
	public boolean KC_LineBreak,
			KC_Left_open, KC_Top_open, KC_Right_open, KC_Bottom_open, KC_KNYA_stroke, KC_JA_stroke, KC_OOH_stroke,
			KC_OW_stroke;
	public boolean KC_very_small_opening_leftside, KC_right_tick;
	/**
	 * Per-side results of computeOpenings: the *_dots fields count rows or columns whose edge lies
	 * close to that side, and the *_depth fields hold how far the background reaches inwards.
	 */
	public int KC_Left_dots, KC_Right_dots, KC_Top_dots, KC_Bottom_dots, KC_Left_depth_X, KC_Right_depth_X,
			KC_Top_depth_Y, KC_Bottom_depth_Y;
	/**
	 * Entry i belongs to row KC_row_begin + i and holds the column of the first (left) or last
	 * (right) qualifying ink pixel, or -1. Only 40 rows are stored; leftEdgeAt and rightEdgeAt
	 * return -1 for any other row.
	 */
	public int[] KCLeftEdgePoint = new int[40], KCRightEdgePoint = new int[40];
	private Point anchorPoint = null;
	/**
	 * One tracer serves every contour walk in the class. Fields read after a walk, such as curX,
	 * minY or maxSeenX, belong to the latest traceFromDirection or traceFrom call, and several
	 * methods overwrite minY, minX or maxSeenX on purpose to restart those markers.
	 */
	private BoundaryTracer tracer = new BoundaryTracer();
	private BlockBounds bounds;
	/**
	 * The field holds the same array object as OCRServer.pixels, indexed [row][column] with 1 for
	 * ink. The pixels drawn by drawLeftStroke and drawRightStroke and the pixel that checkTickRing
	 * clears for a moment are therefore changes to the shared image.
	 */
	private byte[][] bitmap = OCRServer.pixels;
	/**
	 * Box of the bottom-modifier region, filled in by ClassifyBottomModifier and read by the
	 * checkLowerModifier* and match* helpers that it calls.
	 */
	CharLayout blockInfo;

	/**
	 * type of modifier
	 */
	public enum MODIFIER {
		/**
		 * Ordinals are what the code stores and compares: NONE 0, T_AH 1, T_AAH 2, T_E 3, T_EE 4,
		 * T_OO 5, T_OOO 6, T_EH 7, T_EAH 8, T_I 9, T_OH 10, T_OOH 11, T_AW 12, T_ALPA 13.
		 * Reordering the constants changes the literal comparisons such as KC_TM == 3 and the case
		 * labels in out_unicode_char.
		 */
		NONE, T_AH, T_AAH, T_E, T_EE,
		T_OO, T_OOO, T_EH, T_EAH, T_I, T_OH,
		T_OOH, T_AW, T_ALPA
	}

	/**
	 * The order of the steps matters. findBodyStartRow reads KC_body_row_begin and the column
	 * range, findBodyEndRow reads the refined start, the height fractions need both refined rows,
	 * and scanEdgePoints reads KC_halfHeight_Y, so it runs last.
	 */
	public KanChar(int para_lno, int para_cno) {
		KC_lno = para_lno;
		KC_cno = para_cno;
		// Entry para_lno of OCRServer.lines must be a BlockBounds, or the cast throws
		// ClassCastException.
		bounds = (BlockBounds) OCRServer.lines.get(para_lno);
		KC_lb = bounds.startRow;
		KC_le = bounds.endRow;
		KC_lbb = bounds.bodyStart;
		KC_lbe = bounds.bodyEnd;

		KC_col_begin = bounds.segStarts.get(para_cno);
		KC_col_end = bounds.segEnds.get(para_cno);
		KC_col_end_with_mod = bounds.segEndsWithMod.get(para_cno);
		// From here on the grid is computed over the range that includes the modifier;
		// recomputeGeometry narrows it again after classifyModifier.
		KC_col_end = KC_col_end_with_mod;
		KC_row_begin = bounds.segTops.get(para_cno);
		KC_row_end = bounds.segBottoms.get(para_cno);
		// The glyph body starts at the later of the line's body start and the segment's own top
		// row.
		KC_body_row_begin = Math.max(bounds.bodyStart, KC_row_begin);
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

		// Uses the KC_body_row_begin just refined on the line above.
		KC_body_row_end = findBodyEndRow();

		KC_fourthHeight = (KC_body_row_end - KC_body_row_begin) / 4;
		KC_thirdHeight = (KC_body_row_end - KC_body_row_begin) / 3;
		KC_halfHeight = (KC_body_row_end - KC_body_row_begin) / 2;
		KC_twothirdHeight = (KC_body_row_end - KC_body_row_begin) * 2 / 3;
		KC_fourthHeight_Y = KC_body_row_begin + KC_fourthHeight;
		KC_thirdHeight_Y = KC_body_row_begin + KC_thirdHeight;
		KC_halfHeight_Y = KC_body_row_begin + KC_halfHeight;
		KC_twothirdHeight_Y = KC_body_row_begin + KC_twothirdHeight;
		// Reset of every per-glyph classification field; the -1 values below are "not yet
		// computed" markers that later code tests for.
		KC_CharID = KC_LMod = KC_TM = KC_Shira = KC_Kombu = KC_T_E_RingTop_Y = KC_T_E_RingDown_Y = KC_T_E_RingRight_X = 0;
		KC_KombuStartX = 0;
		// KC_Tick == -1 makes classifyWithLoop call detectTick itself; KC_QMarkTopLeft == -1 makes
		// the tick classifiers run matchStrokeFeatures once and cache the answer.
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
		// Fills KCLeftEdgePoint and KCRightEdgePoint for the first 40 rows of the segment and sets
		// KC_BlankLine_in_TopHalf.
		scanEdgePoints();
	}

	/**
	 * Sets KC_CharID and returns nothing. Noise is rejected as 999 first; then the top modifier is
	 * read (which can narrow the column range), the geometry is rebuilt, loops above the body end
	 * are counted, and the classifier groups run in order until one gives a non-zero id.
	 */
	public void ClassifyChar() {
		int pass2 = 0;

		// Noise: no rows at all, fewer than two rows, or a mark lying both more than 5 rows below
		// the line body and starting low. Example: bodyStart 40 and PREF_BODY_HEIGHT 30 give 40 +
		// 20, so the top must lie below row 60 as well.
		if (KC_row_end == -1 || KC_row_end - KC_row_begin < 2
				|| KC_row_end > bounds.bodyEnd + 5 && KC_row_begin > bounds.bodyStart + (OCRServer.PREF_BODY_HEIGHT * 2 / 3)) {
			KC_CharID = 999;
			return;
		}
		// Created before classifyModifier so that helpers reached from it, such as traceStroke
		// through hasTopTick and classifyWithLoop, read an empty loop record rather than null.
		KC_CLoop = new LoopInfo();
		// Besides its return value, classifyModifier sets KC_TM, KC_Kombu, KC_ASP_Ratio and
		// KC_LineBreak, may store an id in KC_CharID, and may narrow this segment's entry in
		// bounds.segEnds.
		KC_Shira = classifyModifier();
		// Must follow classifyModifier: it reloads KC_col_end from segEnds and may take
		// RealBodyRowBegin, then rescans edges and openings for the narrowed box.
		recomputeGeometry();

		// The loop box starts one column left of the glyph and, when a ring was found above the
		// body, one row below its top. Otherwise, with body_row_begin 20 and row_begin 15,
		// topTarget is min(16, 20) = 16 and bboxY is max(18, 16) = 18.
		KC_CLoop.bboxX = KC_col_begin - 1;
		if (KC_T_E_RingTop_Y > 0) {
			KC_CLoop.bboxY = KC_T_E_RingTop_Y + 1;
		} else {
			int topTarget = Math.min(KC_row_begin + 1, KC_body_row_begin);
			KC_CLoop.bboxY = Math.max(KC_body_row_begin - 2, topTarget);
		}
		// The box reaches a quarter of the body height below the body end so that tails crossing
		// the bottom line are seen by the loop search.
		int countHeight = (KC_body_row_end - KC_body_row_begin) / 4;
		// Width is the column range plus 2 because the box starts one column left; the return
		// value is the loop count seen in that box.
		KC_Loops_above_BE = runRegionDfs(KC_CLoop.bboxX, KC_CLoop.bboxY,
				KC_col_end - KC_col_begin + 2, KC_body_row_end - KC_CLoop.bboxY + countHeight, 0, 0, KC_CLoop);
		// countTopRingLoops subtracts loops lying in the band around the body bottom and "virtual"
		// loops formed only by notch pixels, and never returns less than 0.
		if (KC_Loops_above_BE > 0)
			KC_Loops_above_BE = countTopRingLoops(KC_CLoop, countHeight);

		// narrow characters get their own classifiers first
		if (KC_ASP_Ratio < 0.77 || KC_Shira == 0
				&& (float) (KC_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_row_begin + 1) < 0.77) {
			// KC_CharID may already be non-zero here, because classifyModifier can store 7 or 4
			// and the hasTopTick probe can store traceStroke's result; each guard keeps such an
			// id. This group runs for glyphs whose body aspect is below 0.77, or whose width over
			// the height from the glyph top is below 0.77 when KC_Shira is 0.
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
			if (KC_CharID != 0)
				return;
		}

		// Very short bodies, where half the height is under 3 rows, get the enclosure test even
		// when they were not narrow.
		if ((KC_CharID == 0) && KC_halfHeight < 3)
			KC_CharID = detectEnclosure(KC_Loops_above_BE);
		if (KC_CharID == 0)
			KC_CharID = detectSmallTop();
		// Runs whatever the id is, because the classifiers after it read KC_Tick and KC_Tick_xpos;
		// it replaces the 0 that the hasTopTick probe may have left.
		KC_Tick = detectTick();
		// classifyStructure runs its shape matchers in a fixed order and may clear KC_TM for the
		// ids it returns.
		if (KC_CharID == 0)
			KC_CharID = classifyStructure();
		if (KC_CharID != 0)
			return;

		// at most two passes; the second one runs every classifier regardless of line break
		while (true) {

			// Pass 0 runs this group only for glyphs with the hook stroke found by hasHookStroke;
			// pass 1 runs it for every glyph that is still unclassified.
			if (pass2 != 0 || KC_LineBreak) {
				if (KC_Loops_above_BE != 0) {
					// classifyModifierColumn returns 22 or 39 and may narrow the segment; when it
					// finds nothing, a down tick found by checkDownTick gives 47.
					if ((KC_CharID = classifyModifierColumn(KC_Loops_above_BE)) == 0) {
						if (checkDownTick())
							KC_CharID = 47;
					}
					if (KC_CharID == 0)
						KC_CharID = classifyWithLoop(KC_CLoop, KC_Loops_above_BE);
					if (KC_CharID == 0)
						KC_CharID = classifyRightStroke();
				}
				// Both this group and the next call classifyWithLoop; within one pass the later
				// calls only run when the earlier ones returned 0.
				if (KC_CharID == 0)
					KC_CharID = classifyByTick(KC_Loops_above_BE);
				if (KC_CharID == 0)
					KC_CharID = classifyWithLoop(KC_CLoop, KC_Loops_above_BE);
			}
			// Pass 0 runs this group only for glyphs without the hook stroke; pass 1 runs it for
			// all.
			if (pass2 != 0 || !KC_LineBreak) {
				// Without loops above the body end, tick strokes, lower-left tails and top strokes
				// are tried.
				if (KC_CharID == 0 && KC_Loops_above_BE == 0) {
					KC_CharID = classifyTickStroke();
					if (KC_CharID == 0)
						KC_CharID = classifyTailShape();
					if (KC_CharID == 0)
						KC_CharID = classifyTopStroke();
				}
				// One loop, or two on the second pass, selects the loop-tail and tick-modifier
				// classifiers.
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
				// Two or three loops go to the dotted-pattern and multi-loop classifiers; both
				// groups call the same pair.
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

				// hasHorizontalBar returns false for any argument below 2, so only glyphs with at
				// least two loops above the body end can take id 4 here.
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
				// When the gap between the previous segment's end (including its modifier) and
				// this segment's start is under half the body height, the OO modifier is searched
				// over both segments. Example: previous end 50, start 55 and KC_halfHeight 8 give
				// 5 < 8, so the search spans from column 50.
				if (KC_CharID == 0 && KC_cno != 0
						&& (KC_col_begin - bounds.segEndsWithMod.get(KC_cno - 1)) < KC_halfHeight) {
					Cell matcher = new Cell();
					KC_CharID = matchOOModifier(bounds.segEndsWithMod.get(KC_cno - 1),
							KC_col_end_with_mod, matcher, true);
					// An OO modifier found across the gap becomes id 65 and an OOO modifier id 66;
					// the top modifier is then cleared because it is now part of the id.
					if (KC_CharID == MODIFIER.T_OO.ordinal()) {
						KC_CharID = 65;
						KC_TM = 0;
					} else if (KC_CharID == MODIFIER.T_OOO.ordinal()) {
						KC_CharID = 66;
						KC_TM = 0;
					}
				}
			}
			// The loop runs at most twice: it stops on any id and after the pass with pass2 == 1.
			if (KC_CharID != 0 || pass2 == 1)
				break;
			pass2++;
		}

	}

	/**
	 * Reloads KC_col_end from segEnds, which drops the modifier extension set by the constructor
	 * and applies any narrowing made by classifyModifier, then rebuilds the grid, the edge arrays
	 * and the openings in that order. Example: columns 10 to 30 give fractions 5, 6, 10 and 13.
	 */
	private void recomputeGeometry() {
		KC_col_end = bounds.segEnds.get(KC_cno);
		KC_fourthWidth = (KC_col_end - KC_col_begin) / 4;
		KC_thirdWidth = (KC_col_end - KC_col_begin) / 3;
		KC_halfWidth = (KC_col_end - KC_col_begin) / 2;
		KC_twoThirdWidth = (KC_col_end - KC_col_begin) * 2 / 3;
		KC_fourthWidth_X = KC_col_begin + KC_fourthWidth;
		KC_thirdWidth_X = KC_col_begin + KC_thirdWidth;
		KC_halfWidth_X = KC_col_begin + KC_halfWidth;
		KC_twoThirdWidth_X = KC_col_begin + KC_twoThirdWidth;
		// RealBodyRowBegin is non-zero only when classifyModifier found a wide ring above the body
		// and findTickTopRow gave the row where the body really starts.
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
		// The edges are rescanned before computeOpenings because computeOpenings reads them
		// through leftEdgeAt and rightEdgeAt.
		scanEdgePoints();
		computeOpenings();
	}
	/**
	 * Fills the two edge arrays for up to 40 rows from KC_row_begin. An ink pixel is skipped as an
	 * edge when it has exactly one neighbour and that neighbour has exactly three, which keeps
	 * one-pixel spurs from counting as the edge.
	 */
	private void scanEdgePoints() {
		byte neighbors;

		int i, j;
		Point anchor = new Point();
		boolean foundInRow = false;

		// Cleared here and set when a row without ink follows a row with ink, above half height
		// and past the first two rows, which shows a detached mark above the body.
		KC_BlankLine_in_TopHalf = false;
		// i is the array index and j the bitmap row; rows past the 40th are not stored.
		for (j = KC_row_begin, i = 0; j <= KC_row_end && i < 40; j++, i++) {
			int x = -1;

			// findNeighbor writes the single neighbour into anchor when the count is 1, which
			// countNeighbors then examines.
			for (int col = KC_col_begin; col <= KC_col_end; col++) {
				if (bitmap[j][col] == 1) {
					neighbors = findNeighbor(col, j, anchor);
					if (!(neighbors == 1 && countNeighbors(anchor.x, anchor.y) == 3)) {
						if (x == -1)
							x = col;
						break;
					}
				}
			}
			// After the break, x is the first qualifying ink column from the left, or -1 when the
			// row has none.
			KCLeftEdgePoint[i] = x;

			x = -1;
			// The right edge is only searched in rows that have a left edge, so the two arrays
			// hold -1 in the same rows.
			if (KCLeftEdgePoint[i] != -1) {
				foundInRow = true;
				// Same spur rule as the left scan, scanning from the right end of the range back
				// to its start.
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
				// A blank row only counts once ink has been seen, after the second row and above
				// half height.
				KC_BlankLine_in_TopHalf = true;
			}
			KCRightEdgePoint[i] = x;
		}

		// Rows past the glyph or past the loop end get -1 so that stale values from an earlier
		// scan are cleared.
		for (; i < 40; i++) {
			KCLeftEdgePoint[i] = KCRightEdgePoint[i] = -1;
		}
	}

	/**
	 * Maps a bitmap row to the array index; rows above KC_row_begin or 40 or more rows below it
	 * return -1 rather than throwing.
	 */
	private int leftEdgeAt(int y) {
		return (y - KC_row_begin < 40 && y >= KC_row_begin) ? KCLeftEdgePoint[y - KC_row_begin] : -1;
	}

	private int rightEdgeAt(int y) {
		return (y - KC_row_begin < 40 && y >= KC_row_begin) ? KCRightEdgePoint[y - KC_row_begin] : -1;
	}

	/**
	 * Measures how far the background reaches into the body from each side and sets the *_open,
	 * *_dots and *_depth fields. When the left or right opening is very small, it calls
	 * drawLeftStroke or drawRightStroke, which can close it by drawing pixels into the bitmap.
	 */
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
		// Glyphs starting below half height, or narrower than a third of the average width, keep
		// the cleared values: nothing is open and all counts are 0.
		if (KC_row_begin > KC_halfHeight_Y)
			return;
		if (KC_col_end - KC_col_begin < OCRServer.avgCharWidth / 3)
			return;

		// When nothing lies above the body and the top row is a single pixel or empty, one or two
		// such rows are skipped so that a thin top does not count as the body top.
		if (leftEdgeAt(bbb - 1) == -1 && leftEdgeAt(bbb) == rightEdgeAt(bbb)) {
			bbb++;
			if (leftEdgeAt(bbb) == rightEdgeAt(bbb))
				bbb++;
		}
		// The left depth starts at the left column and grows to the deepest left edge in the body.
		KC_Left_depth_X = cb;
		// base is a third of the body height but is used as a column distance in the left and
		// right dot counts.
		int base = (KC_body_row_end - KC_body_row_begin) / 3;
		// Only rows strictly between the adjusted top and the body end are measured.
		for (y = bbb + 1; y < bbe; y++) {
			if ((x = leftEdgeAt(y)) == -1)
				x = ce;
			// A row without a stored edge is treated as reaching the right column; it raises the
			// depth only when that right column holds ink.
			if ((x != ce && x > KC_Left_depth_X) || (x == ce && bitmap[y][x] == 1)) {
				KC_Left_depth_X = x;
			}
			// Counts rows whose left edge lies less than base columns from the left column.
			// Example: a 30-row body gives base 10, so edges up to column cb+9 count.
			if (x - cb < base) {
				KC_Left_dots++;
			}
		}
		// Open when the background on some row reaches more than two columns past the one-third
		// line.
		if (KC_Left_depth_X > KC_thirdWidth_X + 2) {
			KC_Left_open = true;
		}

		if (KC_Left_open) {
			// Only a few rows, fewer than 4, reach inward, so the gap is treated as a break in the
			// left stroke and drawLeftStroke may draw it closed.
			if ((bbe - bbb - 1) - KC_Left_dots < 4) {
				KC_very_small_opening_leftside = true;
				drawLeftStroke(base);
			}
		}

		// The right depth starts at the right column and shrinks to the leftmost right edge; rows
		// without ink count as reaching the left column and are ignored.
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

		// Open when the right edge of some row lies left of the two-thirds line; fewer than 3 rows
		// away from the right side lets drawRightStroke join the break.
		if (KC_Right_depth_X < KC_twoThirdWidth_X) {
			KC_Right_open = true;
		}
		if (KC_Right_open) {
			if ((bbe - bbb - 1) - KC_Right_dots < 3){
				drawRightStroke();
			}
		}
		
		// For the top, base changes to a quarter of the body height and base2 is the row one third
		// down the body.
		KC_Top_depth_Y = bbb;
		base = (bbe - bbb) / 4;
		int base2 = bbb + ((bbe - bbb) / 3);
		// For each inner column the first ink row is found, starting up to two rows above the body
		// top when the top row there is empty.
		for (x = cb + 1; x < ce; x++) {
			y = bbb;
			if (bitmap[y][x] == 0) {
				if (bitmap[bbb - 1][x] == 1)
					y = bbb - 1;
				else if (bitmap[bbb - 2][x] == 1)
					y = bbb - 2;
			}
			while (y < bbe && bitmap[y][x] != 1)
				y++;
			if (y > KC_Top_depth_Y) {
				// Within four columns of the right end, a deeper first-ink row only counts when
				// ink lies further right in that row, so a sloping right edge is not taken for an
				// opening.
				if (ce - x < 4)
				{
					if (countRunsHorizontal(x + 1, ce, y) != 0)
						KC_Top_depth_Y = y;
				} else if (y != bbe || x > cb + 2) {
					KC_Top_depth_Y = y;
				}
			}
			// Top dots are columns whose first ink lies within a quarter of the body height of the
			// top.
			if ((y - bbb) < base) {
				KC_Top_dots++;
			}
		}

		// The top is open when some column's first ink lies more than a third of the way down the
		// body.
		if (KC_Top_depth_Y > base2) {
			KC_Top_open = true;
		}

		// Finds the first row from the two-thirds line downwards whose left edge lies in the left
		// third, moved one column left if ink is there. If no row qualifies, x keeps the last edge
		// value read.
		for (y = KC_twothirdHeight_Y; y < bbe; y++) {
			if ((x = leftEdgeAt(y)) != -1 && x <= KC_thirdWidth_X) {
				if (bitmap[y][x - 1] == 1)
					x--;
				break;
			}
		}
		// The bottom depth defaults to the body end and is lowered to the highest row the
		// underside reaches right of the one-third line.
		KC_Bottom_depth_Y = KC_body_row_end;
		// With no lower-left stroke, the bottom counts as open.
		if (x != -1 && x <= KC_thirdWidth_X)
		{
			// The walk starts from the lower-left point found above and follows the contour to the
			// right.
			if (tracer.traceFromDirection(bitmap,
					OCRServer.blockWidth, OCRServer.blockHeight,
					x, y, (byte) 7, false)) {

				y = tracer.curY;
				x = tracer.curX;
				// follow the contour rightwards, tracking the highest bottom point
				while (tracer.stepForward() == 0 && tracer.curX < ce - 1) {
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
					
				// The bottom is open when the underside rises above half height somewhere right of
				// the one-third line.
				if (KC_Bottom_depth_Y < KC_halfHeight_Y) {
					KC_Bottom_open = true;
				}
				// For each column from the one-third line, the lowest ink between the trace's
				// lowest row and the two-thirds line is found; columns where it lies more than two
				// rows below that line count as bottom dots.
				for (x = KC_thirdWidth_X; x < ce - 1; x++) {
					for (y = tracer.maxSeenY; y >= KC_twothirdHeight_Y; y--) {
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
			// No lower-left stroke start was found, so the bottom is taken as open.
			KC_Bottom_open = true;
		}
	}

	/***************************************************************
	 Joins a broken left stroke by drawing a short down-line.
	 ***************************************************************/
	void drawLeftStroke(int charid) {
		// Finds the end of the upper part of the left stroke, then the row where the edge comes
		// back into the left third. When the two ends lie within two columns, or two rows, of each
		// other, up to three pixels are drawn stepping toward the lower end, and KC_Left_open is
		// cleared. The parameter is not read.
		int left_x = KC_col_end;
		int y = -5, x = -5;
		boolean found_end = false;
		// The upper part continues while the left edge stays within the third line plus 2, or the
		// next row has ink at or next to the edge column.
		int part1st_end_y = KC_body_row_begin, part1st_end_x = leftEdgeAt(part1st_end_y);
		for (y = KC_body_row_begin + 1; y < KC_body_row_end; y++) {
			if ((left_x = leftEdgeAt(y)) == -1)
				left_x = KC_col_end;
			if (left_x <= KC_thirdWidth_X + 2 || bitmap[y + 1][left_x - 1] == 1 || bitmap[y + 1][left_x] == 1
					|| bitmap[y + 1][left_x + 1] == 1) {
				part1st_end_y = y;
				part1st_end_x = left_x;
				continue;
			}
			break;// the first part stroke end
		}
		// The edge stayed in the left part down to the body end, so there is no gap to close.
		if (y == KC_body_row_end)
			return;
		// From the first row that left the stroke, find the row where the edge returns left of the
		// one-third line.
		for (; y < KC_body_row_end; y++) {
			if ((left_x = leftEdgeAt(y)) == -1)
				left_x = KC_col_end;
			if (left_x < KC_thirdWidth_X) {
				x = left_x;
				found_end = true;
				break;
			}
		}
		// Gives up when no return was found, or when the two ends are more than 2 columns apart
		// and more than 2 rows apart.
		if ((!found_end || (Math.abs(x - part1st_end_x) > 2 && y - part1st_end_y > 2)))
			return;
		//draw a down-line
		KC_Left_open = false;
		// Each drawn pixel moves one row down and one column toward the lower end. Example: upper
		// end at column 12 row 20 and return at column 13 row 23 draw (row 21, column 13) and (row
		// 22, column 13), then stop because the next row is the return row and the column matches.
		int r = part1st_end_y + 1;
		int c = x > part1st_end_x ? part1st_end_x + 1 : (x == part1st_end_x ? part1st_end_x : part1st_end_x - 1);
		bitmap[r][c] = 1;
		if ((r == y && Math.abs(x - c) < 2) || (y - r < 2 && x == c))
			return;
		r = r < y ? r + 1 : r;
		c = x > c ? c + 1 : (x < c ? c - 1 : c);
		bitmap[r][c] = 1;
		if ((r == y && Math.abs(x - c) < 2) || (y - r < 2 && x == c))
			return;
		r = r < y ? r + 1 : r;
		c = x > c ? c + 1 : (x < c ? c - 1 : c);
		bitmap[r][c] = 1;
	}

	/** Joins a broken right stroke by drawing a short down-line. */
	void drawRightStroke() {
		// Mirror of drawLeftStroke on the right side, with two differences: the upper part needs
		// at least two rows, and the pixels are drawn only when the two ends are both within 2
		// columns and within 2 rows.
		int left_x = KC_col_begin;
		int y = -5, x = -5;
		int end_y = -5;
		int part1st_end_y = KC_body_row_begin, part1st_end_x = rightEdgeAt(part1st_end_y);
		for (y = KC_body_row_begin + 1; y < KC_body_row_end; y++) {
			if ((left_x = rightEdgeAt(y)) == -1)
				left_x = KC_col_begin;
			if (left_x >= KC_twoThirdWidth_X) {
				part1st_end_y = y;
				part1st_end_x = left_x;
				continue;
			}
			break;// the first part stroke end
		}
		// The upper part must cover at least two body rows before a gap can be joined.
		if (part1st_end_y < KC_body_row_begin + 2)
			return; //no a down-line
		for (; y < KC_body_row_end; y++) {
			if ((left_x = rightEdgeAt(y)) == -1)
				left_x = KC_col_begin;
			// The lower part resumes at the first row whose right edge lies right of the one-third
			// line plus 1.
			if (left_x > KC_thirdWidth_X + 1) {
				x = left_x;
				end_y = y;
				break;
			}
		}
		// x stays -5 and end_y -5 when no resuming row was found, which makes the column test fail
		// and returns.
		if (Math.abs(x - part1st_end_x) > 2 || end_y - part1st_end_y > 2)
			return; //impossible a down-line
		//draw a down-line
		KC_Right_open = false;
		int r = part1st_end_y + 1;
		int c = x > part1st_end_x ? part1st_end_x + 1 : (x == part1st_end_x ? part1st_end_x : part1st_end_x - 1);
		bitmap[r][c] = 1;
		if ((r == end_y && Math.abs(x - c) < 2) || (end_y - r < 2 && x == c))
			return;
		r = r < end_y ? r + 1 : r;
		c = x > c ? c + 1 : (x < c ? c - 1 : c);
		bitmap[r][c] = 1;
		if ((r == end_y && Math.abs(x - c) < 2) || (end_y - r < 2 && x == c))
			return;
		r = r < end_y ? r + 1 : r;
		c = x > c ? c + 1 : (x < c ? c - 1 : c);
		bitmap[r][c] = 1;
	}

	/**
	 * Refines the body end row by scanning from a quarter of the body above the current end down
	 * to three rows below it, or to one row past the glyph. A row counts as solid when it has a
	 * run longer than 2 or more than avgCharWidth/2 - 2 ink pixels; for example, an average width
	 * of 20 needs more than 8.
	 */
	private int findBodyEndRow() {
		int right_xm = 0;
		int maxrun = 0;
		int maxrun2 = 0;
		int rcnt = 0;
		int endrow = 0;
		int emptyLine = 0;
		int x1 = 0, x2 = 0;
		endrow = Math.min(KC_body_row_end + 3, KC_row_end + 1);
		// For glyphs wider than 1.5 average widths only the first average width plus one column is
		// examined, so a wide attached modifier does not decide the body end.
		if (OCRServer.avgCharWidth * 1.5 < KC_col_end - KC_col_begin){
			x2 = KC_col_begin + OCRServer.avgCharWidth + 1;
		}else{
			x2 = KC_col_end;
		}
		int r = KC_body_row_end - (KC_body_row_end - KC_body_row_begin) / 4;
		int cnt = 0;
		for (; r <= endrow; r++) {
			cnt = 0;
			maxrun = 0;
			rcnt = 0;
			// rcnt counts adjacent ink pairs, so a run of n pixels gives n-1, and a run is only
			// recorded when a background pixel ends it inside the range.
			for (int c = KC_col_begin; c <= x2; c++) {
				if (bitmap[r][c] == 1) {
					cnt++;
					if (bitmap[r][c - 1] == 1)
						rcnt++;
				} else {
					if (rcnt > 1 && maxrun < rcnt){
						maxrun = rcnt;
					}
					rcnt = 0;
				}
			}
			// Once a solid row has been found, the first row without a run of at least 3 pixels
			// ends the scan.
			if (maxrun < 2 && right_xm > 0)
				break;
			// The latest solid row becomes the candidate body end.
			if (maxrun > 2 || cnt > (OCRServer.avgCharWidth / 2 - 2)){
				right_xm = r;
			}
			// An empty row ends the scan as well and is remembered for the fallback below.
			if (cnt == 0) {
				emptyLine = 1;
				break;
			}
			x1 = r;
			maxrun2 = maxrun;
		}
		// Priority of results: the last solid row; else the row above the first empty row when the
		// row before it had a run of 3 or more; else the last scanned row if it lies within three
		// rows above the old end; else the end is unchanged.
		if (right_xm != 0){
			return right_xm;
		}
		if (emptyLine != 0 && maxrun2 > 1){
			return r -1;
		}
		if (x1 != 0 && KC_body_row_end > x1 && KC_body_row_end - x1 < 4){
			return x1;
		}
		return KC_body_row_end;
	}

	/**
	 * Refines the body start row. Glyphs shorter than half the preferred body height keep it. A
	 * glyph starting above the body gets the densest row of a band around the body top; otherwise
	 * the start may move up one row.
	 */
	private int findBodyStartRow() {
		int xcnt = 0;
		int xend = 0;
		int right_xm = 0;
		if (KC_row_end - KC_row_begin < (OCRServer.PREF_BODY_HEIGHT / 2))
			return KC_body_row_begin;
		// The glyph reaches above the body, so the start is searched between halfway up that extra
		// part (at most two rows above the body) and two rows into the body.
		if (KC_row_begin < KC_body_row_begin) {
			// Only the first average width of columns is counted for wide glyphs, as in
			// findBodyEndRow.
			int minw = Math.min(KC_col_end - KC_col_begin, OCRServer.avgCharWidth);
			if (OCRServer.avgCharWidth + 5 < KC_col_end - KC_col_begin)
				xend = KC_col_begin + OCRServer.avgCharWidth;
			else
				xend = KC_col_end;
			int r, cnt;
			int x1 = KC_body_row_begin;
			r = Math.min(KC_row_begin + (KC_body_row_begin - KC_row_begin) / 2, KC_body_row_begin - 2);
			if (r < KC_row_begin)
				r = KC_row_begin;
			int x2 = r - 2;
			for (; r < KC_body_row_begin + 3; r++) {
				cnt = 0;
				for (int c = KC_col_begin; c < xend; c++) {
					if (bitmap[r][c] == 1)
						cnt++;
				}
				// Because right_xm is replaced for any row holding ink, the result is the first
				// row with the most ink in the band whenever the band holds any ink; x1 only
				// remains when the band is empty.
				if (cnt > minw / 2 && r > x2 + 1) {
					x2 = r;
					x1 = r;
				}
				if (cnt > xcnt) {
					xcnt = cnt;
					right_xm = r;
				}
			}
			if (right_xm > 0 && right_xm != x1)
				x1 = right_xm;
			return x1;
		} else {
			// The glyph starts at or inside the body; when the first ink of the top row has no ink
			// to its right but ink above, the body starts one row higher.
			int c = KC_col_begin, r = KC_body_row_begin;
			for (c = KC_col_begin; c < KC_col_end; c++) {
				if (bitmap[r][c] == 1)
					break;
			}
			if (bitmap[r][c + 1] == 0 && (bitmap[r - 1][c] == 1 || bitmap[r - 1][c + 1] == 1))
				return KC_body_row_begin - 1;
			else
				return KC_body_row_begin;
		}
	}

	/** Detects the top modifier of the character and narrows its column range where needed. */
	private int classifyModifier() {
		// Returns 0 on every path; its results are the fields it sets. It tries, in order, the OO
		// modifier for wide glyphs, the ring and dot marks around the body top, the AH, EH and AW
		// strokes, the AAH stroke for wide glyphs and the ALPA loop at the top right, then
		// combines the kombu result with KC_TM.
		int tcnt = 0;
		int rxv = 0;
		int d_x = 0;// ring up point, top modifier
		int d_y = 0;// ring up point, top modifier
		int xm = KC_col_end;
		int cr = 0;
		int rx = 0;
		int rxd = 1;
		boolean hasTopTick = false;
		LoopInfo loopinfo = new LoopInfo();
		// Segments narrower than a quarter of the average width get no modifier and keep the
		// aspect ratio from before.
		if (KC_col_end - KC_col_begin < (OCRServer.avgCharWidth / 4))
			return 0;

		Cell cell = new Cell();
		// The aspect ratio computed here is read by most later classifiers and recomputed below if
		// the segment is narrowed for AAH.
		KC_ASP_Ratio = (float) (KC_col_end - KC_col_begin + 1)
				/ (KC_body_row_end - KC_body_row_begin + 1);
		// A tall, narrow glyph whose top lies within two rows of its body and whose bottom is the
		// body end has no top modifier.
		if (KC_ASP_Ratio < 0.7 && KC_body_row_begin - KC_row_begin < 3 && KC_body_row_end == KC_row_end){
			return 0;
		}
		// For wide glyphs (aspect above 1.4), hasTopTick runs a full set of classifiers as a
		// probe; if none matches, the OO modifier is searched from a third of the width inward.
		if (KC_ASP_Ratio > 1.4) {// wide character
			hasTopTick = hasTopTick();
			if(!hasTopTick) {
				KC_Kombu = matchOOModifier(KC_col_begin + (KC_col_end 
                 - KC_col_begin)/3 - 2, KC_col_end, cell, false);
				// matchOOModifier stores the column where the modifier begins in cell.row.
				KC_KombuStartX = cell.row;
			}
			if (KC_Kombu != 0) {
				// cell.row is used as a column here. KC_col_end and the line's bottommost entry are
				// narrowed together.
				KC_col_end = cell.row;
				// Narrowing bounds.segEnds here is what recomputeGeometry picks up after this
				// method returns.
				bounds.segEnds.set(KC_cno, cell.row);
			}
		}

//T_E_
		KC_TM = MODIFIER.NONE.ordinal();
		// KC_ShiraDots is the largest per-row count of dot columns found in the four rows around
		// the body top.
		KC_ShiraDots = 0;
		// Dot candidates must lie right of KC_col_begin plus half the body height.
		int minDotX = KC_col_begin + KC_halfHeight;
		KCShiraLoopCount = 0;
		for (int r = KC_body_row_begin - 2; r < KC_body_row_begin + 2; r++) {
			int xc = -1;
			cr = 0;
			for (int c = KC_col_begin; c <= KC_col_end; c++) {
				// cr counts columns with ink in row r or the row below, but only while the &&
				// chain is evaluated; a column becomes the dot point (d_x, d_y) only after more
				// than four such columns, with ink above and to the left, a contour that rises
				// more than three rows (traceStrokeEnd), and within two columns of an earlier
				// candidate.
				if ((bitmap[r][c] == 1 || bitmap[r+1][c] == 1) && (++cr > 4) && c > minDotX
				  && (bitmap[r-1][c] == 1 || bitmap[r-1][c+1] == 1)
				  && (bitmap[r][c-1] == 1 || bitmap[r+1][c-1] == 1) 
				  && (traceStrokeEnd(c,r) != -1) 
				  && (d_x == 0 || (Math.abs(c - d_x) < 3))) {
						d_x = c;
						d_y = r;
				}
			}
			if (tcnt < cr){
				tcnt = cr;
			}
		}
		KC_ShiraDots = tcnt;
		// The hook stroke decides below how the ring search starts and whether the AH/EH choice
		// stores KC_Shira.
		KC_LineBreak = hasHookStroke();
//T_E_ ring top will be checked.
		if (KC_row_begin < bounds.bodyStart - 1) {
			loopinfo.bboxX = KC_col_begin;
			loopinfo.bboxY = KC_row_begin;
			if (KC_LineBreak) {
				// With the hook stroke, the loop search starts at the right edge of the top row
				// (given relative to the box), so the ring between the two stems is found rather
				// than the hook.
				rx = rightEdgeAt(KC_row_begin);
				if (rx > 0 && rx <= KC_col_end){
					//between the both stems in a ring
					runRegionDfs(KC_col_begin, KC_row_begin, KC_col_end - KC_col_begin + 1, 
						KC_thirdHeight_Y - KC_row_begin, rx - KC_col_begin, 0, loopinfo);
				}
			} else{
				runRegionDfs(KC_col_begin, KC_row_begin, KC_col_end -
				  KC_col_begin + 1, KC_thirdHeight_Y - KC_row_begin, 0, 0, loopinfo);
			}
			// The loop record's points are relative to KC_col_begin and KC_row_begin, the origin
			// used for both searches.
			KCShiraLoopCount = loopinfo.loopCount;

			if (KCShiraLoopCount > 0){
				// At least one topmost point of the ring must lie above the row before the line
				// body start.
				if(hasMarkAbove(loopinfo, bounds.bodyStart - 1)){
					// Enough dots, a ring on the right half (or with a kombu), and the dot point
					// below the ring give T_EH.
					if ((KC_ShiraDots + 2) > (KC_col_end - KC_col_begin) / 2 &&
							(KC_Kombu != 0 || loopinfo.leftmost.x >= (KC_col_end - KC_col_begin) / 2)
							&& (d_x > KC_col_begin + 3) && d_y >= loopinfo.bboxY + loopinfo.bottommost.y
							&& (loopinfo.bboxX + loopinfo.rightmost.x > KC_col_begin + (KC_col_end - KC_col_begin) / 2)
							)
					{
							KC_TM = MODIFIER.T_EH.ordinal();//T_EH=T_E_H
						} else if (KC_LineBreak && (!KC_LineBreak || loopinfo.rightmost.x <= (KC_col_end - KC_col_begin) / 2)) {
							KC_LeftTopRing_rx = loopinfo.bboxX + loopinfo.rightmost.x;
							KC_LeftTopRing_by = loopinfo.bboxY + loopinfo.bottommost.y;
						} else {
							if (KC_Kombu == 0) {
								KC_TM = MODIFIER.T_E.ordinal();//T_E
							}
							// Ring rows are stored as absolute rows by adding KC_row_begin, the
							// search's top row.
							KC_T_E_RingTop_Y = KC_row_begin + loopinfo.topmost.y;
							KC_T_E_RingDown_Y = KC_row_begin + loopinfo.bottommost.y;
							// A ring spanning more than 60 percent of the width lets
							// findTickTopRow move the body start; recomputeGeometry applies it.
							if (KC_Kombu == 0 && loopinfo.rightmost.x - loopinfo.leftmost.x > (KC_col_end - KC_col_begin) * 0.6) {
								RealBodyRowBegin = findTickTopRow(loopinfo.bboxY + loopinfo.topmost.y,
										loopinfo.bboxX + loopinfo.bottommost.x, loopinfo.bboxY + loopinfo.bottommost.y);
							}
						}
						// Stored for every accepted ring, whatever branch above was taken.
						KC_T_E_RingRight_X = KC_col_begin + loopinfo.rightmost.x;
					}
			}
		} // if (KC_row_begin < bounds.bodyStart - 1)

//---------------------AW, EH, AH
		boolean found_stroke = false;
		boolean found_stroke2 = false;
		boolean l_curved = false;
		rx = d_x;
		rxv = d_y;
		// AH, EH and AW need no modifier so far, a glyph reaching more than three rows above its
		// body, and a dot point.
		if (KC_TM == MODIFIER.NONE.ordinal() && KC_row_begin < KC_body_row_begin - 3 && rx != 0) {
			if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight,
                      rx, rxv, (byte)8, true)) {
				cr = 0;
				byte code = 0;
				// follow the boundary until it returns to the start point
				while((code = tracer.stepForward()) == 0){
					// Steps away from the start point are examined; the walk ends on returning to
					// the dot point or when the tracer stops.
					if(tracer.curY != d_y || tracer.curX != rx) {
						// found_stroke: the contour reached the glyph top or more than four rows
						// above the dot; rxv keeps the highest row reached.
						if (tracer.curY == KC_row_begin || tracer.curY < d_y - 4) {
							found_stroke = true;
							if(rxv > tracer.curY){
								rxv = tracer.curY;
							}
						}
						// found_stroke2: after the rise, the contour comes down again left of the
						// farthest column reached, above the dot.
						if (found_stroke && tracer.curY > rxv + 1 
								&& tracer.curX < (tracer.maxSeenX - 1) 
								&& tracer.curY < d_y - 2){
							found_stroke2 = true;
						}
						// cr counts flat steps, and vertical steps further than six columns right,
						// made more than three columns right of the dot in the upper half.
						if (found_stroke && tracer.curX > rx + 3 && tracer.curY < KC_halfHeight_Y) {
							if (tracer.curY == tracer.prevY){
								cr++;
							}
							if (tracer.curX > rx + 6 && tracer.curX == tracer.prevX){
								cr++;
							}
						}
						continue;
					}
					break;
				}
				if (found_stroke) {
                    // AW needs more than 16 such steps, a contour reaching the right column, and a
                    // lowest point between the dot row and two rows below the two-thirds line.
                    if (cr > 16 && tracer.maxSeenX == KC_col_end
                                && tracer.maxSeenY > d_y
                                && tracer.maxSeenY < KC_twothirdHeight_Y + 2) {
                        KC_TM = MODIFIER.T_AW.ordinal();
                    }
					// Without AW or a second stroke: more than four rows with ink one to four
					// columns left of the dot, above it, make T_EH; otherwise T_AH.
					if (KC_TM == 0 && !found_stroke2) {
						int AHv = 0;
						for (int r = d_y - 4; r >= KC_row_begin; r--) {
							if (bitmap[r][d_x - 1] == 1 || bitmap[r][d_x - 2] == 1
									|| bitmap[r][d_x - 3] == 1 || bitmap[r][d_x - 4] == 1){
								AHv++;
							}
							if (AHv > 4) {
								found_stroke2 = true;
								break;
							}
						}
						if (found_stroke2){
							KC_TM = MODIFIER.T_EH.ordinal();
						}else{
							KC_TM = MODIFIER.T_AH.ordinal();
						}
					}
					// AW keeps only three columns right of the dot in this segment.
					if (KC_TM == MODIFIER.T_AW.ordinal() && KC_col_end - d_x > 4) {
						bounds.segEnds.set(KC_cno, d_x + 3);
						KC_col_end = bounds.segEnds.get(KC_cno);
					}
					// For AH or EH with more than four columns right of the dot, the line-break
					// and horizontal-bar tests may already give ids 7 or 4; only when neither
					// does, and there is no kombu, is the segment cut two columns right of the
					// dot.
					if ((KC_TM == MODIFIER.T_AH.ordinal()
							|| KC_TM == MODIFIER.T_EH.ordinal())
							&& KC_col_end - d_x > 4) {
						if (KC_LineBreak) {
							KC_Shira = 1;
						}
						if (isLineBreak()) {
							KC_CharID = 7;
						}
						if (hasHorizontalBar(2)) {
							KC_CharID = 4;
						}
						if (KC_CharID == 0 && KC_Kombu == 0) {
							bounds.segEnds.set(KC_cno, d_x + 2);
							KC_col_end = bounds.segEnds.get(KC_cno);
						}
					}
					if (KC_TM == 0 && found_stroke2) {
						KC_TM = MODIFIER.T_EH.ordinal();//T_EH=T_E_H
					}
				}
			}
		}
		// AAH: no modifier yet, a glyph top within three rows of the body start, aspect above 1.5
		// and no top tick found by the probe.
		if (KC_TM == MODIFIER.NONE.ordinal() && Math.abs(KC_row_begin -
			bounds.bodyStart) < 4 && KC_ASP_Ratio > 1.5 && !hasTopTick()) {
			int leftend = 0;
			int leftendy = 0;
			int flatSteps = 0;
			int GJ = 0;
			int GJv = KC_body_row_begin + 3;
			GJ = rightEdgeAt(GJv);
			leftendy = GJv;
			// The walk starts from the right edge three rows into the body and must make more than
			// three flat steps before reaching half width.
			if (GJ != -1
					&& tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, 
					GJ, GJv, (byte)2, false)) { 
				while (tracer.stepForward() == 0 && flatSteps < 4){
					if (tracer.curX <= KC_halfWidth_X){
						break;
					}
					if (tracer.curY == tracer.prevY){
						flatSteps++;
					}
				}
				if (flatSteps > 3) {
					// Moves to the right end of the ink run on that row before the second walk.
					while (bitmap[GJv][GJ + 1] == 1) {
						GJ++;
					}
					if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, 
						GJ, GJv, (byte)3, true)) {
						int startRow = tracer.curY;
						// The loop has no body; it steps until the walk is within seven columns of
						// the left edge, returns to the start, or rises more than one row above
						// the lowest row seen.
						while (tracer.curX > KC_col_begin + 7 && tracer.stepForward() == 0
								&& (tracer.curY != startRow || tracer.curX != GJ)
								&& tracer.maxSeenY <= tracer.curY + 1) {
						}
						leftend = tracer.curX;
						leftendy = tracer.curY;
					}
					if (tracer.curX > KC_col_begin + 7){
						// The left end must lie between the two-thirds line and two rows below the
						// body end.
						if ((leftendy > KC_twothirdHeight_Y) && (leftendy < KC_body_row_end + 2)){ 
							byte p = 0;
							while (tracer.curY > KC_thirdHeight_Y && tracer.curX > KC_col_begin + 7
									&& tracer.stepForward() == 0) {
								// A walk that has already been more than one column further left
								// has turned back, which ends the search with p = 0.
								if (tracer.minX < tracer.curX - 1) {
									p = 0;
									break;
								}
								// A junction whose left side is not clear ends the walk with p
								// above 2.
								if ((p = countJunctionNeighbors(tracer.curX, tracer.curY)) > 2
										&& !isClearAbove(tracer.curX, tracer.curY))
									break;
							}
							int stopX = tracer.curX;
							int stopY = tracer.curY;
							if (tracer.curX > KC_col_begin + 7) {

								// Without a junction, search leftwards from the walk's leftmost
								// column for a column with more than one ink count in the body; a
								// horizontal triplet further down counts twice. The search stops
								// halfway back to the left column.
								if (p < 3) {
									stopX = tracer.minX;
									int micro_x2 = stopX - (stopX - KC_col_begin) / 2;
                                    rx = stopX - 1;
									while (rx > micro_x2) {
										int y_count = 0;
										for (int r = KC_body_row_begin + 1; r < KC_body_row_end; r++) {
											if (bitmap[r][rx] == 1) {              
												y_count++;
												if(bitmap[r][rx-1]==1 
												&& bitmap[r][rx-2]==1 
												&& r>KC_body_row_begin+2){
													y_count++;
												}
											}
										}
										if(y_count > 1){
											break;
										} else{
											rx--;
										}
									}
									// Reaching the halfway column means no column was found, and
									// stopX becomes 0 so the test below fails.
									if(rx == micro_x2){ // no column found
										stopX = 0;
									} else {
										stopX = rx;
									}
								}
								// The cut column must lie more than half an average width plus 2
								// from the left; the segment is then narrowed, the aspect
								// recomputed and the kombu search repeated on the narrowed box.
								if(stopX > KC_col_begin + (OCRServer.avgCharWidth / 2) + 2){
									bounds.segEnds.set(KC_cno, stopX + 1);
									KC_col_end = bounds.segEnds.get(KC_cno);
									KC_TM = MODIFIER.T_AAH.ordinal();
									Cell kc = new Cell();
									KC_ASP_Ratio = (float) (KC_col_end - KC_col_begin + 1)
									               / (KC_body_row_end - KC_body_row_begin + 1);
									if (KC_ASP_Ratio > 1.5
										&& !hasTopTick ){
										KC_Kombu = matchOOModifier(KC_col_begin + (KC_col_end - KC_col_begin) / 3 - 2,
										KC_col_end, kc, false);
									}
								}
							}
						}
					}
				}
			}
		}
		// ALPA: no modifier and no kombu, a glyph reaching more than two rows above the body, and
		// one or two loops in the right third near the body top.
		if (KC_TM == MODIFIER.NONE.ordinal() && (KC_row_begin < KC_body_row_begin - 2) && KC_Kombu == 0) {
			runRegionDfs(KC_twoThirdWidth_X - 1,
					KC_body_row_begin - 1,
					KC_col_end - KC_twoThirdWidth_X + 2,
					KC_halfHeight_Y - KC_body_row_begin + 2, 0, 0, loopinfo);
			if(loopinfo.loopCount > 0 && loopinfo.loopCount < 3){
				// The row just below the loop's bottom point, in bitmap rows (the search box
				// starts at KC_body_row_begin - 1).
				rx = KC_body_row_begin - 1 + loopinfo.bottommost.y + 1;
				// The glyph's right edge on that row must lie left of the loop's left point.
				if ((rightEdgeAt(rx) < (KC_twoThirdWidth_X - 1) + loopinfo.leftmost.x)) {
					int lastR = KC_halfWidth_X;
					for ( int r = rx; r < KC_body_row_end; r++) { 
						// Per row, finds the rightmost ink from the loop's bottommost column down to
						// halfWidth_X. lastR keeps the maximum.
						for (rxd = KC_twoThirdWidth_X - 1 + loopinfo.bottommost.x; rxd > KC_halfWidth_X;rxd--) { 
							if (bitmap[r][rxd] == 1) {
								break;
							}
						}
						if (bitmap[r][rxd] == 1) {
							if (rxd > lastR){
								lastR = rxd;
							}
						}
					}
					// When no lower row reaches as far as the loop's left column, the segment end
					// is set to lastR and T_ALPA is stored. Only bounds.segEnds is changed;
					// KC_col_end follows when recomputeGeometry runs.
					if (lastR < (KC_twoThirdWidth_X - 1) + loopinfo.leftmost.x) {
						bounds.segEnds.set(KC_cno, lastR);
						KC_TM = MODIFIER.T_ALPA.ordinal();
					}
				}
			}
		}
		// With a kombu, T_AH or no modifier becomes T_OO or T_OOO, and T_EH with T_OOO becomes
		// T_OH.
		if (KC_Kombu > 0) {
			if (KC_TM == MODIFIER.T_AH.ordinal() || KC_TM == MODIFIER.NONE.ordinal()){
				if (KC_Kombu == MODIFIER.T_OO.ordinal())
					KC_TM = MODIFIER.T_OO.ordinal();
				else if (KC_Kombu == MODIFIER.T_OOO.ordinal())
					KC_TM = MODIFIER.T_OOO.ordinal();
			}
			else if (KC_TM == MODIFIER.T_EH.ordinal()
					&& KC_Kombu == MODIFIER.T_OOO.ordinal())
				KC_TM = MODIFIER.T_OH.ordinal();
		}
		return 0;
	}

    // check if has a hook stroke (one in bottom, other one at top left)
    //
    private boolean hasHookStroke() {
        // Looks for a stroke that starts at the top left (within five columns of the left edge, in
        // the top third) and bends down below half the body, either along the contour or, failing
        // that, in the middle columns.
        int x = -1;
        // too small
        if (KC_col_end-KC_col_begin < 6) return false;
        // starting position should be in top of block
        if (KC_row_begin > bounds.bodyStart + 4) return false;
    
        // get the top left point
        int y;
        // x keeps the last left edge read; the loop breaks on the first edge within five columns
        // of the left column.
        for (y = KC_row_begin; y < KC_thirdHeight_Y; y++) {
            x = leftEdgeAt(y);
            if (x != -1) {
                if (x < (KC_col_begin+5)) break;
            }
        }
        // y reaching the third line means no such edge was found.
        if ((x == -1) || (y == KC_thirdHeight_Y)) return false;
    
        // top of hook stroke should not be more than 5 pixels to right
        if (x > (KC_col_begin+5)) return false;
    
        // bottom part should come down
        int fathest_right = KC_col_begin + 2*(KC_col_end-KC_col_begin)/3;
        int half_body = KC_body_row_begin + (KC_body_row_end-KC_body_row_begin)/2;

        // trace this hook while it stays left of the limit and does not rise above the body
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, x, y, (byte)1, true)) {
            byte dir;
            // The walk succeeds when it gets below half the body before moving past the two-thirds
            // column or rising more than three rows above the body.
            while((dir=tracer.stepForward()) == 0 && tracer.curX <= fathest_right && tracer.curY >= (KC_body_row_begin-3)) {
                if (tracer.curY > half_body) return true;
            }
        }
    
        // look for the first solid pixel from top in each middle column
        for (int j=(KC_col_begin+(KC_col_end-KC_col_begin)/3); j < fathest_right;j++) {
            // Fallback: a middle column whose first ink from the glyph top lies below half the
            // body also counts as the hook.
            for (int i=KC_row_begin;i<=KC_body_row_end;i++) {
                if (bitmap[i][j] != 1) continue;
                if (i > half_body) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    // check that the two columns left of this point hold at most one pixel each
    // within 2 rows above and below
    private boolean isClearAbove(int x, int y) {
        // run keeps the count of the last column examined; the loop only stops early on a column
        // with two or more ink pixels, so true means both columns x-2 and x-3 hold at most one ink
        // pixel in rows y-2 to y+2.
        int run = 0;
        // 2 columns left of this, upto 3 columns left of this
        for (int j=x-2;j>(x-4);j--) {
            // Reset per column, so the result reflects a single column rather than a sum.
            run = 0;
            // 2 rows below and above
            for (int i=y-2; i < (y+3);i++) {
                if (bitmap[i][j] == 1) {
                    run++;
                }
            }
            if (run > 1) break;
        }
        if (run > 1) return false;
        return true;
    }
    
    // check for a corner mark: a single loop at top with a stroke running down from it
    //
    private int detectNarrowChar() {
        // must start in upper third
        if (KC_row_begin > KC_thirdHeight_Y) return 0;
    
        // Returns 52 for a single loop in the top quarter of the body with a stroke that runs down
        // from its right side to below the two-thirds line; the top modifier is cleared.
        LoopInfo l = KC_CLoop;
        // If the stored loop info does not show exactly one loop, the search is rerun over the
        // character box alone. The loop's corner offsets are relative to bboxX/bboxY, hence
        // the additions below.
        if (l.loopCount != 1) {
            l = new LoopInfo();
            l.bboxX = KC_col_begin;
            l.bboxY = KC_row_begin;
            // try looking for loop again
            runRegionDfs(KC_col_begin, KC_row_begin, KC_col_end-KC_col_begin+1, KC_row_end-KC_row_begin+1, 0,0, l);
            if (l.loopCount != 1) return 0;
        }
    
        // top_half_body is a quarter of the way down the body and half_body is halfway.
        int top_half_body = KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)/4;
        int half_body = KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)/2;
    
        // With loopCount already 1, loopCount - concavityCount == 1 means no concavity; the loop's
        // top must lie above the quarter line and its right point above half.
        if (l.loopCount-l.concavityCount == 1 && (l.bboxY+l.topmost.y) < top_half_body && (l.bboxY+l.rightmost.y) < half_body) {
            // get top rh corner
            int i = l.bboxY+l.rightmost.y;
            // search horizontally left for beginning point
            int j;
            // j becomes the first ink column on the row of the loop's right point; ink found right
            // of that point rejects.
            for (j=KC_col_begin;j<KC_col_end;j++) {
                if (bitmap[i][j] != 0) break;
            }
            // something wrong
            if (bitmap[i][j] == 0 || j > (l.bboxX+l.rightmost.x)) return 0;
    
            // follow the stroke down till the body bottom
            for (;i<KC_body_row_end;i++) {
    
                // move right along the stroke
                int new_dir = 0;
                // On each row the walk slides right, then left, until it finds ink in the next row
                // at or left of its column.
                for (;bitmap[i][j+1] == 1 && j < KC_col_end;j++) {
                    if ((bitmap[i+1][j-1] == 1) || (bitmap[i+1][j] == 1)) {
                        new_dir = 1;
                        break;
                    }
                }
                // move left along the stroke
                if (new_dir == 0) {
                    for(;bitmap[i][j-1] == 1 && j > KC_col_begin;j--) {
                        if ((bitmap[i+1][j-1] == 1) || (bitmap[i+1][j] == 1)) {
                            new_dir = 1;
                            break;
                        }
                    }
                }

                // try to recover
                if (bitmap[i+1][j] == 0) {
                    if (bitmap[i+1][j-1] == 1) j--;
                    else if (bitmap[i+1][j+1] == 1) j++;
                }
                if (bitmap[i+1][j] == 0) break;
            }
            // too small
            if (i <= KC_twothirdHeight_Y)
                return 0;
            // The stroke ended below the two-thirds line.
            KC_TM = MODIFIER.NONE.ordinal();
            return 52;
        }
    
        return 0;
    }

    // check if character is a left radical
    //
    private int detectNarrowLoopChar(int hasLeft) {
        // Returns 81 for a short mark sitting at or below the body bottom whose ink does not join
        // the previous segment; the box is first widened to the left over columns that still hold
        // ink.
        int top_row = KC_row_begin;
        int bottom_row = KC_row_end;
        // new left most boundary with 1
        int left_col = KC_col_begin;
    
        // Columns are taken from this segment's start back to the previous segment's start; the
        // first column without ink stops the widening.
        int width = 0;
        // check if anything is there to left of character
        if (KC_cno > 0) {
            // extend left over the columns that still hold pixels
            for (int j=KC_col_begin-1;j>=bounds.segStarts.get(KC_cno-1);j--) {
                // run stays 1 only when the column holds no ink anywhere in the line's rows.
                int run = 1;
                for (int i=bounds.startRow;i<=bounds.endRow;i++) {
                    if (bitmap[i][j] == 1) {
                        run = 0;
                        if (i < top_row) top_row = i;
                        if (i > bottom_row) bottom_row = i;
                        left_col = j;
                    }
                }
                if (run != 0) break;
            }
        }
    
        // Width after widening; a box under two columns wide is rejected.
        width = KC_col_end - left_col;
        if (width < 2) return 0;
    
        // height greater than 3 pixels and less than 0.7 of body height, reaching below body bottom
        if (((bottom_row-top_row)>3) && ((bottom_row-top_row)<(OCRServer.PREF_BODY_HEIGHT*0.7)) &&
            (top_row>(bounds.bodyEnd-5)) &&
            ((KC_col_end-left_col)<(OCRServer.PREF_BODY_HEIGHT/2)) && 	
            (hasLeft == 0) && (bottom_row > bounds.bodyEnd)) {
    
            // bar is not found at first character
            if (KC_cno == 0) return 81;
            // The previous segment's end column is the limit the walk below must not reach.
            int last_right_col = bounds.segEnds.get(KC_cno-1);
        
            // bar
            int i=left_col;
            // From the bottom row, the walk moves left along the ink on each row and goes downward
            // until a row has no ink at its column.
            int j=bottom_row;
            // ensure we are on curve
            for (;i <= KC_col_end;i++) {
                // Start at the first ink on the bottom row, from the widened left column.
                if (bitmap[j][i] == 1) break;
            }
            for (;j<=bounds.endRow;j++) {
                // move to one
                if (bitmap[j][i] == 0) i--;
                // i-- first steps one column left; when that pixel is empty too, the walk ends.
                if (bitmap[j][i] == 0) break;
                // move left along the pixels of this row
                for (;(i>0) && (i>last_right_col) && (bitmap[j][i-1] != 0);i--);
                // previous char reached
                if (i==last_right_col) return 0;
            }
            // new char pixel completed to left
            if (i>last_right_col) {
                // The ink stopped short of the previous segment, so the mark belongs to this one.
                return 81;
            }
        }
        return 0;
    }
    
    // check for a small filled box or a filled shape split by a white gap
    //
    private int detectEnclosure(int hasLeft) {
        // Works on the colour image rather than the bitmap: pixels at or below WHITE_TSHLD_VALUE
        // grey count as dark. Only boxes 2 to 6 columns wide are examined.
        int bottom_row = 0;
        int det_last_row = 0; 
        int width = KC_col_end - KC_col_begin+1;
        int height = KC_row_end - KC_row_begin+1;
    
        // Example: a 4 by 4 box needs more than 11.2 dark pixels, that is 12 or more, to give 82.
        if ((width > 1) && (width < 7)) {
    
            // small box
            if ((height > 1) && (height < 6)) {
                int adjcol2 = KC_col_begin;
                int adjcol3 = KC_col_end;
                int adjrow2 = KC_row_begin;
                int adjrow3 = KC_row_end;
    
                // check number of black pixels
                int box_black_pix = 0;
                for (int j = adjrow2; j <= adjrow3; j++) {
                    for (int i = adjcol2; i <= adjcol3; i++) {
                        // Block coordinates are converted to image coordinates by adding the block
                        // origin and subtracting the border size.
                        int gray = ImageUtils.rgbToGrayScale(OCRServer.image.getRGB(i+OCRServer.blockX-OCRServer.BLOCK_BORDER_SIZE, j+OCRServer.blockY-OCRServer.BLOCK_BORDER_SIZE));
                        if (gray <= OCRServer.WHITE_TSHLD_VALUE) {
                            box_black_pix++;
                        }
                    }
                }
                // box can not be white
                if (box_black_pix > width*height*0.70) {
                    return 82;
                }
            }
        
            // look for a black top part and a black bottom part with a white gap between
            if (height > (bounds.bodyEnd - bounds.bodyStart)/2) {
                // For taller marks: a dark top part, a white gap of at least a quarter of the line
                // body, and a dark bottom part that reaches the glyph's last row give 83.
                int pixel_cnt = 0;
                int j = KC_row_begin;

                for (; j <= KC_row_end;j++) {
                    int cnt = 0;
                    for (int i = KC_col_begin ; i <= KC_col_end ; i++) {
                        int gray = ImageUtils.rgbToGrayScale(OCRServer.image.getRGB(i+OCRServer.blockX-OCRServer.BLOCK_BORDER_SIZE, j+OCRServer.blockY-OCRServer.BLOCK_BORDER_SIZE));
                        if (gray <= OCRServer.WHITE_TSHLD_VALUE) {
                            pixel_cnt++;
                            cnt++;
                        }
                    }
                    // The first empty row ends the top part; bottom_row is the row above it.
                    if (cnt == 0) {		// empty row
                        bottom_row = j-1;
                        break;
                    }
                }
                // top part not black enough
                if (pixel_cnt < width*(j-KC_row_begin)*0.55) return 0;

                // skip the white gap
                for (; j <= KC_row_end;j++) {
                    int i;
                    for (i = KC_col_begin; i <= KC_col_end ; i++) {
                        if (bitmap[j][i] == 1) break;
                    }
                    if (bitmap[j][i] == 1) break;
                }
    
                // gap must be found and large enough
                if ((j > KC_row_end) || ((j-bottom_row) < (bounds.bodyEnd - bounds.bodyStart)/4)) return 0;

                // The top part must be at least 55 percent dark, the gap must exist, and the
                // bottom part starts at the first row with ink in the bitmap.
                int inner_pixel_cnt = 0;
                // bottom part
                det_last_row = j;
    
                // The bottom part runs to the first empty row; only reaching row_end + 1 without
                // one is accepted, and then it must be more than 55 percent dark.
                for (; j <= KC_row_end;j++) {
                    int cnt = 0;
                    for (int i = KC_col_begin; i <= KC_col_end ; i++) {
                        int gray = ImageUtils.rgbToGrayScale(OCRServer.image.getRGB(i+OCRServer.blockX-OCRServer.BLOCK_BORDER_SIZE, j+OCRServer.blockY-OCRServer.BLOCK_BORDER_SIZE));
                        if (gray <= OCRServer.WHITE_TSHLD_VALUE) {
                            inner_pixel_cnt++;
                            cnt++;
                        }
                    }
                    // bottom is reached
                    if (cnt == 0) break;
                }
    
                // bottom should be detected
                if (j != (KC_row_end+1)) return 0;
                // bottom part mostly black
                if (inner_pixel_cnt > width*(KC_row_end-det_last_row)*0.55) return 83;
            }
            else
                return 0;
        }
    
        return 0; 
    }
    
    // check if opened paired bracket ( ) w/o enclosurer
    //
    private int detectPairedLeft() {
        // Returns 103 or 101 for a narrow, loop-free curve that bows to the left: from its left
        // edge at half height both contour directions must reach the top row and the bottom row
        // without ever moving more than two columns left of the start.
        int j = -1;
        int top_detect = 0;
        int bottom_detect = 0;
        int error = 0;

        // Needs no loops, aspect at most 0.5 and a glyph top in the upper third.
        if ((KC_CLoop.loopCount != 0) || (KC_ASP_Ratio > 0.5) || (KC_row_begin > KC_thirdHeight_Y)) return 0;
    
        int i = KC_halfHeight_Y;
        // Tries the half-height row and the next one for a left edge.
        for (int k=0;k<2;k++) {
            j = leftEdgeAt(i);
            if (j == -1) i++;
            else break;
        }
        // no curve piont in first or second row 
        if (j == -1) return 0;
    
        int starting_x = j;
    
        // trace the upper part
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, j, i, (byte)7, true)) {
            byte dir;
            while((dir=tracer.stepForward()) == 0) {
                // move back to this itself
                if ((tracer.curY == i) && (tracer.curX == j)) break;
                // Moving more than two columns left of the start fails the shape.
                if ((tracer.curX < (starting_x-2)) || ((top_detect == 0) && (tracer.curY > tracer.maxSeenY+2))) {
                    error = 1;
                    break;
                }
                if (tracer.curY == KC_row_begin) top_detect = 1;
            }
        }
        if ((error != 0) || (top_detect == 0)) return 0;
    
        // Kept from the first walk: the column at its top row and its leftmost column.
        int maxx_liny = tracer.xAtMinY;
        int minx = tracer.minX;
    
        // trace the lower part
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, j, i, (byte)7, false)) {
            byte dir;
            while((dir=tracer.stepForward()) == 0) {
                // move back to this itself.
                if ((tracer.curY == i) && (tracer.curX == j)) break;
                if ((tracer.curX < (starting_x-2)) || ((bottom_detect == 0) && (tracer.curY < tracer.minY-2))) {
                    error = 1;
                    break;
                }
                // The second walk must reach the glyph's last row.
                if (tracer.curY == KC_row_end) bottom_detect = 1;
            }
        }
        if ((error != 0) || (bottom_detect == 0)) return 0;
    
        // it is a symbol
        if ((KC_row_end < KC_lbb) || (KC_row_end < KC_halfHeight_Y)) return 103;

        // The ends of the curve (columns at the top and at the bottom) must lie at or right of the
        // start, and one walk must touch the left column.
        if (!((minx == KC_col_begin) || (tracer.minX == KC_col_begin)) || (maxx_liny < starting_x) ||
            (tracer.xAtMaxY < starting_x)) return 0;
    
        // A left-bowing curve filling the body height.
        return 101;
    
    }
    
    // check if opened paired bracket ( ) w/o enclosurer
    //
    private int detectPairedRight() {
        // Mirror of detectPairedLeft on the right side: the curve bows to the right, the walks
        // must stay within two columns right of the start, and the result is 103 or 102.
        int minx = -1;
        int detect_top = 0;
        int detect_bottom = 0;
        int error = 0;

        // Same preconditions as the left curve.
        if ((KC_CLoop.loopCount != 0) || (KC_ASP_Ratio > 0.5) || (KC_row_begin > KC_thirdHeight_Y)) return 0;
    
        int i=KC_halfHeight_Y;
        for (int k=0;k<2;k++) {
            if ((minx = rightEdgeAt(i)) == -1) i++;
            else break;
        }
        // no edge found
        if (minx == -1) return 0;

        // trace the upper part
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, minx, i, (byte)3, false)) {
            byte dir;
            while((dir=tracer.stepForward()) == 0) {
                // at end
                if ((tracer.curY == i) && (tracer.curX == minx)) break;
                // take a extra column in consideration +2
                if ((tracer.curX > (minx+2)) || ((detect_top==0) && (tracer.curY > (tracer.maxSeenY+2)))) {
                    error = 1;
                    break;
                }
                if (tracer.curY == KC_row_begin) detect_top = 1;
            }
        }
        if ((error != 0) || (detect_top == 0)) return 0;
    
        int maxxliny = tracer.xAtMinY;
        int maxx = tracer.maxSeenX;
    
        // trace the lower part
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, minx, i, (byte)3, true)) {
            byte dir;
            while((dir=tracer.stepForward()) == 0) {
                if ((tracer.curY == i) && (tracer.curX == minx)) break;
                if ((tracer.curX > (minx+2)) || ((detect_bottom==0) && (tracer.curY < (tracer.minY-2)))) {
                    error = 1;
                    break;
                }
                if (tracer.curY == KC_row_end) detect_bottom = 1;
            }
        }
        if ((error != 0) || (detect_bottom == 0)) return 0;
    
        // it is a symbol
        if ((KC_row_end < KC_lbb) || (KC_row_end < KC_halfHeight_Y)) return 103;

        // One walk must reach the right column, and both ends must lie at or left of the start.
        if (((maxx != KC_col_end) && (tracer.maxSeenX != KC_col_end)) || (maxxliny > minx) || (tracer.xAtMaxY > minx)) return 0;
    
        return 102;
    }

    // check for a short and wide character
    private int detectSmallTop() {
        // Returns 85 for a short mark (at most a third of the preferred body height) wider than
        // half an average width whose top row exceeds fst_headline.
        int fst_headline;
        // must be short
        if ((KC_row_end-KC_row_begin) > OCRServer.PREF_BODY_HEIGHT/3) return 0;
    
        // fst_headline is a third of the line's body height, compared directly with the glyph's
        // top row.
        fst_headline = (bounds.bodyEnd - bounds.bodyStart)/3;

        if (KC_row_begin > fst_headline) {
            if ((KC_col_end - KC_col_begin) > OCRServer.avgCharWidth/2)
                return 85;
        }
        return 0;
    }
    
    /**
     * Runs the structural matchers in a fixed order and returns the first non-zero id. Ids 91 to
     * 99 from this chain clear the top modifier here; 84 keeps it, and the matchers for 152 to 157
     * clear it themselves on success.
     */
    private int classifyStructure() {
        int ret = 0;
        if ((ret=detectSplitVertical()) == 0) {
            if ((ret=detectLeftBracket()) == 0) {			// 92
                if ((ret=detectRightBracket()) == 0) {		// 93
                    if ((ret=matchShape94()) == 0) {
                        if ((ret=matchShape95()) == 0) {
                            if ((ret=matchShape96()) == 0) {
                                if ((ret=matchShape97()) == 0) {
                                    if ((ret=matchShape98()) == 0) {
                                        if ((ret=matchShape99()) == 0) {
                                            if ((ret=matchShape152()) == 0) {
                                                if ((ret=matchShape153()) == 0) {
                                                    if ((ret=matchShape154()) == 0) {
                                                        if ((ret=matchTopRightHook()) == 0) {
                                                            ret=matchTopRightHookAlt();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // reset modifier for these
        if ((ret > 89) && (ret < 100)) KC_TM = MODIFIER.NONE.ordinal();
        return ret;
    }

    // Split Vertical in two parts
    private int detectSplitVertical() {
        // left and right edges should meet in mid row
        if ((leftEdgeAt(KC_halfHeight_Y) != rightEdgeAt(KC_halfHeight_Y)) && (leftEdgeAt(KC_halfHeight_Y+2) != rightEdgeAt(KC_halfHeight_Y+2))) return 0;
    
        // The left and right edges must coincide at half height or two rows lower, the aspect must
        // be at most 0.7, the glyph must reach three quarters down the line body, and there must
        // be no closed loop.
        if (KC_ASP_Ratio > 0.7) return 0;
        // check for bottom reach
        if (KC_row_end < KC_lbb+3*(KC_lbe-KC_lbb)/4) return 0;
        // no loops
        if ((KC_CLoop.loopCount-KC_CLoop.concavityCount) != 0) return 0;
    
        // trace from the left edge at mid height
        int j = KC_row_begin + (KC_row_end-KC_row_begin)/2;
        // The walk starts from the left edge at the glyph's mid row, not the body's.
        int left = leftEdgeAt(j);
        if (left == -1) return 0;
    
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, left, j, (byte)7, false)) {
            return 0;
        }
    
        // ret becomes true when a walk crosses back over the start row, which fails the shape.
        boolean ret = false;							// failure condition
        int top_length = 1;
        boolean detect_bottom = false;
        int minx2 = left;
        // minx2 and maxx2 track the width of the lower third of the glyph.
        int maxx2 = left;
        // beyond row 2/3s
        int half_body = KC_row_begin+2*(KC_row_end-KC_row_begin)/3; 
        // dir starts at 0 so the start point itself is examined before the first step.
        byte dir = 0;
        // the starting position is checked before the first step
        for (; dir == 0; dir = tracer.stepForward()) {
            // should stay at or below the starting row
            if (tracer.curY < j) {
                ret = true;
                break;
            }
            // back to starting position
            if (tracer.curY == j && tracer.curX == left) break;
            // no bottom, starting column should be mostly same
            if (!detect_bottom && tracer.curY != tracer.firstY && Math.abs(left-tracer.curX) < 2) top_length++;
            // Rows where the walk stays within one column of the start are counted until the
            // bottom is reached; they measure the stem.
            if (tracer.curY == KC_row_end) detect_bottom = true;
            if (tracer.curY > half_body) {
                if (minx2 > tracer.curX) minx2 = tracer.curX;
                if (maxx2 < tracer.curX) maxx2 = tracer.curX;
            }
        }
        // something wrong
        if (ret || dir != 0 || !detect_bottom) return 0;
        // too small like one pixel wide
        if (top_length < (KC_row_end-KC_row_begin)/3) return 0;
    
        // The same tracer continues from the start point to walk the upper half.
        boolean detect_top = false;
        // beyond 1/3 rows
        int upper_half_body = KC_row_begin + (KC_row_end-KC_row_begin)/3;
        int minx1 = left;
        int maxx1 = left;
    
        int left_length = 1;
    
        // keep tracing from the starting position
        while((dir=tracer.stepForward()) == 0) {
            // should stay at or above the starting row
            if (tracer.curY > j) {
                ret = true;
                break;
            }
            if (tracer.curY == j && tracer.curX == left) break;
            // The stem must be at least a third of the height minus 2 above the start, and at
            // least a third below. Example: a 30-row glyph needs 10 rows below and 8 above.
            if (!detect_top && tracer.curY != tracer.firstY && Math.abs(left-tracer.curX) < 2) left_length++;
            if (tracer.curY == KC_row_begin) detect_top = true;
            if (tracer.curY < upper_half_body) {
                if (minx1 > tracer.curX) minx1 = tracer.curX;
                if (maxx1 < tracer.curX) maxx1 = tracer.curX;
            }
        }
    
        if (ret || dir != 0 || !detect_top || (left_length < (KC_row_end-KC_row_begin)/3-2)) return 0;

        // A lower or upper third spanning more than three columns gives 91; a plain stem gives 84.
        if ((maxx2-minx2 > 3) || (maxx1-minx1 > 3))
            return 91;
        return 84;
    }
    
    // left bracket
    //
    private int detectLeftBracket() {
        // Aspect at most 1.3, a glyph top and bottom close to the line body (or at the line
        // edges), and no loops.
        if ((KC_ASP_Ratio > 1.3) || ((KC_row_end != bounds.endRow) && (KC_row_end > bounds.bodyEnd + KC_fourthHeight)) || 
            ((KC_row_begin != bounds.bodyStart) && (KC_row_begin < bounds.bodyStart - KC_thirdHeight)) || (KC_CLoop.loopCount != 0)) return 0;

        int min_left_col = 999999;
        int min_left_row = 0;
        int i;
        // Finds the leftmost edge in the upper third, starting three rows above the glyph; ties go
        // to the lower row because of <=.
        for (i=KC_row_begin-3;i<KC_thirdHeight_Y;i++) {
            int j = leftEdgeAt(i);
            if (j != -1) {
                if (j <= min_left_col) {
                    min_left_col = j;
                    min_left_row = i;
                }
            }
        }
        if ((min_left_col == 999999) || (min_left_col > KC_thirdWidth_X)) return 0;
    
        // Starts one column further left when ink is there, so the walk starts on the outer edge.
        if (bitmap[min_left_row][min_left_col-1] == 1) min_left_col--;
        int starting_col = min_left_col;
        int starting_row = min_left_row;
        int maxcol = 0;
        int detected_top = 0;
        int detected_bottom = 0;
        int error = 0;
        // trace from the top left point
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, starting_col, starting_row, (byte)7, true)) {
            return 0;
        }
        byte dir;
        // First walk, along the top: it must stay above half height and not left of the start,
        // touch the top two rows, and end when it drops more than two rows below its lowest point.
        while((dir=tracer.stepForward()) == 0) {
            // back to starting position
            if ((tracer.curX == starting_col) && (tracer.curY == starting_row)) {
                error = 1;
                break;
            }
            if ((tracer.curY > KC_halfHeight_Y) || (tracer.curX < starting_col)) {
                error = 1;
                break;
            }
            if ((tracer.curY-KC_row_begin) < 2) detected_top = 1;
            if (tracer.curY > (tracer.maxSeenY+2)) break;
        }
        // The top arm must reach half width.
        if ((error != 0) || !((tracer.curX >= KC_halfWidth_X) && (detected_top != 0)))
            return 0;
    
        // remember this point and track the top row from here
        maxcol = tracer.curX;
        int maxcol_row = tracer.curY;
        // Resetting minY makes the next check measure rises from this corner rather than from the
        // glyph top.
        tracer.minY = maxcol_row;

        // Second walk, down the stroke: it must not rise more than one row, and stops two rows
        // above the glyph bottom.
        while((dir=tracer.stepForward()) == 0) {
            // back to this point
            if ((tracer.curY == maxcol_row) && (tracer.curX == maxcol)) {
                error = 1;
                break;
            }
            if (tracer.curY < (tracer.minY-1)) {
                error = 1;
                break;
            }
            // no more bottom than starting
            if (tracer.curY == (KC_row_end-2)) break;
        }
        // The descent must end in the left third.
        if ((error != 0) || (tracer.curX > KC_thirdWidth_X)) return 0;
    
        starting_row = tracer.curY;
        int start_col = tracer.curX;
        detected_bottom = 0;

        // Third walk, along the bottom: it must stay below the two-thirds line and come within two
        // columns of the right end; reaching both gives 92.
        while ((dir=tracer.stepForward()) == 0) {
            // till back to starting position
            if ((tracer.curY == starting_row) && (tracer.curX == start_col)) break;
            if (tracer.curY < KC_twothirdHeight_Y) {
                error = 1;
                break;
            }
            if ((KC_col_end-tracer.curX) < 3) detected_bottom = 1;
        }
        if ((error != 0) || (detected_bottom == 0)) return 0;
        return 92;
    }

    //  right bracket
    private int detectRightBracket() {
        // Returns 93 for a shape whose top stroke rises from the left quarter to past the
        // two-thirds column, whose right side bows outward, and whose lower part leads up to the
        // right side with one run on each row between.
        int i = 0, j;
    
        // Aspect at most 1.3, a glyph within three rows of the line body (or at the line edges),
        // and no loops.
        if ((KC_ASP_Ratio > 1.3) || ((KC_row_end != bounds.endRow) && (KC_row_end > bounds.bodyEnd +3)) || 
            ((KC_row_begin != bounds.bodyStart) && (KC_row_begin < bounds.bodyStart - 3))  || (KC_CLoop.loopCount != 0)) return 0;
    
        // get first row with 1
        for (j=KC_col_begin;j<=KC_fourthWidth_X;j++) {
            // In each column of the left quarter, the scan goes up from the quarter line; i ends
            // at the lowest ink in the top quarter of the first column that has any.
            for (i=KC_fourthHeight_Y;i>=KC_row_begin;i--) {
                if (bitmap[i][j] == 1) break;
            }
            if (bitmap[i][j] == 1) break;
        }
    
        if (bitmap[i][j] == 0) return 0;
        int searching_row = i;
    
        // Climbs the stroke: on each row it slides right along the run and steps down-right (which
        // ends the climb) when that pixel has ink.
        for (;i>=KC_row_begin;i--) {
            // move right
            for (;bitmap[i][j+1] == 1;j++);
            if (bitmap[i][j] == 0) return 0;
            if (bitmap[i+1][j+1] == 1) {
                j++;
                i++;
                break;
            }
        }
        // too small
        if (j < KC_twoThirdWidth_X) return 0;
    
        // isRightBracketCurve checks that the right edges at the top and bottom lie left of the
        // farthest right edge.
        if (!isRightBracketCurve()) return 0;
    
        // get first point in bottom part
        int start_col, start_row = i;
        // Finds the first ink in the left quarter at or below the two-thirds line.
        for (start_col=KC_col_begin; start_col<=KC_fourthWidth_X;start_col++) {
            for (start_row=KC_twothirdHeight_Y;start_row<=KC_row_end;start_row++) {
                if (bitmap[start_row][start_col] == 1) break;
            }
            if (bitmap[start_row][start_col] == 1) break;
        }
    
        if (bitmap[start_row][start_col] == 0) return 0;
        if (!tracer.traceFrom(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, start_col, start_row)) return 0;
        byte dir;
        // Walks until it has risen more than three rows from the start; it must then lie right of
        // the two-thirds line.
        while ((dir=tracer.stepForward())  == 0) {
            if ((tracer.startY-tracer.curY) > 3) break;
        }
        if (tracer.curX < KC_twoThirdWidth_X) return 0;
        // get point upright position
        int row_pos = tracer.curY;
    
        // see if any parallel line is found inside small height
        for (i = searching_row+1;i<row_pos;i++) {
            // Every row between the top stroke and that point must hold exactly one run starting
            // after the left column.
            int runs = countRunsHorizontal(KC_col_begin, KC_col_end, i);
            if (runs != 1) return 0;
        }
    
        // check if any 1 found at end of each row below i 
        for (i=KC_row_begin+2;i<KC_row_end-1;i++) {
            // Each inner row's rightmost ink must lie at or right of the two-thirds line.
            for (j=KC_col_end;bitmap[i][j]==0;j--);
            if (j < KC_twoThirdWidth_X) return 0;
        }
    
        return 93;
    }

    // right bracket curve: the right side bows out, so the right edges of the top and bottom
    // rows lie left of the farthest right edge between them
    private boolean isRightBracketCurve() {
        // Example: right edges 20 at the top, 28 at most and 22 at the bottom give true; a top
        // edge of 28 gives false.
        int y, x, far_x = -1, top_x = -1, bottom_x = -1;
        for (y = KC_row_begin; y <= KC_row_end; y++) {
            if ((x = rightEdgeAt(y)) == -1) continue;
            if (top_x == -1) top_x = x;
            bottom_x = x;
            if (x > far_x) far_x = x;
        }
        return (top_x != -1) && (top_x < far_x) && (bottom_x < far_x);
    }

    // Returns 94 when the outline traced up from the bottom right edge matches, otherwise 0.
    private int matchShape94(){
    	// Returns 94. An outline traced up from the bottom right edge has to reach the top (with a
    	// closed region) or a stroke end above its first junction, and the outline traced the
    	// other way has to do the same within two columns of the start.
    	LoopInfo LOOP=new LoopInfo();

    	// Runs only without a top modifier and with an aspect between 0.5 and 1.2.
    	if((KC_TM==0&&!(KC_ASP_Ratio<0.5)&&!(KC_ASP_Ratio>1.2))){
	    	runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
					KC_row_end-KC_row_begin+1,0,0,LOOP);
	    	// Closed regions are loopCount minus concavityCount; more than one rejects, and exactly
	    	// one must span half height, stay off the last two rows and cover a third of each
	    	// dimension.
	    	int TWO_Kuchi=LOOP.loopCount-LOOP.concavityCount;

	    	if(KC_ASP_Ratio<0.5||TWO_Kuchi>1 ||
 				(TWO_Kuchi==1&&(KC_row_begin+LOOP.topmost.y>KC_halfHeight_Y||KC_row_begin+LOOP.bottommost.y<KC_halfHeight_Y ||
 				KC_row_begin+LOOP.bottommost.y>KC_row_end-2||LOOP.bottommost.y-LOOP.topmost.y<KC_thirdHeight||
 				LOOP.rightmost.x-LOOP.leftmost.x<KC_thirdWidth))) return 0;
    		// The start is the right edge of the glyph's last row, which must lie in the right
    		// half.
    		int i = KC_row_end;
    		int ycoord=i;
    		int xcoord=-1;

    		int ev = 0;
    		int xcoord4 = -1;
    		int ycoord4 = -1;

    		xcoord=rightEdgeAt(i);
    		if(xcoord==-1)return 0;
    		if (xcoord<KC_halfWidth_X) return 0;
    		// The walk fails on dropping more than two rows below its highest row, going left of
    		// half width, or returning to the start.
    		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, ycoord, (byte)3, false))return 0;
    		// the starting position is examined before the first step
            int j = 0;
	        while(j == 0) {

        		if(tracer.curY>tracer.minY+2 || tracer.curX<KC_halfWidth_X ||
	    				(tracer.curX==xcoord && tracer.curY==ycoord)) return 0;
	        	int neighbors=countNeighbors(tracer.curX, tracer.curY);
	        	if(TWO_Kuchi==1 && tracer.curY==KC_row_begin) {
	        		ev=1;
	        		break;
	        	}
	        	// Without a closed region, the walk needs a junction first and then a stroke end
	        	// more than three rows above it.
	        	if(neighbors==1 && xcoord4!=-1 && tracer.curY<ycoord4-3){ 
	        		ev=1;
	        		break;
	        	}
	        	if(neighbors>2 && xcoord4==-1 ){
	        		xcoord4=tracer.curX;
	        		ycoord4=tracer.curY;
	        	}
        		j =tracer.stepForward();
		    }


	        // The first junction must lie in the lower half.
	        if(ev==0||xcoord4==-1||ycoord4<KC_halfHeight_Y) return 0;

    		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, ycoord, (byte)5, true))return 0;

    		int ev5=0;
    		 j = 0;
    		 
   	        // Second walk from the same start: it fails on dropping more than four rows or moving
   	        // more than two columns right of the start.
   	        while(j == 0) {

	       		if(tracer.curY>tracer.minY+4 || tracer.curX>xcoord+2  ||
		    				(tracer.curX==xcoord && tracer.curY==ycoord)) return 0;
		       
	        	int neighbors=countNeighbors(tracer.curX, tracer.curY);

	        	if(TWO_Kuchi==1 && tracer.curY==KC_row_begin) {
	        		ev5=1;
	        		break;
	        	}

	        	if(neighbors==1 && tracer.curY<ycoord4-3){ 
	        		ev5=1;
	        		break;
	        	}

         		j = tracer.stepForward();
		    }
		    if(ev5==0) return 0;
         
         return 94;
    	}
    	return 0;

    }

    // Returns 95 when the outline traced from the leftmost upper point matches, otherwise 0.
    private int matchShape95(){
 		
    	// debug is set when the first walk touches the glyph top row.
    	int debug=0;
		int tmp_x1=999999;
		int tmp_y1=0;

	    // Returns 95: no modifier, no closed loop, a bottom near the body, and an outline traced
	    // from the leftmost upper point in five phases (right along the top, back left, down the
	    // right, down to the bottom, left along the bottom).
	    if(!(KC_ASP_Ratio>1.3)){
 		if(KC_TM==MODIFIER.NONE.ordinal()&&(KC_row_end==bounds.endRow || KC_row_end <= bounds.bodyEnd+3 )&&KC_CLoop.loopCount-KC_CLoop.concavityCount==0) {
 			// leftmost edge point in the upper third; on a tie the lower row wins
 			for(int y=KC_row_begin-3;y<KC_thirdHeight_Y;y++){
 				// Leftmost edge in the upper third; the range starts three rows above the glyph,
 				// where leftEdgeAt gives -1.
 				int x=leftEdgeAt(y);
 				if(x!=-1 && x<=tmp_x1){
 					tmp_x1=x;
 					tmp_y1=y;
 				}
 			}
 			if(tmp_x1!=999999 && tmp_x1<=KC_thirdWidth_X){
				if(bitmap[tmp_y1][tmp_x1-1]==1) tmp_x1=tmp_x1-1;

				if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, tmp_x1, tmp_y1, (byte)7, true))return 0;
				int j = tracer.stepForward();
				int poi_x1=0,poi_x2=0;
		        while(j == 0) {
		        	if(tmp_x1==tracer.curX && tmp_y1==tracer.curY) return 0;
		        	
		        	// Phase 1 stays at or above the start row and right of the start column, and
		        	// ends at a stroke end right of the two-thirds line.
		        	if(tracer.curY>tmp_y1 || tracer.curX<tmp_x1) return 0;
		        	if(tracer.curY==KC_row_begin){ 
		        		debug=1;
		        	}
		        	
		        	if(tracer.curX>KC_twoThirdWidth_X && countNeighbors(tracer.curX, tracer.curY)==1){
		    			break;
		        	}
		        	j =tracer.stepForward();
		        }
				if(debug==0) return 0;
				poi_x1=tracer.curX;
				poi_x2=tracer.curY;
				// Each phase resets a tracer marker (minX or maxSeenX) to the phase's start so
				// that its drift test measures from there.
				tracer.minX=poi_x1;
				j =tracer.stepForward();
		        while(j == 0) {
		        	if(poi_x1==tracer.curX && poi_x2==tracer.curY) return 0;
		        	// Phase 2 goes back left in the upper half, without drifting more than two
		        	// columns right, to the left third below the top two rows.
		        	if(tracer.curY> KC_halfHeight_Y || tracer.curX>tracer.minX+2) return 0;
		        	
		        	if(tracer.curX<KC_thirdWidth_X+1 && tracer.curY>KC_row_begin+2){
		    			break;
		        	}
		        	j =tracer.stepForward();
		        }
				
		        poi_x1=tracer.curX;
		        poi_x2=tracer.curY;
		        tracer.maxSeenX=poi_x1;
		        j =tracer.stepForward();
		        while(j == 0) {
		        	if(poi_x1==tracer.curX && poi_x2==tracer.curY) return 0;
		        	// Phase 3 goes down without rising and without moving more than two columns
		        	// left of its farthest column, until below the two-thirds line; that farthest
		        	// column must reach the two-thirds line.
		        	if(tracer.curY<poi_x2 || tracer.curX<tracer.maxSeenX-2) return 0;
		        	
		        	if(tracer.curY>KC_twothirdHeight_Y){
		        		break;
		        	}
		        	j =tracer.stepForward();
		        }
				if(tracer.maxSeenX<KC_twoThirdWidth_X) return 0;
		        poi_x1=tracer.curX;
		        poi_x2=tracer.curY;
		        tracer.minX=poi_x1;
		        j = tracer.stepForward();
		        while(j == 0) {
		        	if(poi_x1==tracer.curX && poi_x2==tracer.curY) return 0;
		        	// Phase 4 goes down to the glyph's last row without rising or drifting right.
		        	if(tracer.curY<poi_x2 || tracer.curX>tracer.minX+2) return 0;
		        	
		        	if(tracer.curY==KC_row_end){
		        		break;
		        	}
		        	j = tracer.stepForward();
		        }
		        poi_x1=tracer.curX;
		        poi_x2=tracer.curY;
		        tracer.minX=poi_x1;
		        j = tracer.stepForward();
		        while(j == 0) {
		        	if(poi_x1==tracer.curX && poi_x2==tracer.curY) return 0;

		        	// Phase 5 goes along the bottom, staying in the lower half, to a stroke end in
		        	// the left quarter.
		        	if(tracer.curY<KC_halfHeight_Y || tracer.curX>tracer.minX+2){
		        		return 0;
		        	}
		        	if(tracer.curX<KC_fourthWidth_X && countNeighbors(tracer.curX, tracer.curY)==1){
		        		break;
		        	}
		        	j = tracer.stepForward();

		        }
		        return 95;
 			}
		return 0;
 		}
		return 0;
	    }
		return 0;
    }

    // Returns 96 when the strokes traced from the left edge at a fourth of the height match, otherwise 0.
    private int matchShape96(){

    	// Returns 96: one closed region reaching the bottom and starting below the third line, at
    	// most T_AH as top modifier, and a stroke from the left edge at the quarter line that ends
    	// higher up, right of half width.
    	if(!(KC_ASP_Ratio>1.3)){
    		if(KC_row_end <= bounds.bodyEnd+3 && KC_CLoop.loopCount - KC_CLoop.concavityCount==1 &&
    	    	      KC_TM<=1) {
    			if(KC_CLoop.bboxY+KC_CLoop.bottommost.y<KC_row_end-2||KC_CLoop.bboxY+KC_CLoop.topmost.y<KC_thirdHeight_Y) return 0;
    			int i = KC_fourthHeight_Y;
    			
    			// The start moves right to the end of the ink run on the quarter line.
    			int poi_x4sic=leftEdgeAt(i);
    			if(poi_x4sic==-1) return 0;
    			while(bitmap[i][poi_x4sic + 1] == 1)    				poi_x4sic++;
    	if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, poi_x4sic, i, (byte)3, true))return 0;
            int j = tracer.stepForward();
	        // The first walk must not rise more than one row above its lowest row and must reach
	        // the loop's top row.
	        while(j == 0) {
	        	if(poi_x4sic==tracer.curX && i==tracer.curY) return 0;

	        	if(tracer.curY<tracer.maxSeenY-1) return 0;
	        	if(tracer.curY==KC_CLoop.bboxY+KC_CLoop.topmost.y) break;
				j = tracer.stepForward();
		    }

          		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, poi_x4sic, i, (byte)3, false))return 0;
             j = tracer.stepForward();
	        while(j == 0) {
	        	if(poi_x4sic==tracer.curX && i==tracer.curY) return 0;
	        	// The second walk must not go more than one column left of its leftmost column and
	        	// ends at a stroke end.
	        	if(tracer.curX<tracer.minX-1) return 0;

	        	if(countNeighbors(tracer.curX, tracer.curY)==1) break;
				j = tracer.stepForward();

	        }


	        if(tracer.curX>KC_halfWidth_X && tracer.curY<KC_CLoop.bboxY+KC_CLoop.topmost.y-2) return 96;
            return 0;
    	}
		return 0;
    }
		return 0;
    }

    // Returns 97 when every column reaches into the upper third and a lone stroke runs down the right side, otherwise 0.
    private int matchShape97(){
    	// Returns 97: no loops, a glyph near the body, every column holding ink in the upper
    	// third, and a single stroke running down the right side from the third line to the glyph
    	// bottom.
    	if(!(KC_ASP_Ratio>1.3)){
    		if((KC_row_end == bounds.endRow || KC_row_end <= bounds.bodyEnd+3 ) &&
    			(KC_row_begin == bounds.bodyStart || KC_row_begin >= bounds.bodyStart-3 ) && KC_CLoop.loopCount==0){
    			// A column without ink above the third line rejects the shape.
    			for(int x = KC_col_begin;x<=KC_col_end;x++){
    				int y = KC_row_begin;
    				while(y<KC_thirdHeight_Y){
    					if(bitmap[y][x]==1) break;
    					y=y+1;
    				}
    				if(y==KC_thirdHeight_Y) return 0;
    			}
    			int i=KC_thirdHeight_Y;
    			// Rightmost ink right of half width on the third line.
    			int too_x3si=KC_col_end;
    			while(too_x3si>KC_halfWidth_X && bitmap[i][too_x3si]!=1) too_x3si=too_x3si-1;
    			
    			if(bitmap[i][too_x3si]==0) return 0;
    			
    		while(i <= KC_row_end){
				// Ink three columns left of the stroke rejects; the stroke may move up to two
				// columns left per row.
				if(bitmap[i][too_x3si - 3] == 1)
				    	 return (0);
				if(bitmap[i][too_x3si - 1] == 1)    		   	  too_x3si--;
				
				if(bitmap[i][too_x3si - 1] == 1)    		   	  too_x3si--;
				
				if(bitmap[i][too_x3si] == 0)
					break;
				
				// Any ink left of the stroke on that row rejects.
				for(int j = too_x3si - 1;j >= KC_col_begin;j=j-1)
				    if(bitmap[i][j] == 1)
				    	return 0;        
				// A pixel down-right ends the walk after stepping onto it.
				if(bitmap[i + 1][too_x3si + 1] ==    		   1){
					i=i+1;
					too_x3si++;
				    break;
				}
				i=i+1;
			}
			// The walk must reach the glyph's last row.
			if(i <KC_row_end)    			return(0);
			else{ 
			    return(97);
			}
    				
    		}
    		return 0;
    	}
    	return 0;
    }

    // Returns 98 when the character has two closed loops lying on top of each other, otherwise 0.
    private int matchShape98(){
    	// Returns 98 for two closed regions stacked on top of each other: the lower edge of the
    	// upper one and the upper edge of the lower one must lie within two rows.
    	LoopInfo LG=new LoopInfo();
    	if(KC_ASP_Ratio>0.8)
    		return(0);
    	
    	int start_y = 0;
    	int base_y = 0;

		// The whole box must hold exactly two closed regions.
		runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin+1,0,0,LG);
        if (LG.loopCount - LG.concavityCount != 2) 
        	return 0;
        
		// The box without its last three rows must give exactly one region, the upper one, whose
		// bottom is start_y.
		if(runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin-2,0,0,LG) !=1)
        	return 0 ;
        start_y =KC_row_begin + LG.bottommost.y;

		// The box starting three rows lower gives the lower region, whose top is base_y; the
		// searches reuse LG, whose points are relative to each box.
		if(runRegionDfs(KC_col_begin,KC_row_begin+3,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin-2,0,0,LG) !=1)
        	return 0 ;
        base_y = KC_row_begin + 3 + LG.topmost.y;
        if (Math.abs(base_y-start_y) > 2)
		    return (0);
        return(98);    
    }

      // Returns 99 when a single loop at the top is followed by a lone stroke down the right side, otherwise 0.
      private int matchShape99(){
  		// Returns 99: one loop at the top, touching the top row and the right column and reaching
  		// the third line, then a single stroke down the right side to the glyph bottom; clears the
  		// top modifier.
  		LoopInfo LOOP=new LoopInfo();
    		if(!(KC_ASP_Ratio>1.3)){

        		if(!((KC_row_end == bounds.endRow || KC_row_end <= bounds.bodyEnd+3 ) &&
        			(KC_row_begin == bounds.bodyStart || KC_row_begin >= bounds.bodyStart-3 ))) 
    			return 0;

		runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin+1,0,0,LOOP);
    		if(LOOP.loopCount!=1)return 0;

    		if(!(KC_row_begin+LOOP.topmost.y==KC_row_begin && KC_row_begin+LOOP.bottommost.y>=KC_thirdHeight_Y
    				&& LOOP.bottommost.y-LOOP.topmost.y<=(KC_row_end-KC_row_begin)*3/4
    				&& KC_col_begin+LOOP.leftmost.x<=KC_fourthWidth_X && KC_col_begin+LOOP.rightmost.x==KC_col_end))
    			return 0;

    	// The row just below the loop.
    	int tmp_row = KC_row_begin + LOOP.bottommost.y + 1;
    	int tmp_col = KC_col_end;
    	while (tmp_col > KC_halfWidth_X && bitmap[tmp_row][tmp_col] != 1){
    		tmp_col--;
    	}

    	// No ink right of half width below the loop rejects.
    	if (tmp_col == KC_halfWidth_X){
    		return 0;
    	}
    	    
    	int i, j;
    	i = tmp_row;
    	j = tmp_col;
    	
    	while (i <= KC_row_end) {
    		// The left-side checks skip the last three rows, which allows a foot at the bottom of
    		// the stroke.
    		if(i<KC_row_end-3 && bitmap[i][j-3]==1) return 0;
    		if (bitmap[i][j - 1] == 1) j = j - 1;
    		if (bitmap[i][j - 1] == 1) j = j - 1;
    		if (bitmap[i][j] == 0) break;
    		if (i<KC_row_end-3){
	    		for(int i2=j-1;i2>=KC_col_begin;i2=i2-1)
				    if(bitmap[i][i2] == 1)
				    	return 0;
    		}
    		if(bitmap[i+1][j+1]==1){i++;j++;break;} 
    		i = i + 1;
    	}

    	      	if(i < KC_row_end){
    	      	    return(0);
    	      	}else{
    	    		KC_TM=MODIFIER.NONE.ordinal();
    	      		  return(99);
    	      	}
    		}
    		return 0;
      }	

      // Returns 152 for a left-open character whose outline from the bottom left point matches, otherwise 0.
      private int matchShape152(){

      	// Returns 152 for a left-open glyph whose outline is traced from its bottom-left point
      	// along the bottom, up the right side, back left across the top, and on to a stroke end or
      	// junction; clears the top modifier.
      	int xcoord = -1;
          int base_y = 0;

          if(!(KC_ASP_Ratio>1.5)){
        		if(KC_Left_open && KC_CLoop.loopCount - KC_CLoop.concavityCount <=1) {     		 
              
              // Only the bottom may reach the left quarter: the first row with a left edge in that
              // quarter must lie within two rows of the glyph bottom.
              for(int i = KC_row_begin;i<=KC_row_end;i=i+1){
                  xcoord=leftEdgeAt(i);
                  if(xcoord==-1)  continue;
                  if(xcoord < KC_fourthWidth_X){
                      base_y=i;break;
                  }
              }
              if (xcoord == -1 || xcoord >= KC_fourthWidth_X)
                  return(0);
              
              if (base_y < KC_row_end-2)         
                  return(0);
              
    			if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)5, false))return 0;
    			int j = tracer.stepForward();
		        // First walk along the bottom until it rises more than one row; it must then be
		        // right of half width, with the bottom row reached.
		        while(j == 0) {
		            if(tracer.curX==xcoord && tracer.curY==base_y) return 0;
		            if(tracer.curY<tracer.maxSeenY-1){
		            	break;
		            }
		           	j = tracer.stepForward();

		        }
		        
		        if(tracer.curX<KC_halfWidth_X|| tracer.maxSeenY!=KC_row_end) return 0;
		        
		        int debug1=tracer.curX;
		        int debug2=tracer.curY;
		    		   j = tracer.stepForward();
		    		   
				    // Second walk up the right side to the top row, staying right of half width
				    // and touching the right column.
				    while(j == 0) {
				        if(tracer.curX<KC_halfWidth_X||(tracer.curX==debug1 && tracer.curY==debug2)) return 0;
				        if(tracer.curY==KC_row_begin){
				        	break;
				        }
				       	j = tracer.stepForward();
				    }
				    if(j!=0||tracer.maxSeenX!=KC_col_end||tracer.curX<KC_halfWidth_X) return 0;
				    

		        		debug1=tracer.curX;
		        		debug2=tracer.curY;
				        // Third walk back across the top until it turns right again, which must
				        // happen between two rows below the top and half height.
				        tracer.minX=debug1;
		    		   j = tracer.stepForward();

				    
				    while(j == 0) {
				        if(tracer.curX<KC_fourthWidth_X||(tracer.curX==debug1 && tracer.curY==debug2)) return 0;
				        
				        if(tracer.curX>tracer.minX){
				        	break;
				        }
				       	j = tracer.stepForward();
				    }

    		    if(j!=0||tracer.curY<KC_row_begin+2||tracer.curY>KC_halfHeight_Y) return 0;
    		    
    		    debug1=tracer.curX;
		        debug2=tracer.curY;
		        tracer.minX=debug1;
    		   j = tracer.stepForward();
	    		   
			    // Last walk to a stroke end or junction right of the turn and above the last two
			    // rows.
			    while(j == 0) {
			        if(tracer.curX<debug1-1||(tracer.curX==debug1 && tracer.curY==debug2)) return 0;
			        int neighbors=countNeighbors(tracer.curX, tracer.curY);
			        if(neighbors==1 || neighbors==3) break;
			       	j = tracer.stepForward();
			    }
			    if(j!=0||tracer.curX<=debug1||tracer.curY>KC_row_end-2) return 0;

		        KC_TM=MODIFIER.NONE.ordinal();
              return(152);
        		}
          }

          return(0);
      }

  // Returns 153 when the outline from the upper left edge meets the lower loop as expected, otherwise 0.
  private int matchShape153(){
    	// Returns 153: one or two closed regions, T_E or no top modifier, no kombu. The outline
    	// from the upper-left edge must meet a single lower loop at a junction near its top and
    	// then run along to the right column in the lower half; clears the top modifier.
    	LoopInfo LOOP=new LoopInfo();
      	int start_y = 0;
  		int xcoord = -1;

    		if(!(KC_ASP_Ratio>1.6)&&(KC_TM==0||KC_TM==MODIFIER.T_E.ordinal())&&KC_Kombu==0&&
    			 (KC_CLoop.loopCount-KC_CLoop.concavityCount<=2) && ! (KC_CLoop.loopCount-KC_CLoop.concavityCount==0)) {


          int i = KC_row_begin;
             	
      	// The first row with a left edge in the left third, which must lie in the top quarter and
      	// continue into the row below.
      	while(i <= KC_row_end){
      		xcoord=leftEdgeAt(i);
              	if(xcoord!=-1 && xcoord<KC_thirdWidth_X) break;
      			i=i+1;
      			}
      	if(xcoord==-1||xcoord>=KC_thirdWidth_X){ 
          	return 0;
          	}
	  
  	  if(i>KC_fourthHeight_Y) return 0;
  	  
  	 int base_y = i;			
  	  
  	if( bitmap[base_y+1][xcoord-1]==0 &&
           bitmap[base_y+1][xcoord+0]==0) return(0);
  	
		// A single loop must lie in the left two thirds below the third line; start_y is its top
		// row.
		runRegionDfs(KC_col_begin,KC_thirdHeight_Y-1,KC_twoThirdWidth_X-KC_col_begin,KC_row_end-KC_thirdHeight_Y+2,0,0,LOOP);
		if(LOOP.loopCount != 1)return 0;
		start_y=KC_thirdHeight_Y-1+LOOP.topmost.y;
        
  		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, false))return 0;
      
        int j = tracer.stepForward();
        // One walk leaves the edge to the right above half height.
        while(j == 0) {
        	if(tracer.curX==xcoord && tracer.curY==base_y) return 0;

        	if(tracer.curX>xcoord+1) break;
			j = tracer.stepForward();

        }
        if(j!=0) return 0;
        	
		if(tracer.curY>=KC_halfHeight_Y) return 0;
        
		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, true))return 0;

        j = tracer.stepForward();
        // The other walk drops more than two rows below the start and must by then be two or more
        // columns right of it.
        while(j == 0) {
        	if(tracer.curX==xcoord && tracer.curY==base_y)        	       return(0);
         	if(tracer.curY>base_y+2) break;
			j = tracer.stepForward();

        }
        
        if(j!=0||tracer.curX<xcoord+2) return 0;

		int debug1=tracer.curX;
		int debug2=tracer.curY;

        j = tracer.stepForward();
        while(j == 0) {
        	if(tracer.curX==debug1 && tracer.curY==debug2)
        		return 0;
    		// It then goes down without rising, staying right of the quarter line and at most
    		// three rows below the loop top, until a junction within two rows of the loop top.
    		if(tracer.curX<KC_fourthWidth_X||tracer.curY<debug2||tracer.curY>start_y+3) return 0;
    		
    	if(countJunctionNeighbors(tracer.curX, tracer.curY)>2 && Math.abs(tracer.curY-start_y)<3){
			break;
    	}
			j = tracer.stepForward();

        }
		if(j!=0) return 0;

		if(Math.abs(tracer.curY-start_y)>2) return 0;
		
		debug1=tracer.curX;
		debug2=tracer.curY;

     j = tracer.stepForward();
    // The last part goes to the right column without rising and must end in the lower half.
    while(j == 0) {
    	if(tracer.curX==debug1 && tracer.curY==debug2) return 0;
		if(tracer.curY<debug2) return 0;
		
     	if(tracer.curX==KC_col_end){
			break;
     	}
		j = tracer.stepForward();
     }

    if(j!=0||tracer.curY<KC_halfHeight_Y) return 0;
    
   	KC_TM=MODIFIER.NONE.ordinal();
    
     return(153);			
	
}
return(0);

}

// Returns 154 when the outlines from the upper left and upper right edges close over the lower loop, otherwise 0.
private int matchShape154(){
  	// Returns 154 when the outlines from the upper-left and upper-right points meet above a single
  	// loop in the lower half: both must stay above its top row, and the walk from the right must
  	// come back to the left walk's point; clears the top modifier.
  	LoopInfo LOOP=new LoopInfo();

  	int debug3 = 0;
  	int debug4 = 0;
  	int start_y = 0;

  	int xcoord = -1;
  	int base_y = 0;
  	int j = 0;
      
      if(!(KC_ASP_Ratio>1.6)&&KC_TM==0&&KC_Kombu==0&&
          	 (KC_CLoop.loopCount-KC_CLoop.concavityCount<=2) && ! (KC_CLoop.loopCount-KC_CLoop.concavityCount==0)) {
      					    // Top-left point: first row with a left edge in the left third, which
      					    // must lie in the top quarter.
      					    for(base_y = KC_row_begin; base_y <= KC_row_end; base_y = base_y + 1) {
      					        xcoord = leftEdgeAt(base_y);
      					        if (xcoord != -1 && xcoord < KC_thirdWidth_X) {
      					           break;
      					       }
      					   }
      					   if (xcoord == -1 || xcoord >= KC_thirdWidth_X || base_y>KC_fourthHeight_Y ) return 0;

	    		// The loop search box is inset two columns on each side and covers the lower half.
	    		runRegionDfs(KC_col_begin+2,KC_halfHeight_Y+1,KC_col_end-KC_col_begin-4,KC_row_end-KC_halfHeight_Y,0,0,LOOP);
	    		if(LOOP.loopCount != 1)return 0;
	    		start_y=KC_halfHeight_Y+1+LOOP.topmost.y;

		         if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, true))return 0;
		         j = tracer.stepForward();
		         while(j == 0) {
		         	if(tracer.curX==xcoord && tracer.curY==base_y)
		         		return 0;
		         	if(tracer.curX>xcoord+1) break;
		         	j=tracer.stepForward();
		         }
		         // One direction must turn right within two rows of the glyph top.
		         if(j!=0||tracer.curY-KC_row_begin>2) return 0;

		         if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, false))return 0;
		         j = tracer.stepForward();
		         while(j == 0) {
		         	if(tracer.curX==xcoord && tracer.curY==base_y)
		         		return 0;
		         	if(tracer.curX>xcoord+1) break;
		         	j=tracer.stepForward();
		         }
		         // The other direction must turn right above the loop; that point (debug3, debug4)
		         // is where the right-side walk has to arrive.
		         if(j!=0||tracer.curY>=start_y) return 0;
		         debug3=tracer.curX;
		         debug4=tracer.curY;
        		for (base_y = KC_row_begin; base_y <= KC_row_end; base_y++) {
		            xcoord = rightEdgeAt(base_y);

		            if (xcoord != -1 && xcoord > KC_twoThirdWidth_X) {
		                break;
		            }
		        }
		        // Top-right point: first row with a right edge past the two-thirds line, in the
		        // top quarter, moved left to the start of its run.
		        if(xcoord==-1||xcoord<=KC_twoThirdWidth_X||base_y>KC_fourthHeight_Y)  return 0;
		        while (bitmap[base_y][xcoord-1]==1)
		        	xcoord=xcoord-1;
		    
		        if(xcoord<KC_halfWidth_X)  return 0;
		         if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, false))return 0;
		         
		         j = tracer.stepForward();
		         while(j == 0) {
		         	if(tracer.curX==xcoord && tracer.curY==base_y)
		         		return 0;
		         	if(tracer.curX<KC_halfWidth_X||tracer.curY>start_y) return 0;
		         	if(tracer.curX==KC_col_end) break;
		         	j = tracer.stepForward();
		         }

		         j = tracer.stepForward();
		         while(j == 0) {
		         	if(tracer.curX==xcoord && tracer.curY==base_y)
		         		return 0;
					if(tracer.curY>start_y) return 0;
		         	if(tracer.curX==debug3 && tracer.curY==debug4) break;
		         	j = tracer.stepForward();
		         }
		         
		        // The lowest point of the right-side walk must lie at most one row above the loop
		        // top.
		        if(j!=0||start_y-tracer.maxSeenY>1) return 0;
		        
		        KC_TM=MODIFIER.NONE.ordinal();
		        return(154);
		    
          }
		return(0);

  }

    /**
     * Follows the outline from the upper-left stroke, past the single loop in the
     * middle band, to the right edge near the bottom.
     * @return 156 on a match, else 0
     */
    private int matchTopRightHook() {
        LoopInfo loop = new LoopInfo();
        int ny = -1;
        int nx = -1;
        int count = 0;
        // Needs the top and right open, the bottom and left closed, exactly one closed region, no
        // modifier and no kombu.
        if (KC_ASP_Ratio > 1.6 || KC_TM != 0 || KC_Kombu != 0 || !KC_Top_open || KC_Bottom_open
                || KC_Left_open || !KC_Right_open || (KC_CLoop.loopCount - KC_CLoop.concavityCount) != 1)
            return 0;
        for (int row = KC_row_begin; row <= KC_row_end; row++) {
            ny = row;
            nx = leftEdgeAt(row);
            if (nx != -1 && nx < KC_thirdWidth_X)
                break;
        }
        // The upper-left stroke must start in the left third within the top quarter.
        if (nx == -1 || nx >= KC_thirdWidth_X || ny > KC_fourthHeight_Y)
            return 0;
        // Look for loops in the band between a fourth and two thirds of the height
        runRegionDfs(KC_col_begin, KC_fourthHeight_Y - 1,
                KC_col_end - KC_col_begin,
                KC_twothirdHeight_Y - KC_fourthHeight_Y + 2,
                0, 0, loop);
        if (loop.loopCount == 1) {
            // Loop coordinates are relative to the band, so the band's top row is added back. A
            // band starting at row 9 with topmost.y=5 gives row 14.
            int loop_eY = KC_fourthHeight_Y - 1 + loop.topmost.y;
            if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 7, false))
                return 0; // Went haywire
            // Follow the contour down to a junction level with the loop
            while (tracer.stepForward() == 0) {
                if (tracer.curX == nx && tracer.curY == ny)
                    return 0;
                // The walk fails on moving right of half width, rising above its start row, or
                // dropping more than two rows below the loop top.
                if (tracer.curX > KC_halfWidth_X || tracer.curY < ny || tracer.curY > loop_eY + 2)
                    return 0;
                // A junction has more than two neighbors, and it must lie within one row of the
                // loop's topmost row.
                if (countJunctionNeighbors(tracer.curX, tracer.curY) > 2 &&
                        Math.abs(tracer.curY - loop_eY) < 2)
                    break;
            }
            // Move on along the contour until it has gone more than two pixels to the right
            int tX = tracer.curX;
            int tY = tracer.curY;
            byte step;
            while ((step = tracer.stepForward()) == 0) {
                if (tracer.curX == tX && tracer.curY == tY)
                    return 0;
                if (tracer.curX > tX + 2)
                    break;
            }
            // The turn to the right must lie left of the two-thirds line and within three rows of
            // the glyph bottom.
            if (step != 0 || tracer.curX > KC_twoThirdWidth_X || KC_row_end - tracer.curY > 3)
                return 0;
            tX = tracer.curX;
            tY = tracer.curY;
            // Follow the contour until it reaches the right edge
            while ((step = tracer.stepForward()) == 0) {
                if (tracer.curX == tX && tracer.curY == tY) // Loop detected, indicating impossible traversal
                    return 0;
                if (tracer.curY < KC_twothirdHeight_Y)
                    return 0;
                if (tracer.curX == KC_col_end)
                    break;
            }
            // The last walk reached the right column without rising above the two-thirds line.
            if (step == 0) {
                KC_TM = MODIFIER.NONE.ordinal();
                return 156;
            }
        }
        return 0;
    }

    /**
     * Follows the outline from the upper-left stroke down the left side and along
     * the bottom to the right edge.
     * @return 157 on a match, else 0
     */
    private int matchTopRightHookAlt() {
        int ny = -1;
        int nx = -1;
        // Differs from matchTopRightHook: a tick rejects, the left side may be open, and at most
        // one closed region is allowed.
        if (KC_ASP_Ratio > 1.6 || KC_TM != 0 || KC_Kombu != 0 || KC_Tick > 0 || !KC_Top_open || KC_Bottom_open
                || !KC_Right_open || (KC_CLoop.loopCount - KC_CLoop.concavityCount) > 1)
            return 0;
        // A single loop is allowed only at the top left: touching the glyph top, above half
        // height, starting in the left third.
        if (KC_CLoop.loopCount == 1 && ((KC_CLoop.bboxY + KC_CLoop.topmost.y) != KC_row_begin
                || (KC_CLoop.bboxY + KC_CLoop.bottommost.y) > KC_halfHeight_Y || (KC_CLoop.bboxX + KC_CLoop.leftmost.x) > KC_thirdWidth_X))
            return 0;
        for (int row = KC_row_begin; row <= KC_row_end; row++) {
            ny = row;
            nx = leftEdgeAt(row);
            if (nx != -1 && nx < KC_halfWidth_X)
                break;
        }
        if (nx == -1 || nx >= KC_halfWidth_X || ny > KC_fourthHeight_Y)
            return 0;
        // The stroke has to continue in the row below
        if (bitmap[ny + 1][nx - 1] != 0 || bitmap[ny + 1][nx] != 0) {
            if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 7, true))
                return 0; // Went haywire
            while (tracer.stepForward() == 0) {
                if (tracer.curX == nx && tracer.curY == ny)
                    return 0;
                if (tracer.curX < nx)
                    return 0;
                // The first walk ends more than three rows below the start and must not move left
                // of it.
                if (tracer.curY > ny + 3)
                    break;
            }
            int tX = tracer.curX;
            int tY = tracer.curY;
            // minX is reset to this point so the next walk measures its drift from here.
            tracer.minX = tX;
            byte step;
            while ((step = tracer.stepForward()) == 0) {
                if (tracer.curY < tY || (tracer.curX == tX && tracer.curY == tY))
                    return 0;
                if (tracer.curX > tracer.minX + 1) // The path begins deviating rightwards...
                    break;
            }
            // The descent must stay within two columns of the left column and end in the lower
            // half.
            if (step != 0 || tracer.minX - KC_col_begin > 2 || tracer.curY < KC_halfHeight_Y)
                return 0;
            tX = tracer.curX;
            tY = tracer.curY;
            // Follow the contour until it reaches the right edge
            while ((step = tracer.stepForward()) == 0) {
                if (tracer.curX == tX && tracer.curY == tY) // Loop detected, indicating impossible traversal
                    return 0;
                if (tracer.curY < KC_halfHeight_Y)
                    return 0;
                if (tracer.curX == KC_col_end)
                    break;
            }
            // The walk reached the right column within two rows of the glyph bottom.
            if (step == 0 && KC_row_end - tracer.curY <= 2) {
                KC_TM = MODIFIER.NONE.ordinal();
                return 157;
            }
        }
        return 0;
    }

    /**
     * Traces from the right edge at half height up to the top row.
     */
    private boolean traceCrossBar() {
        int nx, ny = -1;
        // Used by traceStroke, where true gives 158; any top modifier or kombu rejects.
        if (KC_TM != 0 || KC_Kombu != 0)
            return false;
        ny = KC_halfHeight_Y;
        nx = rightEdgeAt(ny);
        // The start must be the right edge at half height within three columns of the right end.
        if (nx == -1 || nx < KC_col_end - 3)
            return false;
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 3, false))
            return false; // Went haywire
        byte step;
        while ((step = tracer.stepForward()) == 0) {
            if (tracer.curX == nx && tracer.curY == ny)
                return false;
            // The first walk fails on reaching the left third, dropping below the start row,
            // dropping more than one row below its highest row, or touching the top row; it ends
            // once it moves more than one column right of its leftmost point.
            if (tracer.curX < KC_thirdWidth_X || tracer.curY > ny ||
                    tracer.curY > tracer.minY + 1 || tracer.curY == KC_row_begin)
                return false;
            if (tracer.curX > tracer.minX + 1) // the path begins deviating rightwards
                break;
        }
        if (step != 0)
            return false;
        int tX = tracer.curX;
        int tY = tracer.curY;
        // Follow the contour up to the top row without moving left or down
        while (tracer.stepForward() == 0) {
            if ((tracer.curX == tX && tracer.curY == tY) ||
                    tracer.curX < tX || tracer.curY > tY)
                return false;
            if (tracer.curY == KC_row_begin)
                break;
        }
        // Both the start and the end must lie more than two columns right of the leftmost column
        // the walk reached.
        if (tracer.startX <= tracer.minX + 2 || tracer.curX <= tracer.minX + 2)
            return false;
        return true;
    }

    /**
     * Checks a tall loop on the left side that reaches the bottom of the body.
     * @return 14 or 43 on a match, else 0
     */
    private int classifyLoopTail() {
        // Needs no tick, no blank top row, a loop that starts below the body top, lies in the left
        // third, is at least half the body tall and ends within two rows of the body end, and some
        // top modifier.
        if (KC_Tick < 1 && !KC_BlankLine_in_TopHalf && ((KC_CLoop.bboxY + KC_CLoop.topmost.y) - KC_body_row_begin) > 0 &&
                ((KC_CLoop.bboxX + KC_CLoop.leftmost.x) <= KC_thirdWidth_X)
                &&
                (KC_CLoop.bottommost.y - KC_CLoop.topmost.y >= (KC_body_row_end - KC_body_row_begin) / 2)
                &&
                (Math.abs((KC_CLoop.bboxY + KC_CLoop.bottommost.y) - KC_body_row_end) < 3)
                && KC_TM != MODIFIER.NONE.ordinal()
        ) {
            // Vertical stroke beside the loop in the top half
            if (countRunsVertical(KC_body_row_begin + 1, KC_halfHeight_Y,
                    KC_CLoop.bboxX + KC_CLoop.rightmost.x + 1) > 0
                    || countRunsVertical(KC_body_row_begin + 1, KC_halfHeight_Y,
                    KC_CLoop.bboxX + KC_CLoop.leftmost.x - 1) > 0) {
                // Ink in a column just right or just left of the loop, in the upper half, gives
                // 14.
                return 14;
            }

            // Otherwise a left stroke found by checkLeftStroke gives 43.
            if (checkLeftStroke())
                return 43;
        }
        return 0;
    }

    /**
     * Classifies characters with a tick mark; tries the Kombu check first, then looks
     * for a stroke in the upper half reaching from the left to the right part.
     */
    private int classifyTickStroke() {
        LoopInfo loop = new LoopInfo();
        boolean found = false;
        boolean seenRightSideIncline = false;
        int run = 0;
        // Needs a tick, a closed bottom, no hook stroke and a top modifier.
        if (KC_Tick == 0 || KC_Bottom_open || KC_LineBreak || KC_TM == MODIFIER.NONE.ordinal())
            return 0;
        // The stroke-feature result is computed once and cached; a match rejects this classifier.
        if (KC_QMarkTopLeft == -1) {
            if (matchStrokeFeatures())
                KC_QMarkTopLeft = 1;
            else KC_QMarkTopLeft = 0;
        }
        if (KC_QMarkTopLeft == 1)
            return 0;
        // A single loop reaching past half width, or starting above half height, rejects.
        if (KC_CLoop.loopCount == 1 && (KC_CLoop.rightmost.x > KC_halfWidth || KC_CLoop.topmost.y < KC_halfHeight))
            return 0;
        // The kombu variant is tried first; its id wins.
        run = classifyTickKombu();
        if (run != 0)
            return run;

        // Scan the upper half for a pixel that has set pixels both in the left
        // fourth and in the right third of the same row
        int nx = KC_col_begin, ny = KC_body_row_begin + 1;
        // Above the third line rows are searched from the left column; below it only right of the
        // third line.
        while (ny < KC_halfHeight_Y) {
            if (ny < KC_thirdHeight_Y)
                nx = KC_col_begin;
            else
                nx = KC_thirdWidth_X + 1;
            while (nx < KC_twoThirdWidth_X) {
                if (bitmap[ny][nx] == 1) {
                int tempNX = KC_col_begin;
                // An ink pixel in the left quarter is joined to the left when the first ink run of
                // that quarter reaches it.
                if (KC_fourthWidth_X < nx)
                    { ; }
                else
                {
                    while (tempNX <= KC_fourthWidth_X) {
                        if (bitmap[ny][tempNX] == 1) {
                            while ((bitmap[ny][tempNX + 1] == 1) && tempNX <= nx)
                                tempNX++;
                            break;
                        }
                        tempNX++;
                    }
                }
                // tempNX >= nx means the pixel belongs to a run that starts at the left, so the
                // scan moves on.
                if (tempNX >= nx)
                    nx++;
                    else
                    {
                    // Otherwise the rightmost run from the right third is followed back; reaching
                    // nx means the pixel is joined on the right, so the scan moves on as well.
                    tempNX = KC_col_end;
                    while (tempNX >= KC_twoThirdWidth_X) {
                        if (bitmap[ny][tempNX] == 1) {
                            while ((bitmap[ny][tempNX - 1] == 1) && tempNX >= nx)
                                tempNX--;
                            break;
                        }
                        tempNX--;
                    }
                    if (tempNX <= nx)
                        nx++;
                    else {
                       // The pixel is joined to neither side, so the stroke is found.
                       found = true;
                        break;
                    }
                }
                }
                else
                nx++;
            }
            if (found)
                break;
            ny++;
        }
        if (found) {
           // The found pixel must lie more than three columns from the left column.
           if (nx - KC_col_begin > 3)
                seenRightSideIncline = true;
        }
        if (found) {
        if (!seenRightSideIncline)
            return 0;
            // Skip down past the stroke found
            ny++;
        // Skips down past the stroke at nx; more than four rows must remain above the body end.
        while (bitmap[ny][nx] == 1 || bitmap[ny][nx-1] == 1 || bitmap[ny][nx+1] == 1)
            ny++;
        if (ny > KC_body_row_end - 4)
            return 0;
        // The lower part is then classified by classifyTickTail.
        return classifyTickTail();
    }
        return 0;
    }

    /**
     * Checks the stroke above the tick and the right edge, and adjusts the top
     * modifier for a Kombu.
     * @return 31, 38 or 42 on a match, else 0
     */
    private int classifyTickKombu() {
        // Returns 31, 38 or 42; TLS counts the steps of the final walk.
        int nx = 0, ny = 0;
        int run = 0;
        int TLS = 0;
        boolean found = false;
        if (KC_QMarkTopLeft == -1) {
            if (matchStrokeFeatures())
                KC_QMarkTopLeft = 1;
            else
                KC_QMarkTopLeft = 0;
        }
        if (KC_Tick == 0 ||
                KC_TM == MODIFIER.NONE.ordinal() ||
                KC_QMarkTopLeft == 1)
            return 0;
        if (KC_CLoop.loopCount == 1 && (KC_CLoop.rightmost.x > KC_halfWidth || KC_CLoop.topmost.y < KC_halfHeight))
            return 0;
        // Finds ink in the tick column within three rows of the body end, or else one or two rows
        // below it.
        nx = KC_Tick_xpos;
        ny = KC_body_row_end;
        while (ny > KC_thirdHeight_Y) {
            if (bitmap[ny][nx] != 1)
                ny--;
            else break;
        }
        if (bitmap[ny][nx] == 1 && (KC_body_row_end - ny) <= 3)
            ;
        else {
            ny = KC_body_row_end + 1;
            if (bitmap[ny][nx] != 1)
                ny++;
        }
        if (bitmap[ny][nx] == 1) {
            // traceUpSimple follows the stroke up to the third line.
            Point anchor = traceUpSimple(nx, ny, KC_thirdHeight_Y);
            // Look above the traced stroke for a gap in its vertical run
            ny = anchor.y - 1;
            nx = anchor.x;
            // A gap in the vertical run above the stroke, inside the body, rejects the shape.
            while (ny > KC_body_row_begin + 1) {
                if (bitmap[ny][nx] == 1 || bitmap[ny][nx - 1] == 1 ||
                        bitmap[ny][nx + 1] == 1) {
                    while (bitmap[ny][nx] == 1 || bitmap[ny][nx - 1] == 1 ||
                            bitmap[ny][nx + 1] == 1)
                        ny--;
                    if (bitmap[ny][nx] == 0 && ny > KC_body_row_begin)
                        found = true;
                }
                if (found)
                    break;
                ny--;
            }
        }
        if (found)
            return 0;
        // From just right of the tick, find the first column with ink in the rows from body_end -
        // 1 to body_end + 2.
        nx = KC_Tick_xpos + 2;     // Start right after the tick-start
        while (nx < KC_col_end - 1) {
            ny = KC_body_row_end + 2;
            while (ny > KC_body_row_end - 2) {
                if (bitmap[ny][nx] != 1) ny--;
                else break;
            }
            if (bitmap[ny][nx] == 1) break;
            nx++;
        }
        if (bitmap[ny][nx] == 0)
            return 0;
        // The walk goes up while it is below the body top and right of the tick, and stops in the
        // upper half once it drops more than one row below its highest row.
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 1, true))
            for (run = tracer.curY; tracer.curY > KC_body_row_begin && tracer.curX > KC_Tick_xpos; ) {
                if (tracer.stepForward() != 0)
                    break;
                TLS++;
                if (tracer.curY < KC_halfHeight_Y && tracer.curY > tracer.minY + 1)
                    break;
            }
        // The highest row must be within two rows of the body top and the walk must end within two
        // rows of it.
        if (Math.abs(tracer.minY - KC_body_row_begin) > 2 || (tracer.curY - tracer.minY) > 2)
            return 0;

        // The segment end is moved to the walk's farthest column when they differ by more than
        // three columns.
        if (Math.abs(KC_col_end - tracer.maxSeenX) > 3) {
            bounds.segEnds.set(KC_cno, tracer.maxSeenX);
            KC_col_end = bounds.segEnds.get(KC_cno);
        }
        // With a kombu and a ring found above the body, the modifier becomes T_E.
        if (KC_Kombu != 0 &&
                KC_T_E_RingTop_Y > 0)
            KC_TM = MODIFIER.T_E.ordinal();
            if (KC_Kombu != 0) {
                // When the kombu starts within four columns of the new end, T_OO maps T_AH or T_OO
                // to T_AH, and T_OOO maps T_AH or T_OOO to T_AAH and T_EH or T_OH to T_OH.
                if (Math.abs(KC_KombuStartX - KC_col_end) < 4) {
                    if (KC_Kombu == MODIFIER.T_OO.ordinal()) {
                        if (KC_TM == MODIFIER.T_AH.ordinal() || KC_TM == MODIFIER.T_OO.ordinal())
                            KC_TM = MODIFIER.T_AH.ordinal();
                        else if (KC_TM == MODIFIER.T_E.ordinal())
                            KC_TM = MODIFIER.T_E.ordinal();
                        else if (KC_TM == MODIFIER.T_EH.ordinal())
                            KC_TM = MODIFIER.T_EH.ordinal();
                    } else if (KC_Kombu == MODIFIER.T_OOO.ordinal()) {
                        if (KC_TM == MODIFIER.T_AH.ordinal() || KC_TM == MODIFIER.T_OOO.ordinal())
                            KC_TM = MODIFIER.T_AAH.ordinal();
                        else if (KC_TM == MODIFIER.T_EH.ordinal() || KC_TM == MODIFIER.T_OH.ordinal())
                            KC_TM = MODIFIER.T_OH.ordinal();
                    }
                } else {
                    // Otherwise T_OO keeps T_OO for T_AH or T_OO, and T_OOO gives T_OOO or T_OOH.
                    if (KC_Kombu == MODIFIER.T_OO.ordinal()) {
                        if (KC_TM == MODIFIER.T_AH.ordinal() || KC_TM == MODIFIER.T_OO.ordinal())
                            KC_TM = MODIFIER.T_OO.ordinal();
                    } else if (KC_Kombu == MODIFIER.T_OOO.ordinal()) {
                        if (KC_TM == MODIFIER.T_AH.ordinal() || KC_TM == MODIFIER.T_OOO.ordinal())
                            KC_TM = MODIFIER.T_OOO.ordinal();
                        else if (KC_TM == MODIFIER.T_EH.ordinal() || KC_TM == MODIFIER.T_OOH.ordinal())
                            KC_TM = MODIFIER.T_OOH.ordinal();
                    }
                }
                // A very small left opening gives 31, whether or not there is a kombu.
                if (KC_very_small_opening_leftside)
                    return 31;
                return 38;
            }
        if (KC_very_small_opening_leftside)
            return 31;
        return 42;
    }


    /**
     * Checks the lower part of a character with a tick mark.
     * @return 44 or 34 for tick 1, 17 or 35 for tick 2 and 3, else 0
     */
    private int classifyTickTail() {
        // tailWidth holds the id to return (44 or 34) for tick 1.
        int tailWidth = 0;
        int nx = -1;
        int ny = KC_halfHeight_Y + 1;
        // The start is the first row below half height with a left edge in the left third.
        while (ny < KC_body_row_end - 2) {
            nx = leftEdgeAt(ny);
            if (nx != -1 && nx < KC_thirdWidth_X)
                break;
            ny++;
        }
        if (nx == -1 || nx >= KC_thirdWidth_X)
            return 0;
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 7, false)) {
            while (true) {
                if (tracer.stepForward() != 0)
                    break;
                // The walk ends two columns left of the tick; it fails on returning to the start
                // or rising above the start row.
                if (tracer.curX == KC_Tick_xpos - 2)
                    break;
                if (tracer.curX == nx && tracer.curY == ny)
                    return 0;
                if (tracer.curY < ny)
                    return 0;
            }
        }
        // The walk must end within one row of the body end.
        if (tracer.curY < KC_body_row_end - 1) // the lower-left corner doesn't end very close to the bottom of the char
            return 0;
        if (KC_Tick == 1) {
        nx = -1;
        ny = KC_halfHeight_Y + 1;
        while (ny < KC_body_row_end - 2) {
            nx = rightEdgeAt(ny);
            if (nx != -1 && nx > KC_twoThirdWidth_X)
                    break;
            ny++;
        }
        byte count = 0;
        // For tick 1 a walk from the right side in the lower half looks for a junction; it stays
        // right of the tick and above the body end, and does not rise.
        if (nx != -1 && nx > KC_twoThirdWidth_X && tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny,
                (byte) 3, true)) {
            count = countJunctionNeighbors(tracer.curX, tracer.curY);
            while (count < 3 && tracer.curX > KC_Tick_xpos + 3 &&
                    tracer.curY < KC_body_row_end && tracer.prevY <= tracer.curY &&
                    tracer.stepForward() == 0) {
                count = countJunctionNeighbors(tracer.curX, tracer.curY);
                if (count > 2)
                    break;
            }
        }
        // A junction gives 44; without one the result is 34.
        if (count > 2)
            tailWidth = 44;
        else
            tailWidth = 34;
    }
    else if (KC_Tick == 2 || KC_Tick == 3) {
        // Follow the right stroke upwards from near the bottom
        nx = KC_col_end;
        // For ticks 2 and 3 the right stroke is followed up from two rows above the body end; if
        // it lies only at the tick column, the shape is rejected.
        ny = KC_body_row_end - 2;
        while (bitmap[ny][nx] == 0 && nx > KC_Tick_xpos)
            nx--;
        if (nx == KC_Tick_xpos)
            return 0;
        int maxX = nx, minX = nx;
        ny--;
        // On each row the walk tries the same column, then one right, then one left, and slides
        // right along the run; maxX keeps the farthest column.
        while (ny > KC_body_row_begin) {
            if (bitmap[ny][nx] == 0)
                nx++;
            if (bitmap[ny][nx] == 0)
                nx -= 2;
            if (bitmap[ny][nx] == 0)
                break;
            while (bitmap[ny][nx + 1] == 1)
                nx++; //right
            if (maxX < nx)
                maxX = nx;
            ny--;
        }
        int diff = 0;
        // A stroke that reaches within three rows of the body top, ends within one column of its
        // farthest column, and moved right from its start gives 17; otherwise 35.
        if (ny - KC_body_row_begin < 3 && maxX - nx < 2 && nx > minX)
            diff = 2;
        // The segment end is pulled in to the top of the stroke when it lies more than five
        // columns left of it.
        if (KC_col_end - nx > 5) {
            bounds.segEnds.set(KC_cno, nx);
            KC_col_end = bounds.segEnds.get(KC_cno);
        }
        if (diff > 1)
            return 17;
        else
            return 35;
    }
    else
        return 0;
        return tailWidth;
    }

    /**
     * Traces the stroke that starts at the lower right corner upwards.
     * @return the largest x reached, or 0 when nothing fits
     */
    private int traceRightEdge() {
        int ny, nx = 0;
        // Searches the three bottom rows for ink between the segment end and the modifier end that
        // has more than one neighbour.
        for (ny = KC_body_row_end; ny > KC_body_row_end - 3; ny--) {
            nx = KC_col_end;
            while (nx <= KC_col_end_with_mod) {
                if (bitmap[ny][nx] != 1 || nx >= OCRServer.blockWidth - 1 ||
                        countNeighbors(nx, ny) <= 1)
                    nx++;
                else break;
            }
            if (nx <= KC_col_end_with_mod && bitmap[ny][nx] == 1)
                break;
        }
        if (nx > KC_col_end_with_mod || bitmap[ny][nx] == 0)
            return 0;
        int mY = ny;
        ny -= 2;
        // A first walk of up to three rows up gives a better start point; returning to the start
        // gives 0.
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, mY,
                (byte) 1, true))
            return 0;
        while (tracer.curY > mY - 3 && tracer.stepForward() == 0) {
            if (tracer.curY == mY && tracer.curX == nx)
                return 0;
        }
        int startY = tracer.curY;
        int startX = tracer.curX;
        int numSteps = 0;
        if (!tracer.traceFrom(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, startX, startY))
            return 0;
        // The second trace must take at least five steps before reaching the body top; its
        // farthest column is the result.
        while (tracer.curY > KC_body_row_begin && tracer.stepForward() == 0)
            numSteps++;
        if (numSteps < 5)
            return 0;
        return tracer.maxSeenX;
    }

    /**
     * Returns 33 or 45 for a glyph whose lower-left stroke reaches the bottom, whose underside
     * rises to a top stroke and comes down again, and whose last walk reaches up near the top.
     */
    private int classifyTopStroke(){
	int ret = 0;
	int p_x = -1;
	int p_y = -1;
	int i_y;
	// The first row from half height with a left edge in the left quarter; a row without ink (-1)
	// also ends the loop and is rejected below.
	for(i_y=KC_halfHeight_Y ; i_y<=KC_body_row_end+1 ; i_y++){
	    p_x = leftEdgeAt(i_y);
	    if (p_x < KC_fourthWidth_X) {
		break;
	    }
	}
	p_y = i_y;
	if (p_x == -1 || p_x > KC_fourthWidth_X) {
	    return 0;
	}
	if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, p_x, p_y, ((byte)7), false))
	    return 0;
	// The first walk must stay in the left half and reach within one row of the body end.
	while (true) {
	    ret = tracer.stepForward();
	    if (ret != 0) {
		break;
	    } else if (tracer.curY == p_y && tracer.curX == p_x) {
		break;
	    }
	    if (tracer.curX > KC_halfWidth_X) {
		return 0;
	    }
	}
	if (tracer.maxSeenY < KC_body_row_end - 1) {
	    return 0;
	}
	p_x = tracer.curX;
	p_y = tracer.curY;
	// From the end of the walk, move down to the bottom of the ink column.
	while (bitmap[p_y + 1][p_x] == 1) {
	    p_y += 1;
	}
	if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, p_x, p_y, ((byte)5), false))
	    return 0;
	while (true) {
	    ret = tracer.stepForward();
	    if (ret != 0) {
		break;
	    } else if (tracer.curY == p_y && tracer.curX == p_x) {
		return 0;
	    }
	    // The second walk ends once it drops more than one row below its highest row; it fails
	    // right of the two-thirds line or within two rows of the body top.
	    if (tracer.curY > tracer.minY + 1)
		break;
	    if (tracer.curX > KC_twoThirdWidth_X || tracer.curY < KC_body_row_begin + 2) {
		return 0;
	    }
	}
	// The highest point must lie above body_end minus a quarter of the body.
	if (tracer.minY > (KC_body_row_end - KC_fourthHeight)) {
	    return 0;
	}
	p_x = tracer.prevX;
	p_y = tracer.prevY;
	// maxSeenY is reset so the next walk's rise test measures from this point.
	tracer.maxSeenY = p_y;
	while (true) {
	    ret = tracer.stepForward();
	    if (ret != 0) {
		break;
	    } else if (tracer.curY == p_y && tracer.curX == p_x) {
		return 0;
	    }
	    // The third walk must not move left of its start minus 1, past the right column, or above
	    // the third line, and ends near the bottom or on rising more than one row.
	    if (tracer.curX < p_x - 1 || tracer.curX > KC_col_end || tracer.curY < KC_thirdHeight_Y) {
		return 0;
	    }
	    if (tracer.curY > KC_body_row_end - 2) {
		break;
	    }
	    if (tracer.curY < tracer.maxSeenY - 1)
		break;
	}
	if (tracer.maxSeenY < KC_body_row_end - 2) {
	    return 0;
	}
	p_x = tracer.curX;
	p_y = tracer.curY;
	Point pt = new Point();
	// A pixel with exactly one neighbour is replaced by that neighbour before climbing to the top
	// of its run.
	if (findNeighbor(p_x, p_y, pt) == 1) {
	    p_x = pt.x;
	    p_y = pt.y;
	}
	while (bitmap[p_y - 1][p_x] == 1) {
	    p_y -= 1;
	}
	if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, p_x, p_y, ((byte)1), true))
	    return 0;
	p_x = tracer.curX;
	p_y = tracer.curY;
	tracer.minY = p_y;
	while (true) {
	    ret = tracer.stepForward();
	    if (ret != 0) {
		break;
	    } else if (tracer.curY == p_y && tracer.curX == p_x) {
		break;
	    }
	    if (tracer.curX < KC_halfWidth_X || tracer.curX > KC_col_end + 1) {
		break;
	    }
	}
	// The last walk's highest row must lie above body_end minus a quarter of the body minus 1.
	if (tracer.minY > (KC_body_row_end - KC_fourthHeight - 1)) {
	    return 0;
	}
	// Ending within two rows of the body top and left of half width gives 33; otherwise 45.
	if (tracer.curY < KC_body_row_begin + 2
	    && tracer.curX < KC_halfWidth_X) {
	    return 33;
	}
	return 45;
    }

    /**
     * Returns 46 for a glyph with two closed regions (with or without the ring loops above the
     * body): two rows below half height each have ink in the first three columns followed by
     * exactly two more runs, and one tall region remains in the body.
     */
    private int detectTwoDotPattern() {
	int dot_x;
	int dot_y;
	LoopInfo LC = new LoopInfo();
	int colBegin = KC_col_begin;
	int colEnd = KC_col_end;
	// Either two closed regions in total, or two after subtracting the loops found above the body.
	if (KC_CLoop.loopCount - KC_CLoop.concavityCount == 2 || KC_CLoop.loopCount - KC_CLoop.concavityCount - KCShiraLoopCount == 2) {
	    ;
	} else {
	    return 0;
	}
	dot_x = colBegin;
	dot_y = KC_halfHeight_Y + 2;
	while (dot_x < colBegin + 3 && bitmap[dot_y][dot_x] != 1) {
	    dot_x++;
	}
	if(bitmap[dot_y][dot_x]==0){
	    return 0;
	}
	// countRunsHorizontal does not count the run under its start, so 2 here means three runs in
	// the row. Example: 1100110011 from dot_x gives 2.
	if(countRunsHorizontal(dot_x,colEnd,KC_halfHeight_Y+2)!=2){
	    return 0;
	}
	dot_x = colBegin;
	dot_y = KC_halfHeight_Y + 3;
	while (dot_x < colBegin + 3 && bitmap[dot_y][dot_x] != 1) {
	    dot_x++;
	}
	if(bitmap[dot_y][dot_x]==0){
	    return 0;
	}
	if(countRunsHorizontal(dot_x,colEnd,KC_halfHeight_Y+3)!=2){
	    return 0;
	}
	// The region search starts two rows into the body; the single region found must be taller than
	// half the body plus 1.
	runRegionDfs(colBegin, KC_body_row_begin + 2, colEnd - colBegin - 2, KC_body_row_end - KC_body_row_begin, 0, 0, LC);
	if ((LC.loopCount - LC.concavityCount == 1) && (LC.bottommost.y - LC.topmost.y > (KC_body_row_end - KC_body_row_begin) / 2 + 1)) {
	    // Shifting the box three columns right must still leave one region.
	    runRegionDfs(colBegin + 3, KC_body_row_begin + 2, colEnd - colBegin - 2, KC_body_row_end - KC_body_row_begin, 0, 0, LC);
	    if ((LC.loopCount - LC.concavityCount == 1)) {
		// Without a modifier and with one ring loop above, T_E is stored.
		if((KC_TM==MODIFIER.NONE.ordinal()) && (KCShiraLoopCount==1)){
		    KC_TM = MODIFIER.T_E.ordinal();
		}
		return 46;
	    }
	}
	return 0;
    }
	
    /**
     * Returns true for a ring shape only with no tick and a top modifier; checkTickRing's true
     * gives id 43 in classifyMultiLoop.
     */
    private boolean checkTickRing(){
	boolean ct_f=false;
	LoopInfo lc = new LoopInfo();
	int cnt_buf=0;
	int i_y=0;
	int i_x=0;
	int buff_backup_x=0;
	int buff_backup_y=0;
	int zero_x=0;
	if(KC_Tick!=0){
	    return ct_f;
	}
	if(KC_TM!=MODIFIER.NONE.ordinal()){
	    int col_begin=KC_col_begin;
	    int col_end=KC_col_end;
	    int row_begin=0;
	    if(KC_T_E_RingTop_Y>0){
		row_begin=KC_T_E_RingTop_Y+1;
	    }else{
		row_begin=KC_body_row_begin-2;
	    }
	    // The first search starts below the ring when there is one, otherwise two rows above the
	    // body.
	    runRegionDfs(col_begin, row_begin, col_end - col_begin - 1, KC_body_row_end - KC_body_row_begin, 0, 0, lc);
	    cnt_buf=lc.loopCount-lc.concavityCount;
	    if(cnt_buf==1||cnt_buf==2){
		ct_f=true;
	    }
	    // clear the pixel at the loop's left point for the second scan, restored right after
	    if(ct_f){
		// The region scan reports leftmost relative to its origin, so row_begin and col_begin are
		// added back to get bitmap coordinates.
		buff_backup_y=row_begin+lc.leftmost.y;
		buff_backup_x=col_begin+lc.leftmost.x;
		// Clearing the loop's leftmost pixel opens that loop for the second search; the pixel is
		// set back right after it.
		bitmap[buff_backup_y][buff_backup_x]=0;
	    }
			
	    // The second search covers the body from two rows above its top to one row below its end.
	    runRegionDfs(col_begin, KC_body_row_begin - 2, col_end - col_begin + 1, KC_body_row_end - KC_body_row_begin + 3, 0, 0, lc);
	    if(ct_f){
		bitmap[buff_backup_y][buff_backup_x]=1;
	    }
	    // The second scan starts at KC_body_row_begin - 2, hence the -2 when turning topmost and
	    // bottommost into rows. It must find one loop of at least 15 pixels whose bottom is within 3
	    // rows of the body end and whose top is not below half height.
	    if(lc.loopCount-lc.concavityCount!=1||lc.largestLoopSize<15||(KC_body_row_end-(KC_body_row_begin-2+lc.bottommost.y))>3||(KC_body_row_begin-2+lc.topmost.y)>(KC_halfHeight_Y)){
		return false;
	    }
	    // The single loop must be at least 15 pixels, end within three rows of the body end and
	    // start at or above half height.
	    ct_f=true;
	    zero_x=KC_col_begin+lc.rightmost.x;
	    // No right edge in the top half may lie right of the loop's right point; lc's points are
	    // relative to the search box, which starts at KC_col_begin.
	    for(i_y = KC_body_row_begin + 1; i_y< KC_halfHeight_Y ; i_y++){
		i_x=rightEdgeAt(i_y);
		if(i_x > zero_x){
		    ct_f=false;
		    break;
		}
	    } 	
	}
	return ct_f;
    }
	
    /**
     * True when the leftmost point in the upper part of the body, in the left third, continues
     * downward (ink below or below-left). With T_E, a walk from that point must first leave
     * without touching the ring top row or drifting left.
     */
    private boolean checkLeftStroke(){	
	boolean result = false;
	int p_x=-1;
	int p_y=-1;
	int left_min=999999;
	int up_min=-1;
	int i_y=KC_body_row_begin-1;
	// The strictly leftmost edge wins; ties keep the higher row.
	while (i_y < KC_thirdHeight_Y) {
	    p_x = leftEdgeAt(i_y);
	    if (p_x != -1) {
		if (p_x < KC_thirdWidth_X) {
		    if(p_x < left_min){
			left_min = p_x;
			up_min = i_y;
		    }
		}
	    }
	    i_y = i_y + 1;
	}
	if (up_min == -1) {
	    return result;
	}
	p_x = left_min;
	p_y = up_min;
	// Moves to the left end of the ink run.
	while (bitmap[p_y][p_x - 1] == 1) {
	    p_x -= 1;
	}
	if (KC_TM == MODIFIER.T_E.ordinal()) {
	    if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, p_x, p_y, ((byte)7), true) == false) {
		return result;
	    }
	    while (true) {
		byte ret = tracer.stepForward();
		if (ret != 0)
		    break;
		if (tracer.curX == p_x && tracer.curY == p_y) {
		    return result;
		}
		// Reaching the ring's top row or moving more than one column left of the leftmost point
		// seen rejects.
		if (tracer.curY == KC_T_E_RingTop_Y || tracer.curX < tracer.minX - 1) {
		    return result;
		}
		if (tracer.curY > tracer.minY)
		    break;
	    }
	}
	// The test uses the moved start point, not the end of the walk.
	if (bitmap[p_y][p_x] != 0 && (bitmap[p_y+1][p_x] != 0 || bitmap[p_y+1][p_x-1] != 0 )) {
	    result =true;
	}
	return result;
    }

    /**
     * Needs a top modifier, a loop in the top-left part of the glyph, and exactly one loop of at
     * least six pixels in the lower part; then clears KC_DownTick_xpos and returns true.
     */
    private boolean checkDownTick(){
	boolean result = false;
	LoopInfo lc = new LoopInfo();
	if(KC_TM==MODIFIER.NONE.ordinal()){
	    return result;
	}
	// The upper box covers about half the width and half the height from two rows below the glyph
	// top.
	int loop_count=runRegionDfs(KC_col_begin, KC_row_begin + 2, (KC_col_end - KC_col_begin) / 2 + 2, (KC_body_row_end - (KC_row_begin + 2)) / 2 + 2, 0, 0, lc);
	if(loop_count==0){
	    return result;
	}
	loop_count=runRegionDfs(KC_col_begin + 2, KC_halfHeight_Y - 1, KC_col_end - KC_col_begin + 1, KC_body_row_end - KC_halfHeight_Y + 4, 0, 0, lc);
	if(!(loop_count==1&&lc.largestLoopSize>=6)){
	    return result;
	}
	result=true;
	KC_DownTick_xpos=-1;
	return result;
    }
	
    /**
     * Returns 3 or 0. The glyph needs one closed region starting at or below the quarter line; the
     * outline from the top-left must go down and back up to the top row, dip once right of the
     * quarter line, and then reach the glyph's last row.
     */
    private int classifyLoopTail2(){
	int ret = 0;
	boolean rede_f=false;
	int p_x=-1;
	int p_y=-1;
	int s_x=-1;
	int s_y=-1;
	int dx=-1;
	int dy=-1;
	int p_x2=-1;
	int p_y2=-1;
	if(KC_CLoop.loopCount-KC_CLoop.concavityCount==1&&(KC_CLoop.bboxY+KC_CLoop.topmost.y>=KC_fourthHeight_Y)){
	    ;
	}else{
	    return ret;
	}
	p_y=KC_body_row_begin;
	p_x = leftEdgeAt(p_y);
	// The top-left point of the body must not be a stroke end (exactly one junction neighbour);
	// the next row is tried once.
	if (p_x == -1 || countJunctionNeighbors(p_x,p_y)==1) {
	    p_y+=1;
	    p_x=leftEdgeAt(p_y);
	    if (p_x == -1 || countJunctionNeighbors(p_x,p_y)==1) {
		return ret;
	    }
	}
	// Two rows lower, the left edge must lie in the left third.
	s_y = p_y + 2;
	s_x = leftEdgeAt(s_y);
	if (s_x == -1 || s_x > KC_thirdWidth_X) {
	    return ret;
	}
	if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, s_x, s_y, ((byte)7), false)) {
	    while (true) {
		byte ret_1 = tracer.stepForward();
		if (ret_1 != 0) {
		    break;
		} else if (tracer.curX == s_x && tracer.curY == s_y)
		    break;
		// The first walk must stay in the left half and above the two-thirds line, and must go
		// down below its start.
		if (tracer.curX > KC_halfWidth_X || tracer.curY > KC_twothirdHeight_Y) {
		    ret = 0;
		    return ret;
		}
	    }
	    if (tracer.maxSeenY < s_y) {
		return ret;
	    }
	}
	// The second walk goes up to the top row p_y, staying left of the two-thirds line and above
	// half height.
	if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, s_x, s_y, ((byte)7), true) == true) {
	    while (true) {
		byte ret_1 = tracer.stepForward();
		if (ret_1 != 0) {
		    break;
		} else if (tracer.curX == s_x && tracer.curY == s_y) {
		    return ret;
		}
		if (tracer.curX > KC_twoThirdWidth_X || tracer.curY > KC_halfHeight_Y) {
		    return ret;
		}
		if (tracer.curY == p_y) {
		    break;
		}
	    }
	    if (tracer.curY != p_y) {
		return ret;
	    }
	}
	while (true) {
	    byte ret_1 = tracer.stepForward();
	    if (ret_1 != 0) {
		break;
	    }
	    if (tracer.curX == tracer.startX && tracer.curY == tracer.startY) {
		return ret;
	    }
	    if (tracer.curX > KC_col_end - 3 || tracer.curY > KC_halfHeight_Y) {
		return ret;
	    }
	    // rede_f is set once the walk has gone below p_y right of the quarter line; coming back to
	    // p_y after that ends this phase.
	    if (tracer.curX > KC_fourthWidth_X && tracer.curY > p_y) {
		rede_f = true;
	    }
	    if (rede_f == true && tracer.curY == p_y) {
		break;
	    }
	}
	if (rede_f != true || tracer.curY != p_y) {
	    return ret;
	}
	p_x2 = tracer.curX;
	p_y2 = tracer.curY;
	while (true) {
	    byte ret_1 = tracer.stepForward();
	    if (ret_1 != 0) {
		break;
	    }
	    if (p_x2 == tracer.curX && p_y2 == tracer.curY) {
		return ret;
	    }
	    if (tracer.curX < KC_halfWidth_X) {
		return ret;
	    }
	    // Below the loop's top row minus 1, a junction ends this phase.
	    if (tracer.curY > KC_CLoop.bboxY + KC_CLoop.topmost.y - 1)
	    {
		int checkCount = countJunctionNeighbors(tracer.curX, tracer.curY);
		if (checkCount > 2) {
		    break;
		}
	    }
	}
	// The farthest column must be within two of the right end and the junction within two of the
	// loop's right point.
	if (KC_col_end - tracer.maxSeenX > 2 || Math.abs(tracer.curX - KC_CLoop.bboxX - KC_CLoop.rightmost.x) > 2) {
	    return ret;
	}
	dx = tracer.curX;
	dy = tracer.curY;
	l0: while (true) {
	    byte ret_1 = tracer.stepForward();
	    if (ret_1 != 0) {
		return ret;
	    }
	    if (tracer.curX == dx && tracer.curY == dy) {
		break l0;
	    }
	    if (tracer.curX < KC_thirdWidth_X)
		return ret;
	    // Reaching the glyph's last row while staying right of the third line gives 3.
	    if (tracer.curY == KC_row_end) {
		ret = 3;
		return ret;
	    }
	}
	return ret;

    }

    /**
     * Returns 3, 23, 47, 15 or 0. A single closed region in the lower half, started from the
     * bottom row's left edge, is needed first; then either the top-stroke walk (no modifier and
     * ink rising above half height) or the right-edge checks are run.
     */
    private int classifyRightStroke(){
	int ret = 0;
	int p_x=-1;
	int p_y=-1;
	int hookTopY = 0;
	int topY = 0;
	int lowY = 0;
	LoopInfo lc =new LoopInfo();
	p_x = KC_col_begin;
	p_y = KC_body_row_end;
	p_x = leftEdgeAt(p_y);
	if (!(p_x == -1 || p_x > KC_twoThirdWidth_X)) {
	    // The loop search starts at the bottom row's left edge, given relative to the lower-half
	    // box.
	    runRegionDfs(KC_col_begin, KC_halfHeight_Y, KC_col_end - KC_col_begin, KC_body_row_end - KC_halfHeight_Y + 1, p_x - KC_col_begin, p_y - KC_halfHeight_Y, lc);
	    if (!(lc.loopCount - lc.concavityCount != 1 || lc.largestLoopSize < 6))
	    {
		p_x = KC_col_begin;
		p_y = KC_halfHeight_Y + lc.leftmost.y;
		// On the loop's leftmost row, looks for ink left of the loop; ink found there that is not
		// isolated stops the method.
		while (p_x < KC_col_begin + lc.leftmost.x && bitmap[p_y][p_x] != 1) {
		    p_x += 1;
		}
		if (!(p_x < KC_col_begin + lc.leftmost.x && !isIsolatedPixel(p_x, p_y)))
		{
		    topY = KC_body_row_begin;
		    lowY = KC_body_row_end;
		    hookTopY = 0;
		    // For each column up to a quarter width from the right end, the first ink row from the
		    // body top is found; hookTopY counts columns inked on the top row, and topY keeps the
		    // deepest first ink row. An empty column ends the scan.
		    for (int scan = KC_col_begin + 2, col_end = KC_col_end - KC_fourthWidth; scan < col_end; scan++) {
			int p_y_2;
			for (p_y_2 = KC_body_row_begin; p_y_2 < lowY; p_y_2++) {
			    if (bitmap[p_y_2][scan] == 1) {
				if (p_y_2 == KC_body_row_begin) {
				    hookTopY++;
				}
				break;
			    }
			}
			if (topY < p_y_2) {
			    if (p_y_2 != lowY) {
				topY = p_y_2;
			    } else if (bitmap[p_y_2][scan] == 1) {
				topY = p_y_2;
			    }
			}
			if (p_y_2 == lowY) {
			    break;
			}
		    }
		    // With no modifier and the deepest first ink above half height, the top-stroke walk is
		    // tried when at least four columns touch the top row.
		    if (KC_TM == 0 && topY - KC_body_row_begin < KC_halfHeight_Y - KC_body_row_begin) {
			if (hookTopY >= 4) {
			    p_y = KC_body_row_begin;
			    p_x = KC_col_begin;
			    // The walk goes across the top two rows to the right and then down the right side
			    // along its left border.
			    for (; p_x < KC_halfWidth_X; p_x++) {
				if (bitmap[p_y][p_x] != 0)
				    break;
			    }
			    if (p_x != KC_halfWidth_X) {
				for (p_y+=1; p_x < KC_halfWidth_X + 1; p_x++) {
				    if (bitmap[p_y][p_x] != 0)
					break;
				}
				if (p_x != KC_halfWidth_X + 1) {
				    for (p_x += 1, p_y-=1; p_x < KC_col_end - 2; p_x++) {
					if (bitmap[p_y][p_x] != 0)
					    break;
				    }
				    if (bitmap[p_y][p_x] != 0) {
					for (; bitmap[p_y][p_x+1] == 1; p_x++) {
					    ;
					}
					p_y+=1;
					for (; p_y < KC_body_row_end; p_y++) {
					    if (bitmap[p_y][p_x-1] == 1) {
						break;
					    } else if (bitmap[p_y][p_x] == 0) {
						p_x += 1;
					    }
					    if (bitmap[p_y][p_x] == 0) {
						break;
					    }
					    while (p_x < KC_col_end - 2) {
						if (bitmap[p_y+1][p_x-1] == 1 || bitmap[p_y+1][p_x] == 1) {
						    break;
						} else if (bitmap[p_y][p_x + 1] == 0) {
						    break;
						}
						p_x += 1;
					    }
					}
					p_y -= 1;
					// Ending on ink at or below the quarter line: within two columns of the right
					// end gives 3; otherwise ink two columns further right within four rows of the
					// body top gives 23.
					if ( bitmap[p_y][p_x] != 0 && p_y >= KC_fourthHeight_Y) {
					    if (p_x >= KC_col_end - 2) {
						ret = 3;
						return ret;
					    }
					    p_x += 2;
					    while (bitmap[p_y][p_x] == 0 && p_y > KC_body_row_begin) {
						p_y -= 1;
					    }
					    if (bitmap[p_y][p_x] == 1 && p_y - KC_body_row_begin < 4) {
						ret = 23;
						return ret;
					    } else {
						return 0;
					    }
					}
				    }
				}
			    }
			}
		    } else {
			// Otherwise, with tick 0 or 1, the right edges of the inner rows are examined.
			if (KC_Tick <= 1) {
			    int multipointCount = 0;
			    boolean discriminateF = false;
			    p_x = KC_col_end;
			    for (p_y = KC_body_row_begin + 3; p_y < KC_body_row_end - 2; p_y++) {
				// Each row needs ink in its last five columns, or the method returns 0.
				for (p_x = KC_col_end; p_x > KC_col_end - 5 && bitmap[p_y][p_x] != 1; p_x--) {
				    ;
				}
				if (bitmap[p_y][p_x] == 0) {
				    return 0;
				}
				// More than one row with more ink one to three columns left of the edge rejects.
				if (bitmap[p_y][p_x - 1] == 1 || bitmap[p_y][p_x - 2] == 1 || bitmap[p_y][p_x - 3] == 1) {
				    multipointCount++;
				}
				// A right-edge pixel with more than two neighbours gives 47.
				if (countNeighbors(p_x,p_y) > 2) {
				    discriminateF = true;
				}
			    }
			    if (multipointCount > 1) {
				return 0;
			    }
			    if (discriminateF == true) {
				KC_DownTick_xpos=-1;
				ret = 47;
				return ret;
			    }
			    int pc=0;
			    // At least two rows in the upper half whose left edge lies left of half width give
			    // 15.
			    for(int p_y_2 = KC_body_row_begin + 2; p_y_2 < KC_halfHeight_Y; p_y_2++){
				if(KCLeftEdgePoint[p_y_2-KC_row_begin]<KC_halfWidth_X){
				    pc++;
				}
			    }
			    if(pc>=2){
				ret = 15;
			    }
			}else{
			    return 0;
			}
		    }
		}
	    }
	}
	return ret;
    }
	

    /**
     * Returns 22 or 39. The segment end is narrowed to the loop's right point to find a right
     * stroke with traceRightEdge, and a second trace then starts right of the loop. The found
     * column becomes the new segment end, the next segment is merged when it ends there, and the
     * top modifier is adjusted.
     */
    private int classifyModifierColumn(int loopsAboveBody) {
	int fallbackTM=0;
	int tmpX = 0;
	LoopInfo lc = new LoopInfo();
	int col_begin = KC_col_begin;
	int col_end = KC_col_end;
	int col_end_with_mod = KC_col_end_with_mod;
	int row_begin = KC_body_row_begin;
	int row_end = KC_body_row_end;
	int rotated_kan_mod = 0;
	int firstEdge=0;
	// Runs only when loopsAboveBody is 1, the main loop spans the body height to within 2 rows,
	// and more than 7 columns lie between the loop's right point and the modifier end.
	if (!(loopsAboveBody != 1 || Math.abs((row_end - row_begin) - (KC_CLoop.bottommost.y - KC_CLoop.topmost.y)) >= 3 || col_end_with_mod - col_begin - KC_CLoop.rightmost.x <= 7))
	{
	    // the column bounds are narrowed temporarily for each trace and restored afterwards
	    this.bounds.segEnds.set(KC_cno, col_begin + KC_CLoop.rightmost.x);
	    // The with-modifier end is limited to eight columns past the loop so traceRightEdge
	    // examines only that strip.
	    KC_col_end = this.bounds.segEnds.get(KC_cno);
	    this.bounds.segEndsWithMod.set(KC_cno, Math.min(col_begin + KC_CLoop.rightmost.x + 8 , col_end_with_mod));
	    KC_col_end_with_mod = this.bounds.segEndsWithMod.get(KC_cno);
	    firstEdge = traceRightEdge();
	    if(firstEdge!=0){
		int ccount=0;
		// More than two ink pixels in a 3 by 3 patch below the body end around the found column
		// mark the rotated variant, id 22.
		for(int p_x = firstEdge-1; p_x < firstEdge+2; p_x++){
		    for(int p_y = row_end+1; p_y < row_end+4; p_y++){
			if(bitmap[p_y][p_x]==1){
			    ccount++;
			}
		    }
		}
		if(ccount>2){
		    rotated_kan_mod = 1;
		}
	    }
	    // Both ends are restored before the second trace.
	    this.bounds.segEnds.set(KC_cno, col_end);
	    KC_col_end = this.bounds.segEnds.get(KC_cno);
	    this.bounds.segEndsWithMod.set(KC_cno, col_end_with_mod);
	    KC_col_end_with_mod = this.bounds.segEndsWithMod.get(KC_cno);
	    if (firstEdge != 0)  {	
		// The second trace treats the part right of the loop as its own segment, from two columns
		// past the loop to the first trace's column.
		this.bounds.segStarts.set(KC_cno, col_begin + KC_CLoop.rightmost.x + 2);
		this.bounds.segEnds.set(KC_cno, firstEdge);
		this.bounds.segEndsWithMod.set(KC_cno, Math.min(firstEdge + 8 , col_end_with_mod));
		KC_col_begin = this.bounds.segStarts.get(KC_cno);
		KC_col_end = this.bounds.segEnds.get(KC_cno);
		KC_col_end_with_mod = this.bounds.segEndsWithMod.get(KC_cno);
		// fallbackTM keeps the modifier as it was before the second trace.
		fallbackTM = KC_TM;
		// KC_TM is saved before the second trace so it can be restored or replaced below.
		this.bounds.segEnds.set(KC_cno, firstEdge);
		this.bounds.segEndsWithMod.set(KC_cno, Math.min(firstEdge + 8 , col_end_with_mod));
		KC_col_end = this.bounds.segEnds.get(KC_cno);
		KC_col_end_with_mod = this.bounds.segEndsWithMod.get(KC_cno);
		tmpX = traceRightEdge();
		// All three bounds are restored again before the result is applied.
		this.bounds.segStarts.set(KC_cno, col_begin);
		this.bounds.segEnds.set(KC_cno, col_end);
		this.bounds.segEndsWithMod.set(KC_cno, col_end_with_mod);
		KC_col_begin = this.bounds.segStarts.get(KC_cno);
		KC_col_end = this.bounds.segEnds.get(KC_cno);
		KC_col_end_with_mod = this.bounds.segEndsWithMod.get(KC_cno);

		if (tmpX != 0) {
		    // The segment now ends at the second trace's column.
		    this.bounds.segEnds.set(KC_cno, tmpX);
		    KC_col_end = this.bounds.segEnds.get(KC_cno);
		    // When a next segment exists and ends at that same column, it is merged: this
		    // segment's modifier end is set and entry KC_cno + 1 is removed from every list.
		    if (!(KC_cno == (this.bounds.segEnds.size() - 1) || tmpX != this.bounds.segEnds.get(KC_cno + 1))) {
			this.bounds.segEndsWithMod.set(KC_cno, Math.min(tmpX, col_end_with_mod));
			removeSegment(KC_cno + 1);
		    }

			
		    // When a modifier existed before and the current one is not T_OO, fallbackTM keeps it;
		    // otherwise a single loop in the nine rows around the body top makes fallbackTM T_E.
		    if (fallbackTM != MODIFIER.NONE.ordinal() && KC_TM != MODIFIER.T_OO.ordinal()) {
			if (fallbackTM == MODIFIER.T_AH.ordinal()) {
			    ;
			}
		    } 
		    else if (runRegionDfs(col_begin + 4, row_begin - 4, tmpX - col_begin + 1, 9, 0, 0, lc) == 1) {
			fallbackTM = MODIFIER.T_E.ordinal();
		    }
		    // With a kombu start, T_OO becomes T_AH (or the fallback T_E) when the kombu starts
		    // more than three columns left of the new end, and stays T_OO within three; T_OOO
		    // becomes T_AAH or stays T_OOO the same way.
		    if (KC_KombuStartX != 0) {
			if (KC_TM == MODIFIER.T_OO.ordinal()) {
			    if (KC_KombuStartX < tmpX - 3) {
				if (fallbackTM != MODIFIER.T_E.ordinal()) {
				    KC_TM = MODIFIER.T_AH.ordinal();
				} else {
				    KC_TM = fallbackTM;
				}
			    }
			    else if (Math.abs(KC_KombuStartX - tmpX) < 3) {
				KC_TM = MODIFIER.T_OO.ordinal();
			    }
			} else if (KC_TM == MODIFIER.T_OOO.ordinal()) {
			    if (KC_KombuStartX < tmpX - 3) {
				KC_TM = MODIFIER.T_AAH.ordinal();
			    }
			    else if (Math.abs(KC_KombuStartX - tmpX) < 3) {
				KC_TM = MODIFIER.T_OOO.ordinal();
			    }
			}
		    } else {
			// Without a kombu the saved or replaced modifier is stored.
			KC_TM = fallbackTM;
		    }
		    if (rotated_kan_mod != 0) {
			return 22;
		    }
		    return 39;
		}			
	    }
	}
	return 0;	
    }

    /**
     * Returns 7, 5, 6, 1, 41, 158, 37, 20 or 0; mode is not read. Stores traceStroke's result in
     * KC_CharID before returning it, so callers such as the hasTopTick probe can leave KC_CharID
     * set.
     */
    private int classifyWithLoop(LoopInfo loop, int mode) {
        int c, d, tick;
        int col_begin, row_end;
        int col_end1, max_col_end, top_offset;
        int top_end, bottomHeight;
        float cyra;
        LoopInfo firstInfo = new LoopInfo(), secondInfo = new LoopInfo(), scanInfo = new LoopInfo();

        cyra = 0;
        // Any loop in the lower half of the body rejects the glyph.
        if (runRegionDfs(KC_col_begin, KC_halfHeight_Y + 1, KC_col_end - KC_col_begin + 1,
                KC_body_row_end - KC_halfHeight_Y + 1, 0, 0, scanInfo) != 0) {
            return 0;
        }

        top_offset = 2;
        max_col_end = KC_col_end;

        // With a kombu the search extends to the end that includes the modifier.
        if (KC_Kombu != 0) {
            max_col_end = KC_col_end_with_mod;
        }
        top_end = KC_row_begin;

        // First row with a left edge in the left half within the top third; without one the box
        // starts at the body top.
        for (; top_end < KC_thirdHeight_Y; top_end++) {
            col_begin = leftEdgeAt(top_end);
            if (col_begin != -1 && col_begin < KC_halfWidth_X) {
                break;
            }
        }

        if (top_end != KC_thirdHeight_Y) {
            firstInfo.bboxY = top_end;
        } else {
            firstInfo.bboxY = KC_body_row_begin;
        }

        firstInfo.bboxX = KC_col_begin;

        // Covers about half the width and half the body. For example, bboxX 10, max_col_end 40,
        // bboxY 5 and body_row_end 25 give a 17 by 13 area.
        if (runRegionDfs(
                firstInfo.bboxX, firstInfo.bboxY, (max_col_end - firstInfo.bboxX) / 2 + 2,
                (KC_body_row_end - firstInfo.bboxY) / 2 + 3, 0, 0,
                firstInfo) == 0) {
            return 0;
        }

        // The second box covers the right half and the upper half of the body, starting at the
        // glyph top when there is no modifier.
        secondInfo.bboxX = KC_halfWidth_X;

        if (KC_TM == 0) {
            secondInfo.bboxY = KC_row_begin;
        } else {
            secondInfo.bboxY = KC_body_row_begin - top_offset;
        }

        runRegionDfs(
                secondInfo.bboxX, secondInfo.bboxY, max_col_end - secondInfo.bboxX + 1,
                (KC_body_row_end - secondInfo.bboxY) / 2 + 2, 0, 0, secondInfo);
        cyra = (float) (max_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1);
        col_end1 = max_col_end;

        // Very wide glyphs (aspect over 1.6) get the hook checks.
        if (cyra > 1.6) {
            if (!KC_LineBreak) {
                KC_LineBreak = hasHookStroke();
            }

            // A hook whose first loop starts above the quarter line, with ink above the body, can
            // give 7 when the bottom row holds at least 7 ink pixels and the row below the loop
            // has three more runs.
            if (KC_LineBreak && firstInfo.bboxY + firstInfo.topmost.y
                    < KC_fourthHeight_Y && KC_body_row_begin - top_offset > KC_row_begin) {
                bottomHeight = 0;
                row_end = KC_body_row_end;
                col_begin = leftEdgeAt(row_end);

                if (col_begin != -1 && col_begin < KC_thirdWidth_X
                        && bitmap[row_end][col_begin] == 1) {
                    for (; col_begin < col_end1; col_begin++) {
                        if (bitmap[row_end][col_begin] == 1) {
                            bottomHeight++;
                        }
                    }

                    if (col_end1 - col_begin > 3 || bottomHeight < 7) {
                        return 0;
                    }

                    if (countRunsHorizontal(
                            firstInfo.bboxX + firstInfo.bottommost.x,
                            col_end1, firstInfo.bboxY + firstInfo.bottommost.y + 1) == 3) {
                        return 7;
                    }
                }
            }

            // When the glyph top is within three rows of the body, checkHook can give 5 or 6.
            if (KC_LineBreak && firstInfo.bboxY + firstInfo.topmost.y
                    < KC_fourthHeight_Y && KC_body_row_begin - KC_row_begin < 3) {
                c = 0;

                if (loop != null) {
                    c = checkHook(loop, col_end1, firstInfo.rightmost.x);
                }

                if (c != 0) {
                    return c;
                }
            }
        }

        cyra = (float) (KC_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1);

        // Glyphs wider than 1.8 times their height and glyphs open on the right are rejected.
        if (cyra > 1.8) {
            return 0;
        }

        if (checkRightSideOpen()) {
            return 0;
        }

        // Every row from the first loop's bottom down to the body end minus 2 must have a left
        // edge in the left third.
        for (c = firstInfo.bboxY + firstInfo.bottommost.y; c < KC_body_row_end - 2; c++) {
            col_begin = leftEdgeAt(c);
            if (col_begin == -1 || col_begin > KC_thirdWidth_X) {
                return 0;
            }
        }

        // A tick is detected here if ClassifyChar has not yet done it.
        if (KC_Tick == -1) {
            tick = detectTick();
        } else {
            tick = KC_Tick;
        }

        KC_CharID = traceStroke(firstInfo, secondInfo, tick);

        if (KC_CharID != 0) {
            return KC_CharID;
        }

        // With tick 2 and a modifier, the loop's shape decides between 37 and 20.
        if (tick == 2 && KC_TM != 0) {
            c = firstInfo.bboxX + firstInfo.bottommost.x;

            for (d = firstInfo.bboxY + firstInfo.bottommost.y + 1; d < KC_body_row_end; d++) {
                for (col_begin = KC_col_begin;
                     col_begin <= KC_col_begin + firstInfo.bottommost.x && bitmap[d][col_begin] != 1;
                     col_begin++) {
                }

                if (bitmap[d][col_begin] == 1 && col_begin < c) {
                    c = col_begin;
                }
            }

            // 37 when the loop's bottom point lies further from its left point than from its
            // right, or when no lower row reaches further left than the loop; otherwise 20.
            if (firstInfo.bottommost.x - firstInfo.leftmost.x
                    > firstInfo.rightmost.x - firstInfo.bottommost.x || c > KC_col_begin + firstInfo.leftmost.x) {
                return 37;
            } else {
                return 20;
            }
        }

        return 0;
    }


    /**
     * Returns 1, 41, 158 or 0. Needs no tick, one closed region in outer and at most three in
     * KC_CLoop. The outline is followed from the outer loop's left side down to the body end,
     * along the bottom to the right end, and then up the right side in one of two ways.
     */
    private int traceStroke(LoopInfo outer, LoopInfo inner, int tick) {
        int startX, startY, markX, markY, boundX, boundY, ok;
        byte curDir, loopEnd;

        if (tick == 0 && outer.loopCount - outer.concavityCount == 1) {
            if (KC_CLoop.loopCount - KC_CLoop.concavityCount <= 3) {
                // The start is the left edge on the row of the outer loop's leftmost point.
                startY = outer.bboxY + outer.leftmost.y;
                startX = leftEdgeAt(startY);
                if (startX != -1 && startX <= KC_twoThirdWidth_X) {
                    curDir = 7;
                    if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight,
                            startX, startY, curDir, false)) {
                        return 0;
                    }
                    // 沿轮廓向下追踪到字身底部。
                    while (true) {
                        loopEnd = tracer.stepForward();
                        if (loopEnd != 0) {
                            break;
                        }
                        // The descent fails on returning to the start, rising more than two rows
                        // above its lowest row, or moving right of the two-thirds line.
                        if (tracer.curX == startX && tracer.curY == startY
                                || tracer.curY < tracer.maxSeenY - 2 || tracer.curX > KC_twoThirdWidth_X) {
                            return 0;
                        }
                        if (tracer.curY == KC_body_row_end - 1) {
                            break;
                        }
                    }
                    if (loopEnd != 0) {
                        return 0;
                    }
                    markX = tracer.curX;
                    markY = tracer.curY;
                    // maxSeenX is reset so the bottom walk's drift test measures from here.
                    tracer.maxSeenX = markX;
                    // 沿底边向右追踪。
                    while (true) {
                        loopEnd = tracer.stepForward();
                        if (loopEnd != 0) {
                            break;
                        }
                        if (tracer.curX == markX && tracer.curY == markY
                                || tracer.curY < KC_halfHeight_Y || tracer.curX < tracer.maxSeenX - 2) {
                            return 0;
                        }
                        if (tracer.curX == KC_col_end - 2) {
                            break;
                        }
                    }
                    if (loopEnd != 0) {
                        return 0;
                    }
                    // With a modifier, or an inner box without closed regions, the right side is
                    // followed upward.
                    if (KC_TM != 0 || inner.loopCount - inner.concavityCount == 0) {
                        ok = 1;
                        markX = tracer.curX;
                        markY = tracer.curY;
                        tracer.minY = markY;

                        while (true) {
                            loopEnd = tracer.stepForward();
                            if (loopEnd != 0) {
                                break;
                            }
                            if (tracer.curX == markX && tracer.curY == markY
                                    || tracer.curX < KC_halfWidth_X) {
                                ok = 0;
                                break;
                            }
                            if (tracer.curY > tracer.minY + 2) {
                                break;
                            }
                        }

                        // The rise must have reached above the quarter line and moved at least two
                        // columns left.
                        if (ok != 0 && (loopEnd != 0
                                || tracer.minY > KC_fourthHeight_Y || tracer.curX > markX - 2)) {
                            ok = 0;
                        }

                        if (ok != 0) {
                            markX = tracer.curX;
                            markY = tracer.curY;

                            while (true) {
                                loopEnd = tracer.stepForward();
                                if (loopEnd != 0) {
                                    break;
                                }
                                if (tracer.curX == markX && tracer.curY == markY
                                        || tracer.curX > markX + 2 || tracer.curY < markY - 2) {
                                    break;
                                }
                                if (tracer.curX < KC_halfWidth_X || countNeighbors(tracer.curX, tracer.curY) == 1) {
                                    break;
                                }
                            }

                            // A stroke end left of half width and below the mark, with no modifier
                            // or T_E (ordinal 3), gives 1 and clears the modifier.
                            if ((KC_TM == 0 || KC_TM == 3) && tracer.curX < KC_halfWidth_X && tracer.curY > markY) {
                                KC_TM = 0;
                                return 1;
                            }
                        }

                        // Otherwise a cross bar from the right side at half height gives 158;
                        // failing that, the result is 41.
                        if (traceCrossBar()) {
                            return 158;
                        }
                    } else {
                        // With a closed inner region, the walk must reach a junction above and
                        // left of the inner loop's bottom-right corner.
                        markX = tracer.curX;
                        markY = tracer.curY;
                        tracer.minY = markY;
                        boundY = inner.bboxY + inner.bottommost.y;
                        boundX = inner.bboxX + inner.rightmost.x;

                        while (true) {
                            loopEnd = tracer.stepForward();
                            if (loopEnd != 0) {
                                break;
                            }
                            if (tracer.curX == markX && tracer.curY == markY
                                    || tracer.curY > tracer.minY + 2 || tracer.curX < KC_halfWidth_X) {
                                return 0;
                            }
                            if (tracer.curY <= boundY && tracer.curX <= boundX
                                    && countNeighbors(tracer.curX, tracer.curY) > 2) {
                                break;
                            }
                        }

                        if (loopEnd != 0) {
                            return 0;
                        }

                        markX = tracer.curX;
                        markY = tracer.curY;
                        // It then has to reach the inner loop's leftmost point exactly, staying
                        // right of the third line and above half height.
                        boundY = inner.bboxY + inner.leftmost.y;
                        boundX = inner.bboxX + inner.leftmost.x;

                        while (true) {
                            loopEnd = tracer.stepForward();
                            if (loopEnd != 0) {
                                break;
                            }
                            if (tracer.curX == markX && tracer.curY == markY
                                    || tracer.curX < KC_thirdWidth_X || tracer.curY > KC_halfHeight_Y) {
                                return 0;
                            }
                            if (tracer.curY == boundY && tracer.curX == boundX) {
                                break;
                            }
                        }

                        if (loopEnd != 0) {
                            return 0;
                        }
                        markX = tracer.curX;
                        markY = tracer.curY;

                        while (true) {
                            loopEnd = tracer.stepForward();
                            if (loopEnd != 0) {
                                break;
                            }
                            if (tracer.curX == markX && tracer.curY == markY
                                    || tracer.curX > markX + 2 || tracer.curY < markY - 2) {
                                return 0;
                            }
                            if (tracer.curX < KC_halfWidth_X || countNeighbors(tracer.curX, tracer.curY) == 1) {
                                break;
                            }
                        }

                        // The final part must end left of the two-thirds line, more than two
                        // columns left of and below its start, to give 1.
                        if (tracer.curX < KC_twoThirdWidth_X && tracer.curX < markX - 2 && tracer.curY > markY) {
                            return 1;
                        }
                        return 0;
                    }
                    return 41;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns 5 or 6 from the run count in the lowest row that has ink in the left column; gx is
     * the first loop's right point relative to KC_col_begin.
     */
    private int checkHook(LoopInfo loop, int maxC, int gx) {
        int r, c;

        if (loop.loopCount > 0) {
            // A loop taller than the top half of the body rejects.
            if (loop.bottommost.y - loop.topmost.y > KC_halfHeight_Y - KC_body_row_begin) {
                return 0;
            }
        }

        if (KC_body_row_begin - KC_row_begin < 3 && KC_row_end - KC_body_row_end < 2) {
            r = KC_col_begin + gx;

            // On the body top row the walk skips the ink right of the loop, then the background,
            // to the next ink left of the two-thirds line.
            for (c = KC_body_row_begin; r < KC_twoThirdWidth_X && bitmap[c][r] != 0; r++) {
            }

            for (; r < KC_twoThirdWidth_X && bitmap[c][r] != 1; r++) {
            }

            if (bitmap[c][r] == 0) {
                return 0;
            }

            // It then follows that stroke two rows down, slipping one column left when there is
            // ink there.
            if (bitmap[++c][r - 1] == 1) {
                r--;
            }

            if (bitmap[c][r] == 0) {
                return 0;
            }

            for (; bitmap[c][r - 1] == 1; r--) {
            }

            if (bitmap[++c][r - 1] == 1) {
                r--;
            }

            if (bitmap[c][r] == 0) {
                return 0;
            }

            // From two rows above the body end upward, the first row with ink in the left column.
            for (r = KC_body_row_end - 2; r > KC_fourthHeight_Y && bitmap[r][KC_col_begin] != 1; r--) {
            }

            if (bitmap[r][KC_col_begin] == 0) {
                return 0;
            }

            // The run under the start is not counted, so 3 means four runs in the row (id 5) and 4
            // to 6 mean five to seven runs (id 6).
            c = countRunsHorizontal(KC_col_begin, maxC, r);

            if (c == 0) {
                return 0;
            }

            if (c == 3) {
                return 5;
            }

            if (c > 3 && c < 7) {
                return 6;
            }
        }

        return 0;
    }


    /**
     * True for a wide glyph (aspect at least 1.6) with a loop at the top left, ink above the body,
     * a solid bottom row and three more runs below the loop.
     */
    private boolean isLineBreak() {
        int bottomHeight, left_end1, right_end1;
        int bottom_col_begin, max_col_end, top_row_begin, bottom_row_end;
        float cyra;
        LoopInfo loopInfo = new LoopInfo();
        cyra = 0;

        left_end1 = KC_col_begin;
        max_col_end = KC_col_end_with_mod;
        top_row_begin = KC_body_row_begin - 2;
        right_end1 = KC_col_end;

        // The loop search box covers half the width and half the body from two rows above the
        // body.
        if (runRegionDfs(left_end1, top_row_begin, (right_end1 - left_end1) / 2 + 2,
                (KC_body_row_end - top_row_begin) / 2 + 3, 0, 0, loopInfo) == 0) {
            return false;
        }

        cyra = (float) (right_end1 - left_end1 + 1) / (KC_body_row_end - KC_body_row_begin + 1);

        if (cyra < 1.6) {
            return false;
        }

        if (KC_body_row_begin - 1 > KC_row_begin) {
            bottomHeight = 0;
            bottom_col_begin = left_end1;
            bottom_row_end = KC_body_row_end;

            // The bottom row must have ink within its first five columns.
            for (; bottom_col_begin < left_end1 + 5
                    && bitmap[bottom_row_end][bottom_col_begin] != 1; bottom_col_begin++) {
            }

            if (bitmap[bottom_row_end][bottom_col_begin] == 0) {
                return false;
            }

            for (; bottom_col_begin < right_end1; bottom_col_begin++) {
                if (bitmap[bottom_row_end][bottom_col_begin] == 1) {
                    bottomHeight++;
                }
            }

            // At least 7 ink pixels on the bottom row are needed.
            if (right_end1 - bottom_col_begin > 3 || bottomHeight < 7) {
                return false;
            }

            // Three more runs on the row below the loop give true.
            if (countRunsHorizontal(left_end1 + loopInfo.bottommost.x, right_end1,
                    top_row_begin + loopInfo.bottommost.y + 1) == 3) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns 21, 18, 12, 13, 19, 24, 11, 36, 37, 20 or 0 from the tick type, the cached stroke
     * features and two row or column measures.
     */
    private int classifyByTick(int side) {
        int temp, nkon, rowEnd, colEnd, rowBegin, colBegin, half_row, br, con_line, con2_line;
        int rowLine = 0, colLine = 0;

        if (KC_Tick < 1) {
            return 0;
        }
        // More than two closed regions reject.
        if (KC_CLoop.loopCount - KC_CLoop.concavityCount > 2) {
            return 0;
        }

        colBegin = KC_col_begin;
        colEnd = KC_col_end;
        rowBegin = KC_body_row_begin;
        rowEnd = KC_body_row_end;
        half_row = (KC_body_row_end - rowBegin) / 2 + 1;
        br = rowBegin;

        // For each inner column, the first ink row from the body top; br keeps the deepest one.
        for (temp = colBegin + 1; temp < colEnd; temp++) {

            for (rowLine = rowBegin; rowLine < rowEnd && bitmap[rowLine][temp] != 1; rowLine++) {
            }

            if (rowLine > br && bitmap[rowLine][temp] == 1) {
                br = rowLine;
            }
        }

        // con_line is 1 when every column's first ink lies within three rows of the top, a closed
        // top.
        if (br - rowBegin < 3) {
            con_line = 1;
        } else {
            con_line = 0;
        }

        nkon = (KC_col_end - KC_col_begin) / 3;
        br = colBegin;

        // For each inner row, the first ink column; rows without ink are skipped.
        for (rowLine = rowBegin + 1; rowLine < rowEnd; rowLine++) {
            for (colLine = colBegin; colLine < colEnd && bitmap[rowLine][colLine] != 1; colLine++) {
            }

            if (colLine != colEnd) {
                if (colLine > br) {
                    br = colLine;
                }
            }
        }

        // con2_line is 1 when some row's first ink lies more than a third of the width in.
        if (br - KC_col_begin > nkon) {
            con2_line = 1;
        } else {
            con2_line = 0;
        }

        if (KC_QMarkTopLeft == -1) {
            if (matchStrokeFeatures()) {
                KC_QMarkTopLeft = 1;
            } else {
                KC_QMarkTopLeft = 0;
            }
        }

        // Stroke features take precedence: JA 21, KNYA 18, OOH 12 (only with modifier NONE or
        // T_AH), OW 13.
        if (KC_QMarkTopLeft == 1) {
            if (KC_JA_stroke) {
                return 21;
            } else if (KC_KNYA_stroke) {
                return 18;
            } else if (KC_TM < 2 && KC_OOH_stroke) {
                return 12;
            } else if (KC_OW_stroke) {
                return 13;
            }
        }

        // A closed top ends the search.
        if (con_line != 0) {
            return 0;
        }

        if (KC_Tick == 1) {
            if (detectRightTick()) {
                // Tick 1 with a right tick: 19 with stroke features and a modifier, or 24 when no
                // row starts deep and the right side is closed.
                if (KC_QMarkTopLeft == 1 && KC_TM != MODIFIER.NONE.ordinal()) {
                    return 19;
                }

                if (con2_line == 0 && !KC_Right_open) {
                    return 24;
                }
            } else if (KC_QMarkTopLeft == 1) {
                if (KC_TM == MODIFIER.T_EH.ordinal() && KC_T_E_RingRight_X != 0 && KC_T_E_RingRight_X < KC_col_end - 2) {
                    KC_TM = MODIFIER.T_E.ordinal();
                }

                if (KC_Right_open) {
                    return 11;
                } else {
                    return 36;
                }
            }
        }

        if ((KC_Tick == 2 || KC_Tick == 3) && KC_QMarkTopLeft == 1) {
            return 37;
        }

        // Tick 2 with side 1 and a loop ending left of the third line gives 20.
        if (KC_Tick == 2 && side == 1) {
            if (KC_CLoop.bboxX + KC_CLoop.rightmost.x < KC_thirdWidth_X) {
                return 20;
            }
        }

        return 0;
    }

    /**
     * Returns an id from the opening flags, dot counts and depths set by computeOpenings, checked
     * in a fixed order; the first matching branch wins.
     */
    private int classifyByDots(LoopInfo loop) {
        boolean left_open, bottom_open, right_open, top_open;
        int c, r;
        int row_begin, half_body, con5_line = 0, R_oneQ;

        bottom_open = KC_Bottom_open;
        right_open = KC_Right_open;
        row_begin = KC_body_row_begin;
        R_oneQ = KC_col_end;

        // The same early-out as computeOpenings: those fields are cleared in that case.
        if (KC_row_begin > KC_halfHeight_Y || KC_col_end - KC_col_begin < OCRServer.avgCharWidth / 3) {
            return 0;
        }

        half_body = (int) ((KC_body_row_end - row_begin) * 0.5);
        r = R_oneQ;

        // con5_line is 1 when the bottom row's rightmost ink lies left of half width.
        for (c = KC_body_row_end; bitmap[c][r] == 0 && r > KC_col_begin; r--) {
        }

        if (bitmap[c][r] == 1 && r < KC_halfWidth_X) {
            con5_line = 1;
        } else {
            con5_line = 0;
        }

        top_open = KC_Top_open;
        left_open = KC_Left_open;
        right_open = KC_Right_open;

        // When a side is open, left and right openness are re-evaluated from the third line down:
        // a row whose left edge is missing or right of the third line marks left open, and
        // similarly on the right.
        if (KC_Left_open || KC_Right_open) {
            left_open = false;
            right_open = false;

            for (r = KC_thirdHeight_Y; r < KC_body_row_end; r++) {
                c = leftEdgeAt(r);
                if (c == -1 || c > KC_thirdWidth_X) {
                    left_open = true;
                    break;
                }

                c = rightEdgeAt(r);
                if (c == -1 || c < KC_twoThirdWidth_X) {
                    right_open = true;
                    break;
                }
            }
        }

        // Open only at the bottom, wider than tall, with a small or no loop, more than three
        // bottom dots and a bottom opening reaching more than half the body gives 28.
        if (KC_Bottom_open && !left_open && !top_open && !right_open && KC_ASP_Ratio > 1.0f
                && ((loop.loopCount - loop.concavityCount == 0) || (loop.bottommost.y - loop.topmost.y
                < KC_halfHeight_Y - KC_body_row_begin + 1)) && KC_Bottom_dots > 3
                && KC_body_row_end - KC_Bottom_depth_Y > half_body) {
            return 28;
        } else if (KC_Left_open && !top_open && !KC_Right_open && !KC_Bottom_open && loop.loopCount - loop.concavityCount == 0
                && KC_ASP_Ratio > 1.0f && bounds.segTops.get(KC_cno) >= KC_body_row_begin
                && KC_Right_dots > 3 && KC_Right_depth_X - KC_col_begin > half_body) {
            // Open only on the left, no closed loop, wider than tall, the segment top inside the
            // body, and a deep right depth give 10.
            return 10;
        } else if (KC_Left_open && !KC_Bottom_open && !KC_Right_open && KC_ASP_Ratio > 1.0f
                && KC_Left_dots > 2 && KC_Top_dots > (KC_halfWidth - 1) && KC_Left_depth_X > KC_twoThirdWidth_X
                && detectTick() == 1) {
            // Open on the left with a deep left opening and tick 1: T_E gives 42; ink above the
            // body gives 42 with a modifier or 9 without; otherwise 8.
            if (KC_TM == MODIFIER.T_E.ordinal()) {
                return 42;
            }

            if (KC_row_begin < row_begin - 1) {
                if (KC_TM > 0) {
                    return 42;
                } else {
                    return 9;
                }
            }

            return 8;
        } else if (!bottom_open && !KC_Left_open && !KC_Top_open && !KC_Right_open
                && KC_row_begin > KC_lbb - 2) {
            // Closed on all sides and starting within the line body: without a tick, a previous id
            // between 1 and 66 gives 49, else 90; with a tick, the deeper of left and bottom
            // decides between 10 and 28.
            if (KC_Tick == 0) {
                if ((KC_Prev_CharID > 0) && (KC_Prev_CharID < 67)) {
                    return 49;
                } else {
                    return 90;
                }
            } else {
                if (KC_Left_depth_X - KC_col_begin > KC_body_row_end - KC_Bottom_depth_Y) {
                    return 10;
                } else {
                    return 28;
                }
            }
        } else if (bottom_open && !KC_Left_open && !KC_LineBreak && KC_ShiraDots > KC_twoThirdWidth && KC_Right_open && con5_line != 0 && KC_Bottom_dots < (KC_thirdWidth_X - KC_col_begin) && KC_Top_dots > (KC_twoThirdWidth_X - KC_col_begin) && KC_Bottom_depth_Y - KC_body_row_begin < 3 && KC_Right_depth_X - KC_col_begin < 3 && KC_row_begin > KC_body_row_begin - 5 && KC_row_end - KC_body_row_end < 3) {
            // A very specific bottom- and right-open shape with a flat body gives 53.
            return 53;
        } else if (loop.loopCount - loop.concavityCount == 1 && loop.bottommost.y - loop.topmost.y > KC_halfHeight && loop.rightmost.x - loop.leftmost.x > (3 * (KC_col_end - KC_col_begin)) / 4 && KC_TM == MODIFIER.NONE.ordinal()) {
            // A single large loop and no modifier: 49 after a previous id between 1 and 47, else
            // 90.
            if ((KC_Prev_CharID > 0) && (KC_Prev_CharID < 48)) {
                return 49;
            } else {
                return 90;
            }
        } else if (loop.bboxY > KC_row_begin) {
            LoopInfo loopInfo1 = new LoopInfo();
            // When the stored loop starts below the glyph top, the whole box is searched again
            // with the same test.
            runRegionDfs(KC_col_begin, KC_row_begin, KC_col_end - KC_col_begin + 1, KC_row_end - KC_row_begin + 1, 0, 0, loopInfo1);
            if (loopInfo1.loopCount - loopInfo1.concavityCount == 1 && loopInfo1.bottommost.y - loopInfo1.topmost.y > KC_halfHeight && loopInfo1.rightmost.x - loopInfo1.leftmost.x > (3 * (KC_col_end - KC_col_begin)) / 4 && KC_TM == MODIFIER.NONE.ordinal()) {
                if ((KC_Prev_CharID > 0) && (KC_Prev_CharID < 48)) {
                    return 49;
                } else {
                    return 90;
                }
            }
        }

        return 0;
    }

	/**
	 * Classifies the shape of a tail that leaves the character at the lower left.
	 * 
	 * @return 151 or 16 if the tail is found, 0 otherwise
	 */
	private int classifyTailShape() {
		// lend is the left edge column and i its row.
		int lend = -1;
		int j = 0;
		int i;

		// find vertical before tail
		for (i = KC_twothirdHeight_Y; i < KC_body_row_end; i++) {
			lend = leftEdgeAt(i);
			// A row without a left edge (-1) also ends the loop, since -1 is below the third line;
			// the next check rejects it.
			if (lend < KC_thirdWidth_X)
				break;
		}

		if (lend == -1 || lend > KC_thirdWidth_X)
			return 0;

		if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, lend, i, (byte) 7, false))
			return 0;

		// The first walk must stay in the left third and reach within one row of the body end.
		while (true) {
			j = tracer.stepForward();
			if (j != 0)
				break;
			if (tracer.curY == i && tracer.curX == lend)
				break; // came back to the start
			if (tracer.curX > KC_thirdWidth_X)
				return 0;
		}

		if (tracer.maxSeenY < KC_body_row_end - 1)
			return 0; // tail should be down to bottom

		// trace around from the tail end up to the top
		if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, lend, i, (byte) 3, false))
			return 0;

		// The second walk from the same start goes up, staying left of the two-thirds line and not
		// dropping more than one row, until within three rows of the body top.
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

		// maxSeenY is reset to the top of the curve before the walk down the right side.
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
				// On the quarter, half and two-thirds rows, more than one run between the left
				// edge and the walk rejects the shape.
				i=leftEdgeAt(tracer.curY);
				if (i!= -1 && countRunsHorizontal(i, tracer.curX, tracer.curY)> 1)
					return 0;
			}
		}

		// The walk must end within one row of the body end and right of the two-thirds line; no
		// modifier and no kombu give 151, otherwise 16.
		if (tracer.curY >= KC_body_row_end-1 && tracer.curX >= KC_twoThirdWidth_X) {
			// check for horizontal breaks in the row where the curve reached the top
			i=leftEdgeAt(topY);
			if (i!= -1 && countRunsHorizontal(i, tracer.curX, topY)> 1)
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

		// Only callers with at least two loops get a bar; ClassifyChar and classifyModifier turn
		// true into id 4.
		if (stype < 2)
			return false;

		// The body must be at least 1.1 times as wide as tall.
		if ((float) (KC_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1) < 1.1)
			return false;

		// One to three loops in the body box, the last one at least half the body tall.
		int count = runRegionDfs(KC_col_begin, KC_body_row_begin, KC_col_end - KC_col_begin - 1,
				KC_body_row_end - KC_body_row_begin - 1, 0, 0, Loop);
		if (count == 0)
			return false;

		if (count > 3)
			return false;

		if (Loop.bottommost.y - Loop.topmost.y + 1 < KC_halfHeight)
			return false;

		// From the third line down exactly one closed region at least half the body minus 1 tall
		// gives true.
		runRegionDfs(KC_col_begin, KC_thirdHeight_Y, KC_col_end - KC_col_begin - 2,
				KC_body_row_end - KC_thirdHeight_Y + 1, 0, 0, Loop);
		if (Loop.loopCount - Loop.concavityCount == 1 && Loop.bottommost.y - Loop.topmost.y + 1 >= KC_halfHeight - 1)
			return true;

		return false;

	}

	/**
	 * Classifies the character by its top modifier and tick.
	 * 
	 * @return character id, 0 if none
	 */

	private int classifyTickModifier() {
		// Returns the value left in KC_CharID: 25, 40, 26, 31, 27, 30, 32, 29 or 0 (hex 0x28 is
		// 40, 0x1a 26, 0x1f 31, 0x1b 27, 0x1e 30, 0x20 32, 0x1d 29). It writes KC_CharID directly.
		int i = 0, k;
		int x = 0, y = 0;
		int px = 0, py = 0;
		LoopInfo Loop = new LoopInfo();
		int cflag = 0;

		if (KC_TM == MODIFIER.NONE.ordinal())
			return 0;

		x = KC_col_begin;
		y = KC_body_row_begin;
		// px is the column just left of the loop's right point.
		px = x + KC_CLoop.rightmost.x - 1;
		py = KC_body_row_end;

		// reject blocks that are too wide
		if ((float) (KC_col_end - x + 1) / (py - y + 1) > 1.8)
			return 0;

		// A loop whose height is within two rows of the line body height and that spans more than
		// 70 percent of the width.
		if(Math.abs(bounds.bodyEnd-bounds.bodyStart-(KC_CLoop.bottommost.y-KC_CLoop.topmost.y))<3 && (float)(KC_CLoop.rightmost.x-KC_CLoop.leftmost.x)/(KC_col_end-KC_col_begin)>0.7)
		{
			if (KC_Tick == 0) {
				// look near the top for multiple horizontal runs
				for (i = y + 3; i < y + 6; i++) {
					// With no tick, rows three to five into the body are checked for more than two
					// extra runs without a notch between them.
					int j = x;
					if (bitmap[i][j] == 1 && j > 0)
						j--;
					k = countRunsHorizontal(j,px+1,i);
					if ( k > 2 && !hasNotchBetween(j + (px - j) / 2,px + 1,i)) {
						cflag = 1;
						break;
					}
				}

				if (cflag == 0) {
					// With no such row, a dot inside the ring gives 25; otherwise
					// classifyModifierColumn is tried and 40 is the fallback.
					if(isDotInCircle(KC_CLoop) == true)
						KC_CharID=25;
					else 
					{
					KC_CharID = classifyModifierColumn(KC_Loops_above_BE);
					if (KC_CharID == 0)
						KC_CharID = 0x28;
					}
				}
			} else if (KC_Tick == 1) // CLOCKWISE TICK
			{
				k = (KC_col_end - KC_col_begin) / 2;

				// With tick 1, a loop in the right half of the body gives 26 and sets the
				// right-tick flag; otherwise a right tick gives 26 and its absence 31.
				runRegionDfs(KC_col_begin + k, KC_body_row_begin + 2, k + 1,
						KC_body_row_end - KC_body_row_begin - 4, 0, 0, Loop);

				if (Loop.loopCount != 0) { // if rectangle regions, then round
					KC_right_tick = true;
					KC_CharID = 0x1a;
				} else {
					KC_CharID = (detectRightTick() == true) ? 0x1a : 0x1f;
				}
			} else {
				// Other tick values: a right tick gives 27, a dot in the ring 30, else 32.
				if (detectRightTick() == true)
					KC_CharID = 0x1b;
				else {
					KC_CharID = (isDotInCircle(KC_CLoop))? 0x1e : 0x20;
				}
			}

		}
		else if (KC_Bottom_open == false && KC_BlankLine_in_TopHalf == false && KC_CLoop.rightmost.x-KC_CLoop.leftmost.x<KC_twoThirdWidth &&
				KC_CLoop.bboxX+KC_CLoop.leftmost.x >KC_fourthWidth_X-2 && KC_CLoop.bboxY+KC_CLoop.bottommost.y<KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)*2/3+1	 &&
				KC_CLoop.bboxY+KC_CLoop.topmost.y>KC_body_row_begin && KC_CLoop.bboxX+KC_CLoop.rightmost.x >KC_halfWidth_X					) 
		{	
			// detect a closed circle on the left
			y=KC_body_row_end-3;
			// Otherwise, for a smaller loop inside the body, a closed left circle is searched from
			// the left edge three rows above the body end.
			x=leftEdgeAt(y);
			if(x==-1) return 0;
			// The same pixel is tested three times; when the pixel up-left of the edge is empty,
			// the next row is used.
			if(bitmap[y-1][x-1]==0 && bitmap[y-1][x-1]==0 && bitmap[y-1][x-1]==0)
				{
				y++;
				x=leftEdgeAt(y);
				if(x==-1) return 0;
				}
			
			while(bitmap[y][x-1]==1)
				x--;
			// The circle's left point must lie in the left half.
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
 
				// The walk stops right of half width or above the third line; only a return to the
				// start gives 29.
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

	private int classifyMultiLoop() {
		// Returns the value left in KC_CharID: 29 or 43 with no tick, 26 with tick 1, 27 or 32
		// with tick 2. It needs a top modifier.
		int k;
		int x = 0, y = 0;
		LoopInfo Loop=new LoopInfo();

		if (KC_TM == 0)
			return 0; // none

		x = KC_col_begin;
		y = KC_body_row_begin;
		k = (KC_col_end - KC_col_begin) / 2;


		if (KC_Tick == 0) {
			// A loop narrower than two thirds of the width, right of the quarter line and inside
			// the upper two thirds of the body gives 29; otherwise a ring found by checkTickRing
			// gives 43.
			if (KC_CLoop.rightmost.x-KC_CLoop.leftmost.x< (KC_col_end-KC_col_begin)*2/3 &&
					KC_CLoop.bboxX+KC_CLoop.leftmost.x >KC_fourthWidth_X && KC_CLoop.bboxY+KC_CLoop.bottommost.y<KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)*2/3+1	 &&
					KC_CLoop.bboxY+KC_CLoop.topmost.y>KC_body_row_begin+2)
			
			KC_CharID=0x1d;
			else
			if(checkTickRing()) KC_CharID=0x2b;
		} else if (KC_Tick == 1) // CLOCK-WISE TICK
		{
			// The search box covers the right half of the body, two rows in from top and bottom.
			runRegionDfs(x + k, y + 2,k + 1,KC_body_row_end - KC_body_row_begin - 4, 0,0, Loop);

			if (Loop.loopCount != 0) {
				KC_right_tick = true;
				KC_CharID = 0x1a;
			}
		} else if (KC_Tick == 2) // COUNTER-CLOCKWISE-TICK
		{
			// With tick 2 the return value is compared directly: exactly one gives 27, anything
			// else 32.
			k = runRegionDfs(x + k, y + 2, k + 1,KC_body_row_end - KC_body_row_begin - 4, 0,0, Loop);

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
		// The next segment must start within three rows of the line body end and be taller than a
		// third of the line body. Example: a body from 20 to 50 and a next top at 52 pass the
		// first test.
		int yp;
		int bp=0;
		int bp2;

		// The last segment has no next segment.
		if (KC_cno + 1 == bounds.segTops.size())
			return false;
		yp = bounds.segTops.get(KC_cno + 1);
		bp2 = bounds.segBottoms.get(KC_cno + 1);

		if (Math.abs(yp - KC_lbe) >= 4 || bp2 - yp <= (KC_lbe - KC_lbb) / 3) {
			// no adjacent block
			return false;
		} else
		{
			// cut it into two
			bp = Math.min(KC_lbe, yp - 2);
			// The body becomes the line body, ending at most two rows above the next segment's
			// top.
			KC_body_row_begin = KC_lbb;
			KC_body_row_end = bp;
		}
		
		// The columns are the gap between this segment's end and the next segment's start, and the
		// grid is rebuilt for that gap.
		KC_col_begin = bounds.segEnds.get(KC_cno) + 1;
		
		int px=bounds.segStarts.get(KC_cno + 1);

		KC_col_end = px;
		KC_col_end_with_mod = px;
		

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
	
	
	
	/**
	 * Only runs for ids 14 to 47. It finds a mark below the body in the gap next to the following
	 * segment, builds Klm_Loop for it, and runs the lower-modifier checks in order; the first
	 * non-zero result becomes KC_LMod.
	 */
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

		// The down-tick column from detectUpperTick, or -1.
		int ticksize = KC_DownTick_xpos;

		// The line must extend at least two thirds of the body height below this glyph's body.
		if (KC_le - KC_body_row_end < KC_twothirdHeight)
			return;

		// setupSegmentBounds replaces this object's column and body fields, so the checks below
		// measure the gap box.
		if (!setupSegmentBounds())
			return;

		// A stored end beyond this glyph's modifier end comes from an unrelated earlier character
		// and is ignored.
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

		// Scans rows from the line bottom up to four rows below the body end; in each row the
		// first ink from startX (moved left to the start of its run) sets startX and startY once
		// and updates the leftmost point.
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

		// Scans columns right of the leftmost point, up to two thirds of a width past the modifier
		// end or the block edge; each column's lowest ink updates the right and bottom points.
		for (x = blockInfo.leftX + 1; x < Math.min(KC_col_end_with_mod + KC_twoThirdWidth, OCRServer.blockWidth); x++) {
			popn=0;
			for (y = KC_le; y > KC_body_row_end + 1; y--) 
				if (bitmap[y][x] == 1) {
					if (x > blockInfo.rightX) {
						blockInfo.rightX = x;
						blockInfo.rightY = y;
					}
					// The bottom point keeps the lowest ink, moving right on ties.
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

		// The top of the mark is the row below the first empty row above the leftmost point, or
		// body_end + 2.
		blockInfo.topY = findBottomGap(blockInfo.leftX, blockInfo.rightX, blockInfo.leftY);

		Klm_Loop = new LoopInfo();
		Klm_Loop.bboxX = blockInfo.leftX; // mark starting position of encoding loops
		Klm_Loop.bboxY = blockInfo.topY;
		// The loop record's points are relative to the mark's left column and top row.
		runRegionDfs(blockInfo.leftX, blockInfo.topY,blockInfo.rightX - blockInfo.leftX+1,
				blockInfo.bottomY - blockInfo.topY+1, 0, 0, Klm_Loop);

		if (blockInfo.topY == 0)
			return;

		// Each check runs only while KC_LMod is still 0, in this order.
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

		// The mark's right column is kept in the static field for the next character.
		KC_prev_char_LMod_xend = blockInfo.rightX;

	}

	// bottom modifier without loops and with a gap in its bottom row
	private int checkLowerModifierA() {
		// Returns 141 for a mark without loops whose bottom two rows have a wide gap, and whose
		// outline goes up, across past the two-thirds column in the upper half, and down the right
		// side to the bottom.
		int k = 0, cflg = 0, fcnt = 0, gapFound = 0;
		int px;

		// The gap must be at least half of the mark's width. Example: a width of 10 needs 5 empty
		// columns.
		int minimum_length_of_horizontal_line = (blockInfo.rightX - blockInfo.startX) / 2;
		int midY = blockInfo.topY + (blockInfo.bottomY - blockInfo.topY) / 2;
		int midX = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) / 2;
		int twoThird_x = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) * 2 / 3;

		if (Klm_Loop.loopCount != 0 || minimum_length_of_horizontal_line < 3 || blockInfo.topY > blockInfo.bottomY - 3)
			return 0;

		// need to check that there is a gap inbetween
		for (px = blockInfo.startX; px <= blockInfo.rightX; px++) {
			// fcnt counts columns empty in both bottom rows; after the first ink, ink following at
			// least the minimum gap sets gapFound.
			if (bitmap[blockInfo.bottomY][px] != 1 && bitmap[blockInfo.bottomY-1][px] != 1)   {
				fcnt++;
			} else if (cflg == 0) {
				cflg = 1;
				fcnt = 0;
			} else {
				if (fcnt >= minimum_length_of_horizontal_line) {
					gapFound = 1;
					break;
				}
				fcnt = 0;
			}
		}

		// fcnt is not reset after the break, so the gap that was found also satisfies the last
		// test.
		if (cflg == 0 || gapFound == 0 || fcnt < minimum_length_of_horizontal_line)
			return 0;

		if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, blockInfo.startX, blockInfo.startY, (byte) 7,true))
			return 0;

		// up to the top or the middle
		while(true) {
			// First walk up to the mark's top row or its middle column.
			k = tracer.stepForward();
			if (k != 0)	break;
			if (tracer.curY == blockInfo.topY || tracer.curX == midX)
				break;
		}
		if (k != 0 || tracer.curX <= blockInfo.startX)
			return 0;

		// across the 2/3 mark
		while(true) {
			// Second walk right past the two-thirds column, which must happen in the upper half.
			k = tracer.stepForward();
			if (k != 0 || tracer.curX > twoThird_x)
				break;
		}
		if (k != 0 || tracer.curY > midY)
			return 0;

		// down to the bottom on the right side
		while(true) {
			// Third walk down the right side to the bottom, staying right of the two-thirds
			// column, until within two rows of the bottom.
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
		// Returns 128 with the same three-phase outline as checkLowerModifierA, but allowing one
		// loop that sits at the bottom, at least four columns from the left, with a stroke above
		// it on the left.
		int i = 0;

		int midY = blockInfo.topY + (blockInfo.bottomY - blockInfo.topY) / 2;
		int midX = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) / 2;
		int twoThird_x = blockInfo.startX + (blockInfo.rightX - blockInfo.startX) * 2 / 3;

		// can only have up to one loop
		if (Klm_Loop.loopCount > 1)
			return 0;
		if (blockInfo.topY>blockInfo.bottomY-3)
			return 0;

		if (Klm_Loop.loopCount == 1 && (blockInfo.bottomY-Klm_Loop.bboxY-Klm_Loop.bottommost.y)>2 )
			return 0; 
		
		if (Klm_Loop.loopCount == 1 && Klm_Loop.bboxX+Klm_Loop.leftmost.x-blockInfo.leftX <4 )		
			return 0;

		if (Klm_Loop.loopCount == 1) {

			// Two columns left of the loop there must be ink above the loop's leftmost row and
			// none below it.
			if (countRunsVertical(blockInfo.topY, Klm_Loop.bboxY+Klm_Loop.leftmost.y, Klm_Loop.bboxX+Klm_Loop.leftmost.x-2) == 0)
				return 0;

			if (countRunsVertical(Klm_Loop.bboxY+Klm_Loop.leftmost.y, KC_row_end, Klm_Loop.bboxX+Klm_Loop.leftmost.x-2) != 0)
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
		// Returns 140 (0x8c), or 107 through checkLowerModifierD, for a mark whose right side
		// rises to the body end with a flat right end.
		int x;
		Point ft;

		// Without a loop and with the leftmost point at the bottom, that point is the start;
		// otherwise the right side is followed down from it and must reach the bottom more than a
		// third of the width to the right.
		if (Klm_Loop.loopCount == 0 && blockInfo.leftY >= blockInfo.bottomY) {
			ft = new Point(blockInfo.leftX, blockInfo.leftY);
		} else {
			ft = traceDownAlongRight(blockInfo.leftX, blockInfo.leftY, blockInfo.bottomY);
			if(ft==null) return 0;

			if (ft.x < blockInfo.leftX + KC_thirdWidth)
				return 0;
			if (ft.y != blockInfo.bottomY)
				return 0;
		}

		// Following the right side up must end within two columns of the right point and no more
		// than three rows below the body end.
		Point flatEnd = traceUpAlongRight(ft.x, ft.y, KC_body_row_end);
		if (flatEnd == null) return 0;
		
		if (blockInfo.rightX - flatEnd.x > 2 || flatEnd.y > KC_body_row_end + 3)
			return 0;
		
		// Columns under the tick (ticks 2 and 3) are skipped; any other column with a vertical run
		// count other than 1 hands over to checkLowerModifierD.
		int ymin=KC_body_row_end+3;
		// every column should have exactly one vertical run, ticks excepted
		for(x=blockInfo.leftX+2; x<KC_col_end-2; x++) {
			if((KC_Tick==2 || KC_Tick==3) && (
					 x==KC_Tick_xpos-1 || x==KC_Tick_xpos || x==KC_Tick_xpos+1))
				continue;
			
			if(countRunsVertical(ymin,blockInfo.bottomY,x)!=1)
				return checkLowerModifierD();
		}

		if (Klm_Loop.loopCount != 0)
			return 0;

		return 0x8c;

	}

	// loop on the left of the bottom modifier
	private int checkLowerModifierD() {
		// A loop in the left half of the mark, ending within two rows of the glyph bottom and
		// starting at least three rows below the body end, gives 107.
		if (Klm_Loop.loopCount != 0 && Klm_Loop.bboxX+Klm_Loop.rightmost.x <= blockInfo.leftX + (blockInfo.rightX - blockInfo.leftX) / 2 + 1
				&& KC_row_end-Klm_Loop.bboxY-Klm_Loop.bottommost.y<=2 && Klm_Loop.bboxY+Klm_Loop.topmost.y>=KC_body_row_end+3)
			return 107;

		return 0;
	}

	//
	// rule: non-closed end of a hooking stroke should be in the body
	// method to check the flanking on side of the vertical stroke 
	// This is used when the vertical stroke is a straight line (not hooking outwards or inwards)
	// a. vertical stroke bottom is above the lower body
	// b. the gap on the side betwen the vertical stroke (lowest turning point) and the body is small, depending on the length of vertical stroke
	//
	private int matchFlankPair114()
	{
		int out_side=0,in_side=0;

		// Loop points are relative to bboxX/bboxY. Example: bboxX=10 and leftmost.x=2 put the loop's
		// left edge at block column 12.
		if (Klm_Loop.loopCount==1 &&
			(Klm_Loop.bottommost.y - Klm_Loop.topmost.y>=3) && //requires the vertical part is not too short 
			blockInfo.bottomY-Klm_Loop.bboxY - Klm_Loop.bottommost.y<=2 && // lower end near the bottom 
			Klm_Loop.bboxX + Klm_Loop.leftmost.x-blockInfo.leftX<=3 && 
			blockInfo.rightX-Klm_Loop.bboxX - Klm_Loop.rightmost.x<=3 && 
			Klm_Loop.bboxY + Klm_Loop.topmost.y!= blockInfo.topY
			)
		{
			// Walks left from the loop's top point, preferring a straight step, then up-left, then
			// down-left.
			int tmpx=0,tmpy=0; 
			// find outside flanking 
			for (tmpx = Klm_Loop.bboxX + Klm_Loop.topmost.x, tmpy=Klm_Loop.bboxY+ Klm_Loop.topmost.y ;tmpx > KC_col_begin ;)
			{
				if (bitmap[tmpy][tmpx-1] ==1) tmpx--;
				else 
					if (bitmap[tmpy-1][tmpx-1]==1) { tmpx--; tmpy--;}
					else 
						if (bitmap[tmpy-1][tmpx-1]==1) { tmpx--; tmpy--;} 
						else
							if (bitmap[tmpy+1][tmpx-1]==1) {tmpx--; tmpy++;} 
							else
								if (bitmap[tmpy+1][tmpx-1]==1) {tmpx--; tmpy++;} 
								else break;
			}
			// Passing the loop's left point while staying on the top row or one above marks the
			// outside flank.
			if (tmpx<Klm_Loop.bboxX + Klm_Loop.leftmost.x && 
				(tmpy == Klm_Loop.bboxY+ Klm_Loop.topmost.y || tmpy == Klm_Loop.bboxY+ Klm_Loop.topmost.y-1))
				out_side=1;
			//find inside flanking
			for (tmpx = Klm_Loop.bboxX + Klm_Loop.topmost.x, tmpy=Klm_Loop.bboxY+ Klm_Loop.topmost.y ;tmpx < blockInfo.rightX ;)
			{
				if (bitmap[tmpy][tmpx+1] ==1) tmpx++;
				else 
					if (bitmap[tmpy-1][tmpx+1]==1) { tmpx++; tmpy--;} 
				else
					if (bitmap[tmpy-1][tmpx+1]==1) { tmpx++; tmpy--;} 
					else
						if (bitmap[tmpy+1][tmpx+1]==1) {tmpx++; tmpy++;} 
					else
						if (bitmap[tmpy+1][tmpx+1]==1) {tmpx++; tmpy++;} 
					else break;
			}
			// The same walk to the right marks the inside flank; either flank gives 114.
			if (tmpx>Klm_Loop.bboxX + Klm_Loop.rightmost.x &&
					(tmpy == Klm_Loop.bboxY+ Klm_Loop.topmost.y || tmpy == Klm_Loop.bboxY+Klm_Loop.topmost.y-1))
					in_side=1;
			if (in_side ==0 && out_side ==0) return 0; 
			return 114;
		}
		return 0;
	}
	
	// rule: part of right side straight and part of bottom stroke is hooking up
	// matching pattern 1
	// a. starting from a mid-point on right vertical line, going down to where left bottom part of the stroke hooking up 
	// b. within a x range, find a point along the vertical line 
	// c. find a junction on the hooked segment which is a mid junction
	// d. go on and make sure there is another junction 
	// e. the disappearing point of the segment should be within a small y-range on the vertical line
	private int matchTail133()
	{
		byte junction_neigh0=0;
		int startx=0,tmpx,tmpy;
		byte ret=1;


		// point c 
        Point p1 = new Point();
		// When the leftmost point has exactly one neighbour, its column is used.
		if (findNeighbor(blockInfo.leftX,blockInfo.leftY,p1)==1)
		{
			startx=p1.x; 
		}
		else { startx=blockInfo.leftX;} 
		
		if (Klm_Loop.loopCount==1 && startx>= Klm_Loop.bboxX+Klm_Loop.leftmost.x -1 )
		{
		// endpoint_x holds the bottom row and endpoint_y the bottom column; the trace receives
		// them as column endpoint_y and row endpoint_x.
		int endpoint_x=blockInfo.bottomY, endpoint_y=blockInfo.bottomX;
		int endpoint_xx=Klm_Loop.bboxX + Klm_Loop.rightmost.x-2,endpoint_yy=Klm_Loop.bboxY+Klm_Loop.topmost.y+2;
		
		if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,endpoint_y,endpoint_x,(byte)4,false)!=true) return 0;
		
		// along the boundary, find a mid point where it splits (neighbor >2) 
		while ((ret=tracer.stepForward() )==0)
		{
			if ((tracer.curX == tracer.startX) &&
				(tracer.curY == tracer.startY)) return 0;
			// The walk must stay right of two columns left of the loop's right point, below two
			// rows under the loop top, and not drop more than two rows.
			if (tracer.curX < endpoint_xx || tracer.curY <endpoint_yy || tracer.curY > tracer.minY+2) return 0;
			if ((tracer.curX - endpoint_xx < 4) &&
					((junction_neigh0 =countJunctionNeighbors(tracer.curX,tracer.curY))>2)) break; 
		}
		// A junction within four columns of that bound must have been reached.
		if (junction_neigh0<3) return 0;
		tmpx=tracer.curX; tmpy=tracer.curY; 
		
		// find the second junction 
		while ((ret=tracer.stepForward() )==0)
		{
			if ((tracer.curX == tmpx) &&
				(tracer.curY == tmpy)) return 0;
			if (tracer.curX < endpoint_xx) return 0;
			// After it, the walk must stay right of the same bound until it drops; the highest row
			// must reach at or above the loop top minus 1 to give 133.
			if (tracer.curY > tracer.minY+2) break; 
		}
		if (ret ==0) 
		{
			if (tracer.minY>Klm_Loop.bboxY+Klm_Loop.topmost.y-1) return 0;
			else return 133;
		}
		
		return 0; 
		}
		return 0;
	}

	//rule:
	//  branch part on both sides of the vertical stroke. two branches at the bottom are vertical 
	//  branch part on both sides of the vertical stroke. one side is long , the other is short 
	// 
	// find top left corner and bottom right corner
	// check if it has a few turns
	private int classifyBranchStroke()
	{
		// Returns 140, 107, 110, 142, 124, 134 or 136. Once the traces get past the check on the
		// right side's top, this method returns an id on every path, so the checks after it in
		// ClassifyBottomModifier run only when it returned 0 earlier.
		int startx,starty;
		int endpoint_x,endpoint_y;
		byte ul_stop=0,ll_stop=0;
		byte right_turn_up=0, right_turn_down=0,left_bottom_stop=0;
		byte mid_turn_up=1, mid_turn_down=0;
		int right_branch=0,upper_row=0,left_bottom_top=0;
		boolean up=false;

		// search for the end point of left branch.
		Point p_corner = new Point();
		
		// On the row three above the bottom, the left branch ends at the right end of the first
		// ink run.
		starty = blockInfo.bottomY-3; 
		for (startx =blockInfo.leftX ;bitmap[starty][startx]==0 && startx < blockInfo.rightX-3;startx++);
		if (bitmap[starty][startx]==1 ) 
		{
			for (;bitmap[starty][startx+1]==1;startx++);
			endpoint_x=startx; endpoint_y=starty;
			// go along the left branch and count the turns of the boundary
	        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,endpoint_x,endpoint_y,(byte)3,true)==false) return 0; 
			startx = blockInfo.rightX;
			// The right branch starts at the left end of the last ink run more than three columns
			// right of the left branch.
			for (startx = blockInfo.rightX ;bitmap[starty][startx]==0 && startx > endpoint_x+3; startx--);
			if (bitmap[starty][startx]==1)
			  for (;bitmap[starty][startx-1]==1; startx--);
			if (bitmap[starty][startx] ==1 && startx>endpoint_x+3)
			{
				// Walking from the left branch to the right branch, each down-then-up turn of the
				// contour is counted.
				while (ll_stop==0 &&
				     (tracer.curX != tracer.startX || tracer.curY != tracer.startY) &&
				       (tracer.curX != startx || tracer.curY != starty) )
				{
					if (left_bottom_stop==0){
						if (tracer.curY > tracer.prevY) 
						{
							right_turn_down++; left_bottom_stop=1; 
						}						
					}
					else
					{
						if (tracer.curY < tracer.prevY) 
						{right_turn_up++; left_bottom_stop=0; }
					}
					ll_stop=tracer.stepForward();
				}
			}
			
		}
		
/* branch on right  - find starting point */
		if (findNeighbor(blockInfo.startX,blockInfo.startY,p_corner)==1 )
		{
			// When the start point has exactly one neighbour, that neighbour's row and the left
			// end of its run are used.
			startx=p_corner.x;
			// move left to the end of the run
			for (;bitmap[starty=p_corner.y][startx-1]==1;startx--);

		}
		else { startx=blockInfo.startX;starty=blockInfo.startY;}

/* search for the end point along the branch line - right side - pair */
		right_branch=blockInfo.leftX + (blockInfo.rightX-blockInfo.leftX)/2;
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)7,true)!=true)
        		{return 0;}
		while ((ul_stop=tracer.stepForward() )==0)
		{
			if ((tracer.curX == tracer.startX) &&
				(tracer.curY == tracer.startY)) return 0;
			// The walk up from the start must stay left of the middle and not drop below the
			// start; it ends when it drops more than one row below its top.
			if (tracer.curX > right_branch) return 0; 
			if (tracer.curY > tracer.startY) return 0;
			if (tracer.curY - tracer.minY>1) break;
		}
		upper_row=tracer.minY;
		endpoint_y=tracer.minY;
		//move left along the top row, record position 
		for (endpoint_x=tracer.xAtMinY; bitmap[endpoint_y][endpoint_x-1] ==1;endpoint_x--);
		// up is false only when the leftward walk on upper_row ends exactly at xAtMinY.
		if (endpoint_x == tracer.xAtMinY) up =false; else up=true;
		
		// search right mid point 
		while ((ul_stop=tracer.stepForward() )==0)
		{
			if (tracer.curX > right_branch) return 0; 							
			if ((tracer.curX == tracer.startX) &&
				(tracer.curY == tracer.startY)) break;
		}
		endpoint_x=blockInfo.rightX -2 ;
		while ((ll_stop=tracer.stepForward() )==0)
		{
			if (tracer.curX < tracer.startX -1) return 0;
			// The walk continues until it reaches the top row or passes two columns before the
			// right point above the start row.
			if (tracer.curY <=upper_row || (tracer.curX>endpoint_x && tracer.curY < tracer.startY-1)) break;			
		}
		if (ll_stop != 0 || tracer.curX<endpoint_x) return 0;
		left_bottom_top = tracer.curX;
		int left_bottom_y = tracer.curY;
		// The tracer's top markers are reset to the current point, so the later minY
		// comparisons measure from here.
		tracer.minY=tracer.curY;
		tracer.xAtMinY=tracer.curX;
		tracer.xAtMinY=tracer.curX;
		int tmpy = blockInfo.leftX + (blockInfo.rightX-blockInfo.leftX)/4;
		int check_mid=1;
		
		while ((ll_stop=tracer.stepForward() )==0)
		{
			if (tracer.curX == left_bottom_top && tracer.curY == left_bottom_y) return 0;
			if (tracer.curX < tmpy || tracer.curY > left_bottom_y) return 0; 
			// Mid turns alternate: a rightward step below the top counts as up, a rising step as
			// down.
			if (check_mid ==0 && tracer.curX > tracer.prevX && tracer.curY > blockInfo.topY )
			{ mid_turn_up++; check_mid=1;}
			else if (check_mid ==1 && tracer.curY < tracer.prevY) 
			{ mid_turn_down++; check_mid=0;}
			if (tracer.curY - tracer.minY>1) break; 
			if (tracer.curY == KC_body_row_end) break;
			startx = tracer.curX; starty=tracer.curY;
			if (tracer.curY == blockInfo.topY && countNeighbors(startx,starty)==1) break;			
		}

		int right_branch_long_and_endsw =0;
		// The right branch counts as long when there are more than one up turn and at least one
		// down turn.
		if (mid_turn_up >1 && mid_turn_down > 0 ) right_branch_long_and_endsw=1; 
		//There is no long right branch and the left branch turns up while the right stays higher 
		if (right_branch_long_and_endsw == 0 && tracer.minY <= upper_row && !up && Klm_Loop.loopCount ==0)return 140;
	
			
		//middle of left branch segment is above end of right branch  
		if (tracer.minY < KC_body_row_end+2  && right_turn_up ==1 && right_turn_down ==1)
		 {
		 // A left branch whose middle lies above the right end, with exactly one down and one up
		 // turn, gives 107 for a short right branch or 110 when the left end lies more than two
		 // rows above.
		 if (right_branch_long_and_endsw ==0) return 107;
		 //left end point should be above the right end point 
		 if (tracer.minY<upper_row-2) return 110;
		 }
		 
		// case 2 - mid point of left branch is below right end point  
		   if (right_branch_long_and_endsw != 0 && tracer.xAtMinY <=right_branch+1 &&
		   	   tracer.curY == blockInfo.topY && tracer.curX >blockInfo.rightX-2) return 142;
			// Otherwise the glyph's own id picks the result: 24 gives 124, 34 gives 134, 36 gives
			// 136; any other id gives 124 when the highest row is at or above the body end, else
			// 134.
			if (KC_CharID==24) return 124;
			if (KC_CharID==34) return 134; 
			if (KC_CharID==36) return 136; 
		   	if (tracer.minY <= KC_body_row_end) return 124;
		   	    else return 134; 
	}
	//
	// rule: left hook at bottom-right of the character 
	//       the turning down part of the hooking is within a small range below the center of character
	//       left end point is within x range of character. If y is too high, it will be recognized as a horizontal stroke within hanging.
	// method
	// a. only one loop in the character 
	// b. end of loop to opening point ( turning up) is small, within the range of opening (this prevents some other characters)
	// c. the range of loop horizontal (and vertical as well ?) is long.
	// d. aperture is on the right 
	// e. lowest turning point should be near bottom
	//
	private int matchLowHook139()
	{ 
		LoopInfo curLoop = new LoopInfo();
		// One closed region near the glyph bottom, at least 4 columns wide and 5 rows tall, ending
		// at the mark's right column.
		if ((Klm_Loop.loopCount-Klm_Loop.concavityCount==1)&&
			(KC_row_end-Klm_Loop.bboxY - Klm_Loop.bottommost.y<=2) && 
			(Klm_Loop.rightmost.x - Klm_Loop.leftmost.x >=3)  && 
			(Klm_Loop.bottommost.y - Klm_Loop.topmost.y >=4)   &&
			(Klm_Loop.bboxX + Klm_Loop.rightmost.x ==blockInfo.rightX))
		{
			Point miny = traceUpSimple(Klm_Loop.bboxX + Klm_Loop.topmost.x, Klm_Loop.bboxY + Klm_Loop.topmost.y,KC_body_row_end-4);
			// Climbing from the loop top must rise at least three rows within three columns and
			// have ink to the right, or down-right, of the top.
			if (miny ==null || Klm_Loop.bboxY + Klm_Loop.topmost.y - miny.y <3 || Math.abs(Klm_Loop.bboxX + Klm_Loop.topmost.x-miny.x)>3 ||
				(bitmap[miny.y][miny.x+1]==0 && bitmap[miny.y+1][miny.x+1]==0)) return 0; 
			return 139;
		}               
		return 0; 
	}
	//
	//rule: right bottom hook with a mid bump on the top of character
	//      top right corner must be above the center of the character's top
	// method
	//    find the lower end of a stroke between the body line and 2/3 of the lower part; its row must have two runs.
	//    trace up from it to the top right corner, then follow the hook down to the bottom row.
	//    tracing up again from the bottom must end near the body line.
	private int matchTopHook139()
	{
		int bwidth,bheight, tmpx,tmpy,right_bottom=0;
		int startx=0,starty=0,votex,votey,pre_votey=0;

		bheight =0;
		bwidth = blockInfo.leftX;
	    // With a down tick (2 or 3), the search starts two columns right of it.
	    if ( (KC_Tick==2 || KC_Tick==3) && bwidth<KC_Tick_xpos+2 ) bwidth =KC_Tick_xpos+2;

		// The break leaves only the row loop, so startx and starty end up at the last column that
		// has a stroke end.
		for (;bwidth<blockInfo.rightX;bwidth++) 
			for (bheight=KC_body_row_end+2;bheight<KC_body_row_end+ (KC_row_end-KC_body_row_end)*2/3;bheight++)
				if (bitmap[bheight][bwidth]==1 && bitmap[bheight+1][bwidth-1] ==0 && bitmap[bheight+1][bwidth] ==0 &&
				bitmap[bheight+1][bwidth+1] ==0 && bitmap[bheight][bwidth-1] ==0 )
					{ startx = bwidth; starty =bheight;break;}
		// That row must hold two more ink runs right of the end.
		if (startx==0) return 0; 
		else if (   countRunsHorizontal(startx,blockInfo.rightX,starty)!=2) return 0;

		// move to top right corner 
		Point traceup = traceUpAlongRight(startx,starty,KC_body_row_end);
		
		// Climbing the right side must end right of the start, within a third of a width, and at
		// least three rows below the body end.
		if (traceup!=null && traceup.x > startx && traceup.x <= startx+KC_thirdWidth &&
			traceup.y >= KC_body_row_end+3)  // avoid the vertical line is covered by the bottom hook
		{
			// move along the bottom hook,  
			votex=traceup.x;votey=traceup.y;
			for (tmpx=votex,tmpy=votey;tmpy<KC_row_end;)
			{
				// Going down, each row must have exactly one more run right of the walk, and the
				// walk must reach the glyph's last row.
				if (countRunsHorizontal(tmpx,blockInfo.rightX,tmpy)!=1) return 0; 
				if (bitmap[tmpy+1][tmpx]==1 ) tmpy++; 
				else if (bitmap[tmpy+1][tmpx+1] ==1) { tmpy++; tmpx++;}
				else if (bitmap[tmpy+1][tmpx-1] ==1) { tmpy++; tmpx--;}
					else break;  
			}
			if (tmpy!=KC_row_end) return 0;
			// Climbing again, first along the right side and then along the left, must end within
			// three rows of the body end.
			traceup = traceUpAlongRight(tmpx,tmpy,KC_body_row_end);
			// search for mid point of vertical segment
			if (traceup ==null) {return 0; }
			else if (traceup.y > KC_body_row_end+3) traceup=traceUpAlongLeft(traceup.x,traceup.y,KC_body_row_end);
			if (traceup !=null && traceup.y<=KC_body_row_end+3)
				return  139;
			else return 0;
		}
		else return 0;
	}

	//
	//rule:
	//        The small part of concavity is on the left and the convex is relatively bigger than the concavity
	//        curve goes down from top of left side of convex region. 
	//        the convex part must have long probe on the top and bottom
	private int classifyHeight131()
	{
		if (blockInfo.topY == 0) return 0;
		else
		if ((Klm_Loop.loopCount ==1) &&
			(Klm_Loop.bboxX + Klm_Loop.rightmost.x >=blockInfo.leftX + (blockInfo.rightX - blockInfo.leftX)/2))
		{
			// Following the left side down from the loop top must end within two columns of the
			// mark's left point.
			Point miny = traceDownAlongLeft(Klm_Loop.bboxX + Klm_Loop.topmost.x, Klm_Loop.bboxY + Klm_Loop.topmost.y,KC_row_end);
			if (miny ==null || Math.abs(miny.x - blockInfo.leftX) >2) return 0; 
			// A loop filling the mark within one pixel on every side gives 131; otherwise a bottom
			// gap of more than three rows gives 0 and a smaller one 129.
			if (Klm_Loop.bboxX + Klm_Loop.leftmost.x - blockInfo.leftX< 2&&
				blockInfo.rightX - Klm_Loop.bboxX - Klm_Loop.rightmost.x<2 && 
				Klm_Loop.bboxY + Klm_Loop.topmost.y - blockInfo.topY<2 &&
				blockInfo.bottomY-Klm_Loop.bboxY - Klm_Loop.bottommost.y < 2) return 131;
			else if (blockInfo.bottomY-Klm_Loop.bboxY - Klm_Loop.bottommost.y>3)return 0; 
					 else return 129;
		}
		return 0; 
	}
	//
	//  Left side is a vertical line and the mid point is thin. The right side is a curve. The whole height of the character
	//    is not occupied by the vertical line. There is inner structure of > 2 degree neighbors within the curve 
	//
	private int matchTrace126()
	{
		byte aperture=0; 

		if (blockInfo.topY == 0) return 0;
		else
		if ((Klm_Loop.loopCount !=0) &&
			(Klm_Loop.bboxX + Klm_Loop.rightmost.x >=blockInfo.leftX + (blockInfo.rightX - blockInfo.leftX)/2))
		{
			Point miny = traceDownAlongLeft(Klm_Loop.bboxX + Klm_Loop.topmost.x, Klm_Loop.bboxY + Klm_Loop.topmost.y,KC_row_end);
			if (miny ==null || Math.abs(miny.x - blockInfo.leftX) >2) return 0; 
			if (Klm_Loop.bboxX + Klm_Loop.leftmost.x - blockInfo.leftX< 2&&
				blockInfo.rightX - Klm_Loop.bboxX - Klm_Loop.rightmost.x<2 && 
				Klm_Loop.bboxY + Klm_Loop.topmost.y - blockInfo.topY<2 &&
				blockInfo.bottomY-Klm_Loop.bboxY - Klm_Loop.bottommost.y <2){
				// The row just below the loop top.
				int line=Klm_Loop.bboxY + Klm_Loop.topmost.y+1;
				int tmpx;
				// Column blockInfo.leftX itself is never tested, so stopping there counts as no ink
				// found.
				for(tmpx=blockInfo.rightX;tmpx>blockInfo.leftX;tmpx--)
				{
					if (bitmap[line][tmpx]==1) break; 
				}
				// tmpx reaching leftX means no ink on that row right of it.
				if (tmpx==blockInfo.leftX) return 0;
				if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,tmpx,line,(byte)3, true)==false) return 0;
				tmpx = Klm_Loop.bboxY + Klm_Loop.bottommost.y-2;
				// Walking down to two rows above the loop bottom, a pixel with more than two
				// neighbours gives 126.
				while ((aperture=tracer.stepForward())==0)
				{					
					if ((tracer.curX == tracer.startX) &&
						(tracer.curY == tracer.startY)) return 0;
					if (tracer.curY > tmpx) return 0; 
					if (countNeighbors(tracer.curX, tracer.curY)>2) 
						return 126;
				}
				return 0;
			}
			else
			{
				return 0; 
			}
		}
		return 0; 
	}
	//
	// rule:
	//		a loop in the left part of the character, three runs near the bottom row,
	//		and the boundary from the lower right corner rising to the top of the character.
	//		A boundary that turns left and then right again gives 124, otherwise 136.
	//
	private int matchRightStroke()
	{
		int turn_left=0,turn_right=0;

		// The loop's leftmost point, relative to the mark's left column, must be within three
		// columns, and its bottom must lie in the upper three quarters.
		if (Klm_Loop.loopCount==1 && Klm_Loop.leftmost.x<=3 &&
			Klm_Loop.bottommost.y <= (KC_row_end - blockInfo.topY)*3/4)
		{
			int row = KC_row_end;
			int col = blockInfo.leftX-1;
			int found=0;
			for (;row>KC_row_end-5;row--)
			{
				// countRunsHorizontal starts one column left of the mark, on background, so every
				// run counts: exactly three runs are needed in one of the last four rows.
				if (countRunsHorizontal(col,blockInfo.rightX,row)==3) {found=1; break;}
			}
			if (found==0) return 0;
			int starty = KC_row_end-1;
			int startx = blockInfo.rightX;
			int on_edge=0;
			if (startx > blockInfo.rightX-4 && bitmap[starty][startx]==1) on_edge=1;
			if (on_edge==0) return 0;
			if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)3,false)!=true) return 0;
			int x_middle = blockInfo.leftX + (blockInfo.rightX - blockInfo.leftX)/2;
			byte ft_end;
			// The walk up from the lower right corner stays right of the middle and ends when it
			// drops more than two rows; a left turn followed by a right turn is recorded.
			while ((ft_end=tracer.stepForward())==0)
			{
				if ((tracer.curX == startx && tracer.curY == starty) ||
					tracer.curX < x_middle) return 0;
				if (tracer.curY > tracer.minY+2) break;
				if (turn_left==0 && tracer.curX < tracer.prevX) turn_left=1;
				if (turn_left!=0 && turn_right==0 && tracer.curX > tracer.prevX) turn_right=1;
			}
			// Ending within two rows of the mark's top and near the right end gives 124 with both
			// turns, else 136.
			if (Math.abs(tracer.minY - blockInfo.topY)<=2 && tracer.curX >= blockInfo.rightX-3)
			{
				if (turn_left!=0 && turn_right!=0) return 124;
				return 136;
			}
			return 0;
		}
		return 0;
	}
	//
	// rule:
	//		A pair of stroke with a vertical break 
	//		Part of the parts have vertical alignment with lines in the middle of the character
	//
	private int matchSplit147()
	{
		byte ft_end;
		int s1_endx, s1_endy,s2_startx,s2_starty;
		// x_middle is two thirds across the mark, not half.
		int temp_x, x_middle = blockInfo.leftX + (blockInfo.rightX - blockInfo.leftX)*2/3;

		LoopInfo cur_f_loop = new LoopInfo();

		if ( Klm_Loop.loopCount!=1) return 0;

		if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,blockInfo.leftX,blockInfo.leftY,(byte)7,true)!=true) return 0;
		while (( ft_end = tracer.stepForward() ) ==0)
		{
			if ((tracer.curX == tracer.startX) &&
					( tracer.curY == tracer.startY)) return 0;
			// The first walk from the leftmost point must stay left of x_middle and within two
			// rows below the start, until it drops more than two rows.
			if (tracer.curX > x_middle||tracer.curY > tracer.startY+2) return 0;
			if (tracer.curY > tracer.minY+2) break;
		}
		s1_endx = tracer.curX; s1_endy=tracer.curY;
		temp_x=x_middle+2;
		while ((ft_end=tracer.stepForward() )==0 )
		{
			// The second walk must not return to the top row or the start row, must stay within
			// two columns past x_middle, and ends at a junction below two rows above the loop top.
			if (tracer.curY == tracer.minY || tracer.curY == blockInfo.startY) return 0;
			if (tracer.curX > temp_x) return 0; 
			if (tracer.curY > Klm_Loop.bboxY + Klm_Loop.topmost.y - 2 )
			{
	           if (countJunctionNeighbors(tracer.curX,tracer.curY)>2) break; 
			}
		}
		if (ft_end !=0) return 0; 
		else
		{
			//find the second part of the break
			runRegionDfs(blockInfo.leftX,tracer.curY -1,blockInfo.rightX - blockInfo.leftX,blockInfo.bottomY - tracer.curY +2,
					0,0,cur_f_loop);
			// A second loop from that row down must lie away from the mark's sides by at least
			// three columns.
			if (cur_f_loop.loopCount ==0 || cur_f_loop.leftmost.x<3 || blockInfo.leftX + cur_f_loop.rightmost.x >blockInfo.rightX-3) return 0;
			tracer.stepForward();
			tracer.stepForward();
			s2_startx = tracer.curX;
			s2_starty = tracer.curY;
			temp_x = blockInfo.leftX + (blockInfo.rightX - blockInfo.leftX)/2;
			
			// After two more steps, the final walk must stay right of the middle and at most one
			// row below its start; it gives 147 whether it ends by dropping or by the tracer
			// stopping.
			tracer.minY = s2_starty;
			while (( ft_end = tracer.stepForward() ) ==0)
			{
				if ((tracer.curX == s2_startx) &&
						(tracer.curY == s2_starty)) return 0;
				if (tracer.curX < temp_x || tracer.curY > s2_starty+1 ) return 0;
				if (tracer.curY > tracer.minY+2) break;				
				
			}
			return 147;
		}

	}
	
	//rule: the bottom part is in the range of the vertical line
	//      At the first 2/3 of the bottom stroke, an aperture can be reached from an arm of the vertical line
	// This means another aperture cannot be reached from the other side of the vertical line
	// This is to check .. crossed-stab.
	private int matchCross138()
	{
		byte aperture; 
		
		Point stab_s=new Point();

		// One loop inside the mark, away from its top and right side, ending at least three rows
		// above the bottom.
		if ( !(Klm_Loop.loopCount==1 && 
			Klm_Loop.bboxX + Klm_Loop.leftmost.x >=blockInfo.leftX && 
			Klm_Loop.bboxX + Klm_Loop.rightmost.x <= blockInfo.rightX-2 &&
			Klm_Loop.bboxY + Klm_Loop.topmost.y!= blockInfo.topY && Klm_Loop.bboxY + Klm_Loop.bottommost.y <= blockInfo.bottomY -3))
		return 0;

		int startx=blockInfo.bottomX, starty=blockInfo.bottomY;
		if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)4,false)!=true) return 0;
		while (( aperture = tracer.stepForward() ) ==0) 
		{
			if ((tracer.curX == tracer.startX) && ( tracer.curY == tracer.startY)) return 0; 			
			// From the bottom point, one walk must reach a stroke end without moving left of the
			// start, touching the top row, or dropping more than two rows.
			if (tracer.curX <startx || tracer.curY ==blockInfo.topY || tracer.curY >tracer.minY+2) return 0;
			if (countJunctionNeighbors(tracer.curX,tracer.curY)==1) break;			
		}
		//no more aperture is expected at the tail - mid part of relation? 
		if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)4,true)!=true) return 0;
		while (( aperture=tracer.stepForward() )==0)
		{
			if ((tracer.curX ==tracer.startX) && ( tracer.curY == tracer.startY)) return 0; 			
			// The other walk must reach a stroke end without touching the mark's right column.
			if (tracer.curX ==blockInfo.rightX|| tracer.curY > tracer.minY+2) return 0;
			if (countJunctionNeighbors(tracer.curX,tracer.curY)==1) break;			
		}
		return 138;		
	}

	/**
	 * Copies the rectangle at (l_bound, top_bound) into an int array and runs the dfs search on
	 * it; (l_bound2, top_bound2) is a start point relative to the rectangle. The LoopInfo points
	 * are relative to the rectangle's corner. The rectangle must lie inside the bitmap or the copy
	 * throws.
	 */
	private int runRegionDfs(int l_bound, int top_bound, int pic_width, int pic_height,
			int l_bound2, int top_bound2, LoopInfo flank)
	{
		int ptx=l_bound2,pty=top_bound2;

		// Rectangles under 3 pixels in either direction return 0 without touching flank, which
		// then keeps values from its previous use.
		if (pic_width<3 || pic_height<3) return 0; 
		int kanjiBMP[][]=new int[pic_height][pic_width];
		// top_bound2 and l_bound2 must lie inside the rectangle because they index the copy
		// directly.
		for (int yy=0;yy<pic_height;yy++) for (int xx=0;xx<pic_width;xx++) kanjiBMP[yy][xx] = bitmap[top_bound+yy][l_bound+xx];
		// start point is not set: use the first set pixel of the last row that has one
		if (kanjiBMP[top_bound2][l_bound2]!=1)
			for (int yy=0;yy<pic_height;yy++) {
				for (int xx=0;xx<pic_width;xx++) 
					if (kanjiBMP[yy][xx]==1 ) {ptx= xx;pty=yy;break;}}
		dfs main_dfs = new dfs();
		// Callers compare the returned count with loop counts and test it for 0.
		return main_dfs.run_dfs(kanjiBMP,pic_width,pic_height,ptx,pty,flank);
	}

	// counts the loops of the character, less those made up only by notch points
	private int countTopRingLoops(LoopInfo KC_CLoop, int RD)
	{
		LoopInfo otherLoop;
		ArrayList shiraTopNotches;
		ArrayList BottomRight;

		int i;
		int numTopLoops;
		int BottomRightQuarter;

		otherLoop = new LoopInfo();
		numTopLoops = KC_CLoop.loopCount;
		// A quarter of the width, used as the width of the right-side notch band and the inset of
		// the middle band.
		BottomRightQuarter = (KC_col_end - KC_col_begin) / 4;

////
//// loops in the band around the bottom of the body
////
		i = runRegionDfs(KC_col_begin, KC_body_row_end - RD, KC_col_end - KC_col_begin + 1, RD * 2, 0, 0,
			otherLoop);
		if (i != 0)
		{
			// Loops in the band around the body bottom are subtracted only when the last one found
			// spans more than two pixels in some direction.
			if ((otherLoop.rightmost.x - otherLoop.leftmost.x) > 2 || (otherLoop.bottommost.y - otherLoop.topmost.y) > 2)
			{
				numTopLoops -= i;
			}
		}
////
//// notches in the bottom band and along the right side
////
		shiraTopNotches = findNotchPoints(KC_col_begin, KC_body_row_end - RD, KC_col_end - KC_col_begin + 1, RD * 2);
		// Notch points from the bottom band and the right-side band are merged before being
		// subtracted.
		BottomRight = findNotchPoints(KC_col_end - BottomRightQuarter - 1, bounds.bodyStart, BottomRightQuarter + 2, KC_body_row_end
			- RD - bounds.bodyStart + 2);
		shiraTopNotches = mergePoints(shiraTopNotches, BottomRight);

////
//// notches above the body
////
		if (KC_ShiraDots > KC_halfWidth && !KC_LineBreak)
		{
			// With many dots and no hook stroke, the area above the body is searched for notches
			// and loops; a loop there that is smaller than the ring removes one more loop.
			BottomRight = findNotchPoints(KC_col_begin, KC_CLoop.bboxY, KC_col_end - KC_col_begin + 1, KC_body_row_begin
				- KC_CLoop.bboxY + 3);
			shiraTopNotches = mergePoints(shiraTopNotches, BottomRight);

			i = runRegionDfs(KC_col_begin, KC_CLoop.bboxY, KC_col_end - KC_col_begin + 1, KC_body_row_begin - KC_CLoop.bboxY + 3, 0,
				0, otherLoop);
			// loops made up only by notch points do not count
			if (BottomRight != null)
			{
				// Loops explained by notch points in that area are not counted.
				i -= BottomRight.size();
			}
			if (i > 0)
			{
				if (otherLoop.bottommost.y <= KC_T_E_RingDown_Y
					&& ((otherLoop.bottommost.y - otherLoop.topmost.y > 2) || (otherLoop.rightmost.x - otherLoop.leftmost.x > 2))
					&& (otherLoop.bottommost.y - otherLoop.topmost.y < KC_T_E_RingDown_Y - KC_T_E_RingTop_Y))
				{
					numTopLoops--;
				}
			}
		} else
		{
			BottomRight = findNotchPoints(KC_col_begin + 3, KC_CLoop.bboxY, KC_col_end - KC_col_begin - 2, KC_body_row_begin
				- KC_CLoop.bboxY + 2);
			shiraTopNotches = mergePoints(shiraTopNotches, BottomRight);
		}

////
//// notches in the middle of the body
////
		BottomRight = findNotchPoints(KC_col_begin + BottomRightQuarter, bounds.bodyStart, KC_col_end - KC_col_begin - BottomRightQuarter
			* 2 + 1, KC_body_row_end - RD - bounds.bodyStart + 2);
		shiraTopNotches = mergePoints(shiraTopNotches, BottomRight);

		// get rid of any 'virtual loops' in the character
		if (shiraTopNotches != null)
		{
			// Example: three loops, one removed in the bottom band and two notch points, give 0; a
			// negative result is clamped to 0.
			numTopLoops -= shiraTopNotches.size();
		}

		if (numTopLoops < 0)
		{
			numTopLoops = 0;
		}

		return numTopLoops;
	}

	// true when the character is classified as anything but 0, 7 or 20
	private boolean hasTopTick()
	{
		boolean rvb = false;
		int matchType = 0;
		int loopCount;
		// A local loop record that hides the field of the same name; KC_CLoop in this method is
		// never the shared one.
		LoopInfo KC_CLoop = new LoopInfo();
		KC_CLoop.bboxX = KC_col_begin-1;
		KC_CLoop.bboxY = KC_body_row_begin-1;
		int RD = (KC_body_row_end - KC_body_row_begin) / 4;

		// computeOpenings rewrites the open flags and dot counts used by the classifiers below.
		computeOpenings();

		loopCount = runRegionDfs(KC_CLoop.bboxX, KC_CLoop.bboxY, KC_col_end - KC_col_begin + 2, KC_body_row_end - KC_CLoop.bboxY + RD,0, 0, KC_CLoop);
		if(loopCount > 0)
		{
			loopCount = countTopRingLoops(KC_CLoop, RD);
		}

		if (loopCount > 0)
		{
			// classifyWithLoop may store an id in KC_CharID as a side effect, which ClassifyChar
			// then keeps.
			matchType = classifyWithLoop(KC_CLoop, loopCount);
		}

		if (matchType == 0 && KC_ASP_Ratio < 1.7)
		{
			matchType = classifyByDots(KC_CLoop);
		}

		if (matchType == 0 && KC_ASP_Ratio < 1.7)
		{
			matchType = classifyRightStroke();
		}

		if (matchType == 0 && KC_ASP_Ratio < 1.7 && (loopCount == 0 || ((KC_CLoop.bboxY + KC_CLoop.bottommost.y) < KC_halfHeight_Y)))
		{
			// KC_Tick is set for classifyByTick and reset to 0 afterwards.
			KC_Tick = detectTick();
			matchType = classifyByTick(0);
			KC_Tick = 0;
		}

		// Ids 7 and 20 are not treated as a top tick.
		if (matchType != 0 && matchType != 7 && matchType != 20)
			rvb = true;
		return rvb;
	}

	// detect the OO / OOO modifier at the right side of the character
	private int matchOOModifier(int begin, int end, Cell cell, boolean isTickDetected)
	{
		int prevLoopTop = -1;
		int hasLoop = 0;
		int falseTopTick = 0;
		int stage2 = 0;
		int GoOn = 1;

		// cell.col and cell.row are cleared first, so callers read 0 when no modifier is found.
		cell.col = 0;
		cell.row = 0;

		if( end - begin < 5 )
		{
			return 0;
		}
		new ImageBuffer();

		// The start is a left edge of a stroke within the last five columns at half height.
		int X2 = end;
		int Y2 = KC_halfHeight_Y;

		// find a left edge of a stroke near the right end on the middle row
		while( X2 > end - 5)
		{
			if( bitmap[Y2][X2] ==1 && bitmap[Y2][X2 - 1] == 0 )
				break;
			X2--;
		}

		if( bitmap[Y2][X2] == 0 || bitmap[Y2][X2 - 1] == 1 )
			return 0;

		int leftLimit;
		if( isTickDetected == false)
		{
			// Without a tick the walks must stay right of a third of the range.
			leftLimit = begin + (end - begin) / 3;
		}
		else
		{
			leftLimit = begin;
		}
		int boundary7 = KC_body_row_begin - 3;
		int X1 = X2;
		int Y1 = Y2;

		if( tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, X2, Y2, (byte)0x7, true) == false )
		{
			return 0;
		}

		// The first walk goes up to three rows above the body and must pass above the third line.
		while( tracer.curY > boundary7 )
		{
			if( (GoOn = tracer.stepForward()) != 0 )
				break;
			if( tracer.curY < KC_thirdHeight_Y )
			{
				falseTopTick = 1;
				break;
			}
			if( tracer.curX <= leftLimit || tracer.curX == X1 && tracer.curY == Y1)
				break;
		}

		if( GoOn != 0 || tracer.curX <= leftLimit || falseTopTick == 0 )
		{
			return 0;
		}
		int j = tracer.curX;		// save for termination conditions below
		int i = tracer.curY;
		// The second walk goes back down to half height; a step above the body onto a pixel with
		// more than two neighbours sets prevLoopTop.
		while( tracer.curY < KC_halfHeight_Y )
		{
			if( (GoOn = tracer.stepForward()) != 0 )
				break;
			if( tracer.curX <= leftLimit || tracer.curX == j && tracer.curY == i )
				break;
			// A downward step with ink two and three columns left of the previous point sets
			// cell.visited.
			if( tracer.prevY < tracer.curY && tracer.prevX >= tracer.curX && tracer.prevY >= KC_body_row_begin)
			{
				if(countNeighbors(tracer.prevX,tracer.prevY) > 1 && bitmap[tracer.prevY][tracer.prevX - 2] == 1 
								&& (bitmap[tracer.prevY][tracer.prevX - 3] == 1 
								|| bitmap[tracer.prevY - 1][tracer.prevX - 3]== 1))
				{
					cell.visited = true;
				}
			}
			if( tracer.curY < KC_body_row_begin )
			{
				if(countNeighbors(tracer.prevX,tracer.prevY) > 2)
					prevLoopTop = tracer.prevY;
			}
		}

		// A loop top found, an end left of leftLimit and an end within two rows of the body top
		// set the row limit to that top.
		if( prevLoopTop != -1 && tracer.curX <= leftLimit && Math.abs(tracer.curY - KC_body_row_begin) < 3)
		{
			boundary7 = prevLoopTop;
		}
		else if( GoOn == 0 && tracer.curX > leftLimit )
		{
			// Otherwise the walk's highest row is the limit, and returning to half height more
			// than three columns left of the start marks the OOO form and moves the start there.
			boundary7 = tracer.minY ;

			// back on the middle row well left of the start: OOO modifier
			if( tracer.curY == KC_halfHeight_Y && tracer.curX < X1 - 3 )
			{	
				hasLoop = 1;
				X1 = tracer.curX;
				Y1 = KC_halfHeight_Y;
			}
		}
		else
			return 0;

		if( tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, X1, Y1, (byte)0x3, true) == false )
		{
			return 0;
		}

		byte hookNeighbours = -1;
		// The third walk goes down while staying within two columns of its leftmost point; it must
		// reach within three rows of the body end and then stops on rising more than three rows or
		// at a junction more than two columns left of the start.
		while( (GoOn = tracer.stepForward()) == 0 && tracer.curX - tracer.minX <= 2)
		{
			if(stage2 != 0 && tracer.curY < tracer.maxSeenY - 3)
			{
				break;
			}
			if( stage2 == 0 && tracer.curY > KC_body_row_end - 3)
			{
				stage2 = 1;
			}
			if( tracer.curX == X1 && tracer.curY == Y1 )
				return 0;		// loop has not closed properly
			if(tracer.curX < X1 - 2 && (hookNeighbours = countJunctionNeighbors(tracer.curX, tracer.curY)) > 2)
				break;
		}

		// The end must lie between begin and three columns left of the start, and between two rows
		// above half height and the body end.
		if( GoOn != 0 || stage2 == 0 || tracer.curX < begin || 
			tracer.curX >= X1 - 3 )
		{
			return 0;
		}

		int lastX;
		int haveSerif;
		int XSerifLeft = KC_halfHeight_Y - 2;
		if( tracer.curY < XSerifLeft || tracer.curY > KC_body_row_end)
		{
			return 0;
		}
		// lastX is one column right of the end, or the leftmost point when the walk never went
		// left of it.
		if(hookNeighbours > 2)
		{
			lastX = tracer.curX + 1;
			haveSerif = 1;
		}
		else if( tracer.minX >= tracer.curX )
		{
			lastX = tracer.minX;
			haveSerif = 1;
		}
		else
		{
			lastX = tracer.curX + 1;
			haveSerif = 1;
		}

		if( haveSerif == 0 )
		{
			return 0;
		}
		// Without a tick, a wide glyph whose part left of lastX is less than 0.65 of the body
		// height wide is rejected.
		float rate = (float)(lastX - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1);
		if(KC_ASP_Ratio > 1.0F && rate < 0.65 && !isTickDetected)
		{
			return 0;
		}
		// nothing may stand right of the modifier above it
		for( int row = bounds.startRow ; row < boundary7 ; row++ )
		{
			// No row above the limit may have more than two ink pixels right of lastX.
			int pixels = 0;
			for( int col = lastX + 1 ; col <= KC_col_end ; col++ )
			{
				if( bitmap[row][col] == 1)
					pixels++;
			}
			if( pixels > 2)
			{
				return 0;
			}
		}

		// The OO form without a tick also needs lastX past half of the glyph's width.
		if( hasLoop == 0 )
		{
			if( isTickDetected == false && (float)(lastX - KC_col_begin + 1) / (KC_col_end - KC_col_begin + 1) < 0.5)
			{
				return 0;
			}
			if (OCRServer.debugLevel > 5) System.out.print("u");
			// cell.col receives the ordinal and cell.row the column lastX where the modifier
			// begins.
			cell.col = MODIFIER.T_OO.ordinal();
			cell.row = lastX;
			return MODIFIER.T_OO.ordinal();
		}
		else
		{
			if (OCRServer.debugLevel > 5) System.out.print("un");
			cell.col = MODIFIER.T_OOO.ordinal();
			cell.row = lastX;
			return MODIFIER.T_OOO.ordinal();
		}
	}

	// topmost row reached by tracing the contour from (end, Y) in both directions
	private int findTickTopRow(int begin, int end, int Y)
	{
		// Returns the highest row reached by walking the contour both ways from (end, Y); begin is
		// not read. Reaching the glyph top returns KC_row_begin at once.
		int i;
		int X1 = end;
		int Y1 = Y;
		int us = Y1;

		// A background start returns the current body start.
		if(bitmap[Y1][X1] == 0)
			return KC_body_row_begin;

		if(tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, X1, Y1, (byte)0x5, false) == false)
		{
			return KC_body_row_begin;
		}

		// The first walk stays at or right of the start column and above half height.
		while( (i = tracer.stepForward()) == 0 && (tracer.curY != Y1 || tracer.curX != X1)
			&& tracer.curX >= X1 && tracer.curY <= KC_halfHeight_Y)
		{
			if(tracer.curY == KC_row_begin)
				return KC_row_begin;
			if(us > tracer.curY)
				us = tracer.curY;
		}

		if(tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, X1, Y1, (byte)0x5, true) == false)
		{
			return KC_body_row_begin;
		}

		while( (i = tracer.stepForward()) == 0 && (tracer.curY != Y1 || tracer.curX != X1))
		{
			// In the second walk, moving right of the start column resets the result to Y and ends
			// the walk.
			if(tracer.curX > X1)
			{
				us = Y1;
				break;
			}
			if(tracer.curY > KC_halfHeight_Y)
				break;
			if(tracer.curY == KC_row_begin)
				return KC_row_begin;
			if(us > tracer.curY)
				us = tracer.curY;
		}
		return us;
	}

	/**
	 * Counts runs that begin strictly after startX, up to endX inclusive; a run under startX is
	 * not counted. Example: 1101011 from startX gives 2, and 0110 gives 1.
	 */
	private int countRunsHorizontal(int startX, int endX, int row)
	{
		int cnt = 0;
		boolean inWhite;
		if(bitmap[row][startX] == 1 )
		{
			inWhite = false;
		}
		else
		{
			inWhite = true;
		}

		startX++;
		endX++;

		while( startX < endX )
		{
			if( inWhite )
			{
				if( bitmap[row][startX] == 1 )
				{
					inWhite = false;
					cnt++;
				}
			}
			else
			{
				if ( bitmap[row][startX] == 0 )
					inWhite = true;
			}
			startX++;
		}

		return cnt;
	}

	/**
	 * Same counting as countRunsHorizontal, down one column from startY to endY.
	 */
	private int countRunsVertical(int startY, int endY, int col)
	{
		int cnt = 0;
		boolean inWhite;
		if( bitmap[startY][col] == 1)
		{
			inWhite = false;
		}
		else
		{
			inWhite = true;
		}

		startY++;
		endY++;

		while( startY < endY )
		{
			if( inWhite )
			{
				if( bitmap[startY][col] == 1 )
				{
					inWhite = false;
					cnt++;
				}
			}
			else
			{
				if ( bitmap[startY][col] == 0 )
					inWhite = true;
			}
			startY++;
		}
		return cnt;
	}

	/**
	 * True when a background pixel between startX and endX, exclusive, has ink on all four sides.
	 */
	private boolean hasNotchBetween(int startX, int endX, int row)
	{
		startX++;

		while( startX < endX )
		{
			if(	bitmap[row][startX] == 0 &&
					bitmap[row][startX - 1] == 1 &&
					bitmap[row - 1][startX] == 1 &&
					bitmap[row][startX + 1] == 1 &&
					bitmap[row + 1][startX] == 1 )
				return true;
			startX++;
		}
		return false;
	}

	// collect the white pixels whose four direct neighbours are black
	private ArrayList findNotchPoints(int x, int y, int x2, int y2)
	{
		// x2 and y2 are a width and height; only interior rows and columns of the rectangle are
		// examined. Returns null, not an empty list, when nothing is found.
		ArrayList L = null;
		Point P = null;
		int clmn,row,x3,y3;

////
//// run through specified portion of bitmap looking for notch points
////       
		x3 = x + x2;
		y3 = y + y2;

		for (row = y + 1; row < y3; row++)
		{
			for (clmn = x + 1; clmn < x3; clmn++)
			{
				// A notch is a background pixel whose four direct neighbours are all ink.
				if (bitmap[row][clmn] == 0 && bitmap[row][clmn - 1] == 1 && bitmap[row - 1][clmn] == 1 && bitmap[row][clmn + 1] == 1
					&& bitmap[row + 1][clmn] == 1)
				{
//////////////////////////////////////////////////////////////////////////////////////////////////
////   add this point to the list of notch points, notating it's position (x,y)
//////////////////////////////////////////////////////////////////////////////////////////////////
					if (L == null)
						L = new ArrayList();
					P = new Point();
					P.x = clmn;
					P.y = row;
					L.add(P);
				}
			}
		}
		return L;
	}

	// add new points from b onto a doing comparisons based on x and y positions for uniqueness
	private ArrayList mergePoints(ArrayList A, ArrayList B)
	{
		// Returns A with the new points added, or B itself when A is null, which can also be null.
		ArrayList N = null;
		Point Bp, Ap;
		int i, j, ii, jj;
		boolean unique;
/////////////////////////////////////////////////////////////////////////////
////    if the first argument is null, assign the second argument to it
/////////////////////////////////////////////////////////////////////////////
		if (A == null)
		{
			A = B;
		}
/////////////////////////////////////////////////////////////////////////////
////    else if the second argument is not null then iterate through it
/////////////////////////////////////////////////////////////////////////////
		else
		{
			ii = 0;
			if (B != null)
				ii = B.size();
/////////////////////////////////////////////////////////////////////////////
////    for each point in the second list argument
/////////////////////////////////////////////////////////////////////////////
			for (i = 0; i < ii; i++)
			{
				Bp = (Point)B.get(i);
				// Points are compared with A as it was on entry, since new points are collected in
				// N first; two new points sharing a row are therefore both added.
				jj = A.size();
				unique = true;
/////////////////////////////////////////////////////////////////////////////
////    unique only if no member of list one shares its x or its y
/////////////////////////////////////////////////////////////////////////////
				for (j = 0; j < jj; j++)
				{
					Ap = (Point)A.get(j);
					if (Ap.x == Bp.x || Ap.y == Bp.y)
					{
						unique = false;
						break;
					}
				}
/////////////////////////////////////////////////////////////////////////////
////    if it does not match (unique), add the member to list one
/////////////////////////////////////////////////////////////////////////////
				if (unique)
				{
					if (N == null)
					{
						N = new ArrayList();
					}
					N.add(Bp);
				}
			}
/////////////////////////////////////////////////////////////////////////////
////    if there is anything in the addition list for A, then add it
/////////////////////////////////////////////////////////////////////////////
			if (N != null)
				A.addAll(N);
		}

		return A;
	}

	// figure out if a tick is present, and where it starts
	private int detectTick()
	{
		// detectBottomTick only sets KC_Tick_xpos; its true becomes 1 here.
		int res = detectUpperTick();

		// Tick is not found at the upper part
		if (res == 0 && detectBottomTick() == true)
		{
			res = 1;
		}

		return res;
	}

	// returns 1 for a tick, 2 for a down tick, 0 for none
	private int detectUpperTick()
	{
		// Sets KC_Tick_xpos and, for 2, KC_DownTick_xpos; the tick column is where the underside
		// first rises or turns.
		int tpX2, tpY1, startX, oriX, i;
		int headTickX = 0;
		int downTickY = 0;
		int Loop_y = 0;
		boolean haveLoop = false;

		KC_Tick_xpos = -1;
		// A glyph open at the bottom has no tick.
		if (KC_Bottom_open)
			return 0;
////
//// scan the rows below KC_twothirdHeight_Y for a left edge reaching left of the middle
////
		tpX2 = KC_col_begin;
		for (tpY1 = KC_twothirdHeight_Y + 1; tpY1 < KC_body_row_end; tpY1++)
		{
			tpX2 = leftEdgeAt(tpY1);
			if (tpX2 != -1)
			{
				while (bitmap[tpY1][tpX2 - 1] == 1)
				{
					tpX2--;
				}
				if (tpX2 < KC_halfWidth_X)
					break;
			}
		}
		if (tpX2 == -1 || tpX2 >= KC_thirdWidth_X || tpY1 == KC_body_row_end)
			return 0;

		startX = tpX2;
		if (KC_Loops_above_BE == 1 && 
			KC_CLoop.bboxX + KC_CLoop.rightmost.x < KC_halfWidth_X && 
			KC_CLoop.bboxY + KC_CLoop.topmost.y > KC_halfHeight_Y - 2)
		{
			oriX = KC_CLoop.bboxX + KC_CLoop.rightmost.x + 1;
			Loop_y = KC_CLoop.bboxY + KC_CLoop.bottommost.y;
			haveLoop = true;
		}
		else
		{
			oriX = tpX2 + 3;
		}
		////
		//// trace the contour up to the first rising stroke right of oriX
		////
		if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, tpX2, tpY1, (byte)0x7, false) == false)
			return 0;

		while( (i = tracer.stepForward()) == 0)
		{
			if (tracer.curX > KC_twoThirdWidth_X || tracer.curY < tpY1 || tracer.curX == tpX2 && tracer.curY == tpY1)
				return 0;
			if (tracer.curY < tracer.prevY && tracer.curX > oriX
				|| tracer.curX > oriX && haveLoop && tracer.curY < Loop_y)
				break;
		}
		if (i != 0)
			return 0;
		////
		//// check for head tick
		////
		if (tracer.curY > KC_body_row_end + 3)
		{
			downTickY = tracer.maxSeenY;
			headTickX = tracer.curX;
		}

		if (downTickY != 0)
		{
			KC_Tick_xpos = headTickX;
			KC_DownTick_xpos = headTickX;
			return 2;
		}
		////
		//// follow the contour until it turns down again
		////
		tracer.minY = tracer.curY;
		int cornerX = tracer.curX;
		int cornerY = tracer.curY;
		while ((i = tracer.stepForward()) == 0)
		{
			if (tracer.curX > KC_twoThirdWidth_X + 1 || tracer.curY < KC_halfHeight_Y
				|| tracer.curX == cornerX && tracer.curY == cornerY || tracer.curX <= startX)
				return 0;
			if (tracer.curY > tracer.minY)
				break;
		}
		if (i != 0)
			return 0;

		int tickX = tracer.prevX;
		////
		//// check for down tick
		////
		if (tracer.curY > tracer.prevY)
		{
			downTickY = findDownTickY(tracer.curX, tracer.curY);
			if (downTickY != 0)
			{
				tickX = tracer.curX;
			}
		}
		if (downTickY != 0)
		{
			KC_Tick_xpos = tickX;
			KC_DownTick_xpos = tickX;
			return 2;
		}

		tracer.maxSeenY = tracer.curY;
		while ((i = tracer.stepForward()) == 0)
		{
			if (tracer.curX > KC_col_end || tracer.curX == cornerX && tracer.curY == cornerY)
				return 0;
			if (tracer.curY < tracer.prevY && tracer.curX > cornerX + 3)
				break;
		}
		if (i != 0)
			return 0;

		KC_Tick_xpos = tickX;
		return 1;
	}

	private int findDownTickY(int X, int Y)
	{
		Point point2;
		int startX = X;
		int startY = Y;

		point2 = findPointAt(startX, startY, KC_row_end);
		if (point2 != null && point2.y > startY + 1 && point2.y > KC_body_row_end + 3)
			return point2.y;

		return 0;
	}

	private boolean detectBottomTick()
	{
		int i, j = 0;
		boolean leavingBottom = false, foundKick = false;
		if (KC_Bottom_open)
		{
			return false;
		}
////
//// scan from the right extreme of the bitmap at the bottom for a left edge of a stroke
////
		for (i = KC_body_row_end - 2; i < KC_body_row_end + 1; i++)
		{
			j = KC_col_end;
			while (j >= KC_twoThirdWidth_X && 
				(bitmap[i][j] != 1 || bitmap[i][j-1] != 0 ||		// from right!!!
				bitmap[i+1][j] != 1 && bitmap[i+1][j-1] != 1))
			{
				--j;
			}
			if(bitmap[i][j] == 1 && bitmap[i][j-1] == 0 &&		// from right!!!
			  (bitmap[i+1][j] == 1 || bitmap[i+1][j-1] == 1))
			{
				break;
			}
		}
		if(bitmap[i][j] == 0)
		{
			return false;
		}

		int X1 = j;
		int x = i;
		////
		//// trace outer border along the bottom stroke
		////
		if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, X1, x, (byte)0x7, false) == false)
			return false;

		int numBlack = 0;
		int step;
		while ((step = tracer.stepForward()) == 0 && tracer.curX >= KC_halfWidth_X && tracer.curX <= KC_col_end)
		{
			if (tracer.curY == tracer.prevY)
			{
				numBlack++;
			}
			if (numBlack == KC_thirdWidth - 1)
			{
				break;
			}
		}

		if (step == 0 && tracer.curY < KC_body_row_end && tracer.curX > KC_thirdWidth_X && numBlack == KC_thirdWidth - 1
			&& countRunsHorizontal(KC_col_begin - 1, tracer.curX, tracer.curY) == 2)
		{
			int row = tracer.curY;
			int edge;
			for (edge = leftEdgeAt(row); bitmap[row][edge+1] == 1; edge++)
				;
			while (tracer.stepForward() == 0)
			{
				if (Math.abs(tracer.curY - row) > 2 || (tracer.curX == edge && tracer.curY == x))
					return false;
				if (tracer.curX == edge)
				{
					break;
				}
			}
			KC_Tick_xpos = tracer.curX;
			return true;
		}

////////////////////////////////////////////////////////
////	Last facility for checking the hook tick
////////////////////////////////////////////////////////
		if (tracer.curX > KC_thirdWidth_X && numBlack == KC_thirdWidth - 1)
		{
			int offCornerdX;
			if (KC_Loops_above_BE == 1 && KC_CLoop.bboxX + KC_CLoop.rightmost.x < KC_halfWidth_X &&
				KC_CLoop.bboxY + KC_CLoop.topmost.y > KC_halfHeight_Y - 2)
			{
				offCornerdX = KC_CLoop.bboxX + KC_CLoop.rightmost.x + 1;
			} 
			else
				offCornerdX = KC_col_begin + 3;

			X1 = tracer.curX;
			int Y1 = tracer.curY;
			tracer.minY = tracer.curY;
			while (tracer.stepForward() == 0 && (tracer.curX >= KC_thirdWidth_X || foundKick)
				&& tracer.curX >= offCornerdX && tracer.curX <= X1)
			{
				if(tracer.curY < tracer.prevY && tracer.curX == tracer.prevX &&
				   Y1 - tracer.minY > 1 && countNeighbors(tracer.curX, tracer.curY) == 1)
				{
					KC_Tick_xpos = tracer.curX;
					foundKick = true;
				}
				if (foundKick == false || leavingBottom)
					continue;
				if (tracer.curX < KC_Tick_xpos-1)
					break;
				if (tracer.curY > Y1 - 2)
					leavingBottom = true;
			}
			if(leavingBottom && tracer.curX < offCornerdX)
			{
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean detectRightTick()
	{
		int boundary2 = KC_thirdHeight_Y - 2;
		int boundary4 = KC_body_row_end-2;

		int numBlack = 0;
		int cols = KC_col_end - KC_twoThirdWidth_X;
		
		////
		//// per row, find the rightmost black pixel right of the middle and examine the strip left of it
		////
		for (int row = boundary2; row < boundary4; row++)
		{
			int right = KC_col_end;
			int limit = KC_halfWidth_X + 1;
			while (bitmap[row][right] == 0 && right > limit)
			{
				--right;
			}
			
			if( right != limit)
			{
				for (int col = right - cols; col < right; col++)
				{
					if(bitmap[row][col] == 1 && bitmap[row][col+1] == 1 &&
					  bitmap[row][col-1] == 0 && bitmap[row+1][col-2] == 0 && bitmap[row+1][col-1] == 0 && 
					  bitmap[row+1][col] == 0 && bitmap[row+1][col+1] == 0 && bitmap[row-1][col] == 0 &&
					  isLoopClosed(col, row, right)) 
					{
						KC_right_tick = true;
						return true;
					}
					if(bitmap[row][col] == 1)
					{
						numBlack++;
					}
				}
			}
		}
		if(numBlack > 4)
		{
			KC_right_tick = true;
			return true;
		}

		return false;
	}

	private boolean isLoopClosed(int startX, int startY, int targetY) {
		int foundUp = 0;
		int foundDown = 0;

		for (int col = startX; col <= targetY; col++) {
			if (this.bitmap[startY][col] != 1)
				return false;

			if (this.bitmap[startY - 1][col + 1] == 1 || this.bitmap[startY + 1][col + 1] == 1) {
				if (this.tracer.traceFromDirection(this.bitmap, OCRServer.blockWidth, OCRServer.blockHeight, col,
						startY, (byte) 8, true)) {
					while (this.tracer.stepForward() == 0) {
						if (this.tracer.curY < startY - 3) {
							foundUp = 1;
							break;
						}

						if (this.tracer.curY > startY + 1) {
							break;
						}

						if (this.tracer.curX == this.tracer.startX && this.tracer.curY == startY) {
							break;
						}

					}
				}

				if (foundUp != 0) {
					if (this.tracer.traceFromDirection(this.bitmap, OCRServer.blockWidth, OCRServer.blockHeight, col,
							startY, (byte) 6, false)) {
						while (this.tracer.stepForward() == 0) {
							if (this.tracer.curY > startY + 3) {
								foundDown = 1;
								break;
							}

							if (this.tracer.curY < startY - 1) {
								break;
							}

							if (this.tracer.curX == this.tracer.startX && this.tracer.curY == startY) {
								break;
							}
						}
					}
					if (foundDown == 1) {
						return true;
					}
					foundUp = 0;
				}
			}
		}
		return false;
	}

	/*
	 * Traces a stroke downwards and returns its lowest point.
	 */
	private Point findPointAt(int x, int y, int maxY) {
		if (this.bitmap[y][x] == 0) {
			return null;
		}

		while (y < maxY) {
			if (this.bitmap[y + 1][x] == 1) {
				y++;
			} else if (this.bitmap[y + 1][x - 1] == 1) {
				x--;
				y++;
			} else if (this.bitmap[y + 1][x + 1] == 1) {
				x++;

				y++;
			} else {
				break;
			}
		}

		Point bot = new Point(x, y);

		return bot;
	}

	/**
	 * Mirror of findPointAt: up, then up-left, then up-right, stopping at minY.
	 */
	private Point traceUpSimple(int x, int y, int minY) {
		if (this.bitmap[y][x] == 0) {
			return null;
		}

		while (y > minY) {
			if (this.bitmap[y - 1][x] == 1) {
				y--;
			} else if (this.bitmap[y - 1][x - 1] == 1) {
				x--;
				y--;
			} else if (this.bitmap[y - 1][x + 1] == 1) {
				x++;

				y--;
			} else {
				break;
			}
		}

		Point top = new Point(x, y);

		return top;
	}

	private Point traceDownAlongRight(int x, int y, int maxY) {
		if (this.bitmap[y][x] == 0) {
			return null;
		}

		while (y < maxY) {

			while (this.bitmap[y][x + 1] == 1) {
				x++;
			}

			if (this.bitmap[y + 1][x] == 1) {
				y++;
			} else if (this.bitmap[y + 1][x + 1] == 1) {
				x++;

				y++;
			} else if (this.bitmap[y + 1][x - 1] == 1) {
				x--;
				y++;
			} else {
				break;
			}
		}

		while (this.bitmap[y][x + 1] == 1) {
			x++;
		}

		Point bot = new Point(x, y);

		return bot;
	}

	private Point traceDownAlongLeft(int x, int y, int maxY)
	{
		if (this.bitmap[y][x] == 0) {
			return null;
		}

		while (y < maxY) {

			while (this.bitmap[y][x - 1] == 1) {
				x--;
			}

			if (this.bitmap[y + 1][x] == 1) {
				y++;
			} else if (this.bitmap[y + 1][x - 1] == 1) {
				x--;

				y++;
			} else if (this.bitmap[y + 1][x + 1] == 1) {
				x++;

				y++;
			} else {
				break;
			}
		}

		while (this.bitmap[y][x - 1] == 1) {
			x--;
		}

		Point bot = new Point(x, y);

		return bot;
	}

	private Point traceUpAlongRight(int x, int y, int minY) {
		if (this.bitmap[y][x] == 0) {
			return null;
		}

		while (y > minY) {

			while (this.bitmap[y][x + 1] == 1) {
				x++;
			}

			if (this.bitmap[y - 1][x] == 1) {
				y--;
			} else if (this.bitmap[y - 1][x + 1] == 1) {
				x++;

				y--;
			} else if (this.bitmap[y - 1][x - 1] == 1) {
				x--;
				y--;
			} else {
				break;
			}

		}

		Point top = new Point(x, y);

		return top;
	}

	private Point traceUpAlongLeft(int x, int y, int minY) {
		if (this.bitmap[y][x] == 0) {
			return null;
		}

		while (y > minY) {

			while (this.bitmap[y][x - 1] == 1) {
				x--;
			}

			if (this.bitmap[y - 1][x] == 1) {
				y--;
			} else if (this.bitmap[y - 1][x - 1] == 1) {
				x--;

				y--;
			} else if (this.bitmap[y - 1][x + 1] == 1) {
				x++;

				y--;
			} else {
				break;
			}

		}

		Point top = new Point(x, y);

		return top;
	}
	
	private int traceStrokeEnd(int startX, int startY) {
		  if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, startX, startY, (byte)8, true)) {
		    while (tracer.stepForward() == 0) {
		      if (tracer.curY > tracer.minY + 3) break;
		      
		      if (tracer.curX == startX && tracer.curY == startY) {
		        break;
		      }
		    }
		    
		    if (startY > tracer.minY + 3) {
			  return tracer.minY;  
		    }
		  }
		  
		  return -1;
	}

	private boolean matchStrokeFeatures()
	{
		int minX = 999999, minY = 0, loopY = 0, recommend2 = 0;

		for (int i = this.KC_row_begin - 3; i < this.KC_thirdHeight_Y; i++) {
			int j = leftEdgeAt(i);

			if ((j != -1) && (j <= minX)) {
				minX = j;
				minY = i;
			}
		}

		if ((minX == 999999) || (minX > this.KC_thirdWidth_X)) {
			return false;
		}

		if (this.bitmap[minY][minX - 1] == 1) {
			minX--;
		}
		if (!this.tracer.traceFromDirection(this.bitmap, OCRServer.blockWidth, OCRServer.blockHeight, minX, minY, (byte)7, true)) {
			return false;
		}

		if ((this.tracer.curY == this.tracer.prevY) && (this.tracer.curX == this.tracer.prevX + 1)) {
			this.tracer.stepForward();
		}

		if ((this.tracer.curY == this.tracer.prevY) && (this.tracer.curX == this.tracer.prevX + 1)) {
			this.tracer.stepForward();
		}

		int prevX = this.tracer.prevX;
		int prevY = this.tracer.prevY;

		byte direction;
		while ((direction = this.tracer.stepForward()) == 0) {
			int neighbors = countJunctionNeighbors(this.tracer.curX, this.tracer.curY);

			if (neighbors > 2) {
				Point nextPoint = this.tracer.peekNextPoint();
				if (nextPoint == null) {
					return false;
				}

				int startX = this.tracer.curX;
				int startY = this.tracer.curY;

				int maxX = startX;
				int maxY = startY;
				int minYl = startY;

				this.tracer.stepForward();

				// Follow the branch until it returns to the junction, reaches the next point,
				// passes half height or returns to the trace start.
				while (((this.tracer.curX != startX) || (this.tracer.curY != startY))
						&& ((this.tracer.curX != nextPoint.x) || (this.tracer.curY != nextPoint.y))
						&& (this.tracer.curY <= this.KC_halfHeight_Y)
						&& ((this.tracer.curX != prevX) || (this.tracer.curY != prevY))) {
					this.tracer.stepForward();

					if (maxX < this.tracer.curX) {
						maxX = this.tracer.curX;
					}

					if (maxY < this.tracer.curY) {
						maxY = this.tracer.curY;
					}

					if (minYl > this.tracer.curY) {
						minYl = this.tracer.curY;
					}

					neighbors = countJunctionNeighbors(this.tracer.curX, this.tracer.curY);
					if (neighbors == 1) {
						loopY = this.tracer.curY;
						if ((this.tracer.curY > (this.KC_row_begin + 2)) && (this.tracer.curY < this.KC_body_row_begin)
								&& (this.tracer.curY > startY + 2)) {
							recommend2 = 1;
						}
					}
				}

				if ((startY > this.tracer.minY) && (maxX > this.KC_halfWidth_X)) {
					if (maxY > loopY) {
						this.KC_JA_stroke = true;
					} else {
						this.KC_KNYA_stroke = true;
					}
				} else if (((maxX < this.KC_halfWidth_X) && (minYl == this.KC_row_begin))
						&& (startY - minYl > 3)) {
					if (recommend2 == 0) {
						this.KC_OOH_stroke = true;
					} else {
						this.KC_OW_stroke = true;
					}
				}
			}

			if (((this.tracer.curX == prevX) && (this.tracer.curY == prevY)) || (this.tracer.curX > this.KC_halfWidth_X)
					|| (this.tracer.curY < this.KC_row_begin - 3)) {
				return false;
			}

			if (this.tracer.curY > this.KC_halfHeight_Y) {
				break;
			}

		}

		if ((direction == 0) && (this.tracer.minY < prevY) && (this.tracer.maxSeenX > prevX + 1)) {
			return true;
		}

		return false;
	}


	private boolean checkRightSideOpen() {
		boolean hasInk = true;

		int maxX = this.KC_col_end;
		int maxX2 = maxX - (maxX - this.KC_col_begin) / 2;
		int maxY = this.KC_body_row_begin + (this.KC_body_row_end - this.KC_body_row_begin) / 2;

		if (maxX - maxX2 < 4)
			return false;

		int limit = maxX2 - 1;

		for (int i = this.KC_body_row_begin; i < maxY; i++) {
			int j = maxX;
			while (j > maxX2) {
				if (this.bitmap[i][j] == 1) {
					hasInk = false;
					break;

				}

				j--;
			}
			if ((this.bitmap[i][j] == 1) && (j > limit)) {
				limit = j;
			}

			if (limit == maxX2) {
				break;
			}
		}

		return (hasInk) || (maxX - limit >= 4);
	}

	private int findBottomGap(int startX, int endX, int startY)
	{
		int gapY = this.KC_body_row_end + 2;
		boolean foundGap = false;

		for (int i = startY - 1; i > this.KC_body_row_end + 2; i--) {
			boolean hasInk = false;

			for (int j = startX; j <= endX; j++)
				if (this.bitmap[i][j] == 1) {
					hasInk = true;
					break;
				}
			if (!hasInk) {
				gapY = i + 1;
				foundGap = true;
				break;
			}
		}

		return gapY;
	}

	/**
	 * All LoopInfo points are relative to bboxX/bboxY. This follows the loop's left edge down
	 * from the top point to one row above the bottom point. It returns true once a row with more
	 * than one run between the edge and the right point is later followed by a row with exactly
	 * one run.
	 */
	private boolean isDotInCircle(LoopInfo info) {
		int k = 0;

		int i = info.bboxY + info.topmost.y;
		int j = info.bboxX + info.topmost.x;
		do {
			if (this.bitmap[i][j] == 0) {
				j--;
			}

			if ((info.bboxX + info.leftmost.x > j) || (this.bitmap[i][j] == 0)) {
				j += 2;
			}

			if (this.bitmap[i][j] == 0) {

				if (OCRServer.debugLevel > 5) {
					System.out.println("Error: Function dot_in_circle - Circle is broken on left side.");
				}
				return false;
			}

			while ((j - 1 >= info.bboxX + info.leftmost.x) && (this.bitmap[i][(j - 1)] == 1) && (this.bitmap[(i + 1)][(j - 1)] != 1)) {
				j--;
			}

			i++;
		} while (i < info.bboxY + info.topmost.y + 2);

		int max = info.bboxY + info.bottommost.y - 1;
		int csp = info.bboxX + info.rightmost.x;

		while (i < max) {
			if (this.bitmap[i][j] == 0) {
				j--;
			}

			if ((info.bboxX + info.leftmost.x > j) || (this.bitmap[i][j] == 0)) {
				j += 2;
			}

			if (this.bitmap[i][j] == 0) {

				if (OCRServer.debugLevel > 5) {
					System.out.println("Error: Function dot_in_circle - Circle is broken on left side.");
				}
				return false;
			}

			if (k == 0) {
				int count = countRunsHorizontal(j + 2, csp, i);

				if (count > 1)
					k = 1;
			} else {
				int count = countRunsHorizontal(j + 2, csp, i);

				if (count == 1)
					return true;
			}

			i++;
		}

		return false;
	}

	private boolean isIsolatedPixel(int x, int y)
	{
		if ((this.bitmap[(y + 1)][x] == 1) || (this.bitmap[(y + 1)][(x - 1)] == 1)
				|| (this.bitmap[y][(x - 1)] == 1) || (this.bitmap[(y - 1)][(x - 1)] == 1)
				|| (this.bitmap[(y - 1)][x] == 1)) {
			return false;
		}

		return true;
	}

	private byte countNeighbors(int x, int y) {
		if (this.bitmap[y][x] == 0) {
			return 0;
		}

		byte count = 0;
		if (this.bitmap[y - 1][x] == 1) {
			count++;
		}

		if (this.bitmap[y - 1][x + 1] == 1) {
			count++;
		}

		if (this.bitmap[y][x + 1] == 1) {
			count++;
		}

		if (this.bitmap[y + 1][x + 1] == 1) {
			count++;
		}

		if (this.bitmap[y + 1][x] == 1) {
			count++;
		}

		if (this.bitmap[y + 1][x - 1] == 1) {
			count++;
		}

		if (this.bitmap[y][x - 1] == 1) {
			count++;
		}

		if (this.bitmap[y - 1][x - 1] == 1) {
			count++;
		}

		return count;
	}

	private byte findNeighbor(int x, int y, Point out) {
		byte count = 0;

		if (this.bitmap[y - 1][x] == 1) {
			count = (byte)(count + 1);
			out.x = x;
			out.y = (y - 1);

		}

		if (this.bitmap[y - 1][x + 1] == 1) {
			count = (byte)(count + 1);
			out.x = (x + 1);
			out.y = (y - 1);
		}

		if (this.bitmap[y][x + 1] == 1) {
			count = (byte)(count + 1);
			out.x = (x + 1);
			out.y = y;
		}

		if (this.bitmap[y + 1][x + 1] == 1) {
			count = (byte)(count + 1);
			out.x = (x + 1);
			out.y = (y + 1);
		}

		if (this.bitmap[y + 1][x] == 1) {
			count = (byte)(count + 1);
			out.x = x;
			out.y = (y + 1);
		}

		if (this.bitmap[y + 1][x - 1] == 1) {
			count = (byte)(count + 1);
			out.x = (x - 1);
			out.y = (y + 1);
		}

		if (this.bitmap[y][x - 1] == 1) {
			count = (byte)(count + 1);
			out.x = (x - 1);
			out.y = y;
		}

		if (this.bitmap[y - 1][x - 1] == 1) {
			count = (byte)(count + 1);
			out.x = (x - 1);
			out.y = (y - 1);
		}

		return count;
	}

	private byte countJunctionNeighbors(int x, int y) {
		byte count = 0;

		if (this.bitmap[y - 1][x] == 1) {
			if (countNeighbors(x, y - 1) > 1)
				count = (byte)(count + 1);
		}

		if (this.bitmap[y - 1][x + 1] == 1) {
			if (countNeighbors(x + 1, y - 1) > 1)
				count = (byte)(count + 1);
		}

		if (this.bitmap[y][x + 1] == 1) {
			if (countNeighbors(x + 1, y) > 1)
				count = (byte)(count + 1);
		}

		if (this.bitmap[y + 1][x + 1] == 1) {
			if (countNeighbors(x + 1, y + 1) > 1)
				count = (byte)(count + 1);
		}

		if (this.bitmap[y + 1][x] == 1) {
			if (countNeighbors(x, y + 1) > 1)
				count = (byte)(count + 1);
		}

		if (this.bitmap[y + 1][x - 1] == 1) {
			if (countNeighbors(x - 1, y + 1) > 1)
				count = (byte)(count + 1);
		}

		if (this.bitmap[y][x - 1] == 1) {
			if (countNeighbors(x - 1, y) > 1)
				count = (byte)(count + 1);
		}

		if (this.bitmap[y - 1][x - 1] == 1) {
			if (countNeighbors(x - 1, y - 1) > 1)
				count = (byte)(count + 1);
		}

		// A small corner shape next to the pixel is not counted as a third branch.
		if (count == 3) {
			y++;
			if ((this.bitmap[y][x] == 1) && (this.bitmap[y - 1][x] == 1) && (this.bitmap[y - 1][x + 1] == 0)
					&& (this.bitmap[y][x + 1] == 0) && (this.bitmap[y + 1][x + 1] == 0)
					&& (this.bitmap[y + 1][x] == 0) && (this.bitmap[y + 1][x - 1] == 0)
					&& (this.bitmap[y][x - 1] == 1) && (this.bitmap[y - 1][x - 1] == 0)) {
				count = (byte)(count - 1);
			} else {
				y--;
				x++;
				if ((this.bitmap[y][x] == 1) && (this.bitmap[y - 1][x] == 1) && (this.bitmap[y - 1][x + 1] == 0)
						&& (this.bitmap[y][x + 1] == 0) && (this.bitmap[y + 1][x + 1] == 0)
						&& (this.bitmap[y + 1][x] == 0) && (this.bitmap[y + 1][x - 1] == 0)
						&& (this.bitmap[y][x - 1] == 1) && (this.bitmap[y - 1][x - 1] == 0)) {
					count = (byte)(count - 1);
				}
			}

		}

		return count;
	}

	private boolean hasMarkAbove(LoopInfo info, int y) {
		if (info == null) {
			return false;
		}
		// topmostPoints are relative to bboxY.
		for (int k = 0; k < info.topmostPoints.size(); k++) {
			if (info.bboxY + info.topmostPoints.get(k).y < y) {
				return true;
			}
		}

		return false;
	}

	private void removeSegment(int i) {
		this.bounds.segStarts.remove(i);
		this.bounds.segEnds.remove(i);
		this.bounds.segEndsWithMod.remove(i);
		this.bounds.segTops.remove(i);
		this.bounds.segBottoms.remove(i);
	}

	/*
	 * ---------------------------------------------------------------------------
	 * -----------------------------
	 * 
	 * out_unicode_char = write out a Unicode character and with a space
	 * before if necessary
	 */

	public void out_unicode_char(BufferedWriter unrecCharOut) {
		try {
			if ((OCRServer.UCodeChar != null) && (OCRServer.UCodeChar.length() > 0) && (OCRServer.UCodeChar.charAt(0) >= ' ')
					&& (OCRServer.UCodeChar.charAt(0) <= '}')) {
				unrecCharOut.write(OCRServer.UCodeChar);
				return;
			}

			if (this.KC_CharID == 999) {
				return;
			}

			if ((this.KC_cno != 0) && (this.KC_col_begin
					- this.bounds.segEndsWithMod.get(this.KC_cno - 1) > OCRServer.SPACE_WIDTH)) {
				unrecCharOut.write(" ");
				OCRServer.outStream.writeChar('S');
			}

			if ((this.KC_LMod == 114) || (this.KC_LMod == 124) || (this.KC_LMod == 126) || (this.KC_LMod == 128)
					|| (this.KC_LMod == 129) || (this.KC_LMod == 131) || (this.KC_LMod == 133) || (this.KC_LMod == 134)
					|| (this.KC_LMod == 136) || (this.KC_LMod == 138) || (this.KC_LMod == 139) || (this.KC_LMod == 140)
					|| (this.KC_LMod == 141) || (this.KC_LMod == 142) || (this.KC_LMod == 147)) {
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[75] + OCRServer.unicodeChars[this.KC_LMod];

			}

			switch (this.KC_TM) {
			case 2:
				this.KC_TM_UCode = OCRServer.unicodeChars[62].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[62];
				break;
			case 3:
				this.KC_TM_UCode = OCRServer.unicodeChars[63].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[63];
				break;

			case 4:
				this.KC_TM_UCode = OCRServer.unicodeChars[64].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[64];
				break;
			case 5:
				this.KC_TM_UCode = OCRServer.unicodeChars[65].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[65];
				break;
			case 6:
				this.KC_TM_UCode = OCRServer.unicodeChars[66].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[66];
				break;
			case 7:
				this.KC_TM_UCode = OCRServer.unicodeChars[69].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[69];
				break;
			case 8:
				this.KC_TM_UCode = OCRServer.unicodeChars[70].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[70];
				break;
			case 9:
				this.KC_TM_UCode = OCRServer.unicodeChars[71].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[71];
				break;
			case 10:
				this.KC_TM_UCode = OCRServer.unicodeChars[72].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[72];
				break;
			case 11:
				this.KC_TM_UCode = OCRServer.unicodeChars[73].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[73];
				break;
			case 12:
				this.KC_TM_UCode = OCRServer.unicodeChars[74].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[74];
				break;
			case 13:
				this.KC_TM_UCode = OCRServer.unicodeChars[75].charAt(0);
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[75];
				break;
			default:
				break;
			}

			if ((this.KC_LMod != 0) && (this.KC_LMod != 114) && (this.KC_LMod != 124) && (this.KC_LMod != 126)
					&& (this.KC_LMod != 128) && (this.KC_LMod != 129) && (this.KC_LMod != 131) && (this.KC_LMod != 133)
					&& (this.KC_LMod != 134) && (this.KC_LMod != 136) && (this.KC_LMod != 138) && (this.KC_LMod != 139)
					&& (this.KC_LMod != 140) && (this.KC_LMod != 141) && (this.KC_LMod != 142) && (this.KC_LMod != 147)) {
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[this.KC_LMod];
			}

			unrecCharOut.write(OCRServer.UCodeChar);

		} catch (IOException e) {
			System.out.println("IO Error 1 ***");
		}
	}
}
