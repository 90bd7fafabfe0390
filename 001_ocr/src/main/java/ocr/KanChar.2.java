package ocr;

import java.awt.Point;

public class KanChar {
	
	public int KC_cno;// the no. of this charater in a line
	public int KC_col_begin = 0;
	public int KC_col_end = 0;
	public int KC_row_begin = 0;
	public int KC_row_end = 0;
	public int KC_body_row_begin;
	public int KC_body_row_end;
	public int KC_thirdWidth_X = 0;
	public int KC_halfWidth_X = 0;
	public int KC_twoThirdWidth_X = 0;
	public int KC_thirdHeight_Y = 0;
	public int KC_halfHeight_Y = 0;
	public int KC_halfHeight = 0;
	public int KC_twothirdHeight_Y = 0;
	public int KC_CharID;
	public int KC_TM;  //top modifier
	public int KC_Shira;

	public int KC_ShiraDots;
	
	public int KC_Kombu;
	
	public int KCShiraLoopCount;
	
// bottom, top, right positon for T_E's ring----start	
	public int KC_T_E_RingTop_Y;
	public int KC_T_E_RingDown_Y;
	public int KC_T_E_RingRight_X;
	public int KC_KombuStartX;
	public int RealBodyRowBegin;
// left top ring's position infomation (left ring)---start
	public int KC_LeftTopRing_rx;// ring right border
	public int KC_LeftTopRing_by;// ring bottom border
//----end

	public float KC_ASP_Ratio;
	public boolean KC_LineBreak;
	public boolean KC_Left_open;//left part is blank in an char
	public boolean KC_Right_open;
	private Point anchorPoint = null;
	private BoundaryTracer tracer = new BoundaryTracer();
	private LineInfo bounds;	
	/**
	 * This is the same array object as OCRServer.pixels at construction, indexed [row][column].
	 * The stroke methods write into it.
	 */
	private byte[][] bitmap = OCRServer.pixels;
	CharLayout blockInfo;
	
	/***************************************************************
	 Joins a broken left stroke by drawing a short down-line.
	 ***************************************************************/
	void drawLeftStroke(int charid) {
		int left_x = KC_col_end;
		int y = -5, x = -5;
		boolean found_end = false;
		int part1st_end_y = KC_body_row_begin, part1st_end_x = leftEdgeAt(part1st_end_y);
		for (y = KC_body_row_begin + 1; y < KC_body_row_end; y++) {
			if ((left_x = leftEdgeAt(y)) == -1)
				left_x = KC_col_end;
			// Reads row y + 1 and columns left_x - 1 to left_x + 1, so these must lie inside
			// bitmap.
			if (left_x <= KC_thirdWidth_X + 2 || bitmap[y + 1][left_x - 1] == 1 || bitmap[y + 1][left_x] == 1
					|| bitmap[y + 1][left_x + 1] == 1) {
				part1st_end_y = y;
				part1st_end_x = left_x;
				continue;
			}
			break;// the first part stroke end
		}
		if (y == KC_body_row_end)
			return;
		for (; y < KC_body_row_end; y++) {
			if ((left_x = leftEdgeAt(y)) == -1)
				left_x = KC_col_end;
			if (left_x < KC_thirdWidth_X) {
				x = left_x;
				found_end = true;
				break;
			}
		}
		// Joins if either the column gap or the row gap is at most 2. x keeps -5 only when
		// found_end is false, and that case returns first.
		if ((!found_end || (Math.abs(x - part1st_end_x) > 2 && y - part1st_end_y > 2)))
			return;
		//draw a down-line
		KC_Left_open = false;
		int r = part1st_end_y + 1;
		// Draws at most three pixels, each one row lower and one column nearer x. Example:
		// part1st_end_x 10 and x 13 give columns 11, 12, 13.
		int c = x > part1st_end_x ? part1st_end_x + 1 : (x == part1st_end_x ? part1st_end_x : part1st_end_x - 1);
		bitmap[r][c] = 1;
		// Stops once the drawn pixel touches the second part: same row within one column, or
		// within one row in the same column.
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
		if (part1st_end_y < KC_body_row_begin + 2)
			return; //no a down-line
		for (; y < KC_body_row_end; y++) {
			if ((left_x = rightEdgeAt(y)) == -1)
				left_x = KC_col_begin;
			if (left_x > KC_thirdWidth_X + 1) {
				x = left_x;
				end_y = y;
				break;
			}
		}
		// Unlike drawLeftStroke, both gaps must be at most 2. If no row qualified, x stays -5.
		// That is more than 2 columns from any edge the first loop kept, so this returns too.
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

	private int findBodyEndRow() {
		int right_xm = 0;
		int maxrun = 0;
		int maxrun2 = 0;
		int rcnt = 0;
		int endrow = 0;
		int emptyLine = 0;
		int x1 = 0, x2 = 0;
		endrow = Math.min(KC_body_row_end + 3, KC_row_end + 1);
		// Wider than 1.5 average widths, only the first average width plus one is scanned.
		// Example: avg 20 and width 35 give x2 = col_begin + 21.
		if (OCRServer.avgCharWidth * 1.5 < KC_col_end - KC_col_begin){
			x2 = KC_col_begin + OCRServer.avgCharWidth + 1;
		}else{
			x2 = KC_col_end;
		}
		// Starts a quarter of the body height above its end: body rows 10..50 start at 40.
		int r = KC_body_row_end - (KC_body_row_end - KC_body_row_begin) / 4;
		int cnt = 0;
		for (; r <= endrow; r++) {
			cnt = 0;
			maxrun = 0;
			rcnt = 0;
			for (int c = KC_col_begin; c <= x2; c++) {
				if (bitmap[r][c] == 1) {
					cnt++;
					// Reads column col_begin - 1, so col_begin must be at least 1.
					if (bitmap[r][c - 1] == 1)
						rcnt++;
				} else {
					if (rcnt > 1 && maxrun < rcnt){
						maxrun = rcnt;
						rcnt = 0;
					}
				}
			}
			// Once a dense row has been seen, the first row without a run of 2 ends the scan.
			if (maxrun < 2 && right_xm > 0)
				break;
			if (maxrun > 2 || cnt > (OCRServer.avgCharWidth / 2 - 2)){
				right_xm = r;
			}
			if (cnt == 0) {
				emptyLine = 1;
				break;
			}
			x1 = r;
			maxrun2 = maxrun;
		}
		if (right_xm != 0){
			return right_xm;
		}
		if (emptyLine != 0 && maxrun2 > 1){
			// The scan stopped at an empty row r, so r - 1 is the last row with ink.
			return r -1;
		}
		// x1 is the last row scanned without a stop. It is used only when it lies 1 to 3 rows
		// above the body end.
		if (x1 != 0 && KC_body_row_end > x1 && KC_body_row_end - x1 < 4){
			return x1;
		}
		return KC_body_row_end;
	}

	private int findBodyStartRow() {
		int xcnt = 0;
		int xend = 0;
		int right_xm = 0;
		if (KC_row_end - KC_row_begin < (OCRServer.PREF_BODY_HEIGHT / 2))
			return KC_body_row_begin;
		if (KC_row_begin < KC_body_row_begin) {
			int minw = Math.min(KC_col_end - KC_col_begin, OCRServer.avgCharWidth);
			if (OCRServer.avgCharWidth + 5 < KC_col_end - KC_col_begin)
				xend = KC_col_begin + OCRServer.avgCharWidth;
			else
				xend = KC_col_end;
			int r, cnt;
			int x1 = KC_body_row_begin;
			// Starts midway between the top and the body, but no lower than 2 rows above the body.
			// Example: row_begin 10 and body_row_begin 30 give min(20, 28) = 20.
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
				if (cnt > minw / 2 && r > x2 + 1) {
					x2 = r;
					x1 = r;
				}
				if (cnt > xcnt) {
					xcnt = cnt;
					right_xm = r;
				}
			}
			// right_xm is set whenever any row in the window has ink, so the result is the densest
			// row, the first of any ties. x1 is kept only when the window is blank.
			if (right_xm > 0 && right_xm != x1)
				x1 = right_xm;
			return x1;
		} else {
			int c = KC_col_begin, r = KC_body_row_begin;
			for (c = KC_col_begin; c < KC_col_end; c++) {
				if (bitmap[r][c] == 1)
					break;
			}
			// The first ink pixel of the body's top row may have no ink to its right but ink
			// above. Then the stroke runs upward, so the body starts one row higher.
			if (bitmap[r][c + 1] == 0 && (bitmap[r - 1][c] == 1 || bitmap[r - 1][c + 1] == 1))
				return KC_body_row_begin - 1;
			else
				return KC_body_row_begin;
		}
	}

	/** Detects the top modifier of the character and narrows its column range where needed. */
	private int classifyModifier() {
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
		if (KC_col_end - KC_col_begin < (OCRServer.avgCharWidth / 4))
			return 0;

		Cell cell = new Cell();
		// Inclusive width over body height: columns 10..39 and rows 20..39 give 30 / 20 = 1.5.
		KC_ASP_Ratio = (float) (KC_col_end - KC_col_begin + 1)
				/ (KC_body_row_end - KC_body_row_begin + 1);
		if (KC_ASP_Ratio < 0.7 && KC_body_row_begin - KC_row_begin < 3 && KC_body_row_end == KC_row_end){
			return 0;
		}
		if (KC_ASP_Ratio > 1.4) {// wide character
			hasTopTick = hasTopTick();
			if(!hasTopTick) {
				KC_Kombu = matchOOModifier(KC_col_begin + (KC_col_end 
                 - KC_col_begin)/3 - 2, KC_col_end, cell, false);
				KC_KombuStartX = cell.row;
			}
			if (KC_Kombu != 0) {
				// cell.row is used as a column here. KC_col_end and the line's pointsB entry are
				// narrowed together.
				KC_col_end = cell.row;
				bounds.pointsB.set(KC_cno, cell.row);
			}
		}

//T_E_
		KC_TM = MODIFIER.NONE.ordinal();
		KC_ShiraDots = 0;
		int minDotX = KC_col_begin + KC_halfHeight;
		KCShiraLoopCount = 0;
		for (int r = KC_body_row_begin - 2; r < KC_body_row_begin + 2; r++) {
			int xc = -1;
			cr = 0;
			for (int c = KC_col_begin; c <= KC_col_end; c++) {
				// The && chain short-circuits, so cr counts only columns with ink in row r or r+1.
				// The neighbour and trace checks run only from the fifth such column on. After the
				// first hit, d_x may move at most 2 columns at a time.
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
		KC_LineBreak = hasHookStroke();
//T_E_ ring top will be checked.
		if (KC_row_begin < bounds.leftX - 1) {
			// loopinfo positions are relative to this box, so the box origin is added below to get
			// block coordinates.
			loopinfo.bboxX = KC_col_begin;
			loopinfo.bboxY = KC_row_begin;
			if (KC_LineBreak) {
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
			KCShiraLoopCount = loopinfo.loopCount;

			if (KCShiraLoopCount > 0){
				if(hasMarkAbove(loopinfo, bounds.leftX - 1)){
					if ((KC_ShiraDots + 2) > (KC_col_end - KC_col_begin) / 2 &&
							(KC_Kombu != 0 || loopinfo.leftX.x >= (KC_col_end - KC_col_begin) / 2)
							&& (d_x > KC_col_begin + 3) && d_y >= loopinfo.bboxY + loopinfo.pointsB.y
							&& (loopinfo.bboxX + loopinfo.rightX.x > KC_col_begin + (KC_col_end - KC_col_begin) / 2)
							)
					{
							KC_TM = MODIFIER.T_EH.ordinal();//T_EH=T_E_H
						} else if (KC_LineBreak && (!KC_LineBreak || loopinfo.rightX.x <= (KC_col_end - KC_col_begin) / 2)) {
							KC_LeftTopRing_rx = loopinfo.bboxX + loopinfo.rightX.x;
							KC_LeftTopRing_by = loopinfo.bboxY + loopinfo.pointsB.y;
						} else {
							if (KC_Kombu == 0) {
								KC_TM = MODIFIER.T_E.ordinal();//T_E
							}
							KC_T_E_RingTop_Y = KC_row_begin + loopinfo.pointsA.y;
							KC_T_E_RingDown_Y = KC_row_begin + loopinfo.pointsB.y;
							if (KC_Kombu == 0 && loopinfo.rightX.x - loopinfo.leftX.x > (KC_col_end - KC_col_begin) * 0.6) {
								RealBodyRowBegin = findTickTopRow(loopinfo.bboxY + loopinfo.pointsA.y,
										loopinfo.bboxX + loopinfo.pointsB.x, loopinfo.bboxY + loopinfo.pointsB.y);
							}
						}
						KC_T_E_RingRight_X = KC_col_begin + loopinfo.rightX.x;
					}
			}
		} // if (KC_row_begin < bounds.leftX - 1)

//---------------------AW, EH, AH
		boolean found_stroke = false;
		boolean found_stroke2 = false;
		boolean l_curved = false;
		rx = d_x;
		rxv = d_y;
		if (KC_TM == MODIFIER.NONE.ordinal() && KC_row_begin < KC_body_row_begin - 3 && rx != 0) {
			if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight,
                      rx, rxv, (byte)8, true)) {
				cr = 0;
				byte code = 0;
				// follow the boundary until it returns to the start point
				while((code = tracer.stepForward()) == 0){
					if(tracer.curY != d_y || tracer.curX != rx) {
						// Reaching the top row, or more than 4 rows above the dot, marks an upward
						// stroke. rxv keeps its highest row.
						if (tracer.curY == KC_row_begin || tracer.curY < d_y - 4) {
							found_stroke = true;
							if(rxv > tracer.curY){
								rxv = tracer.curY;
							}
						}
						if (found_stroke && tracer.curY > rxv + 1 
								&& tracer.curX < (tracer.maxSeenX - 1) 
								&& tracer.curY < d_y - 2){
							found_stroke2 = true;
						}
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
                    // T_AW needs more than 16 flat or vertical steps in the upper right and a
                    // contour touching col_end. Its lowest point must lie below the dot but above
                    // twothirdHeight_Y + 2.
                    if (cr > 16 && tracer.maxSeenX == KC_col_end
                                && tracer.maxSeenY > d_y
                                && tracer.maxSeenY < KC_twothirdHeight_Y + 2) {
                        KC_TM = MODIFIER.T_AW.ordinal();
                    }
					if (KC_TM == 0 && !found_stroke2) {
						int AHv = 0;
						// Counts rows above the dot with ink in the 4 columns to its left. More
						// than 4 such rows means T_EH, otherwise T_AH.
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
					if (KC_TM == MODIFIER.T_AW.ordinal() && KC_col_end - d_x > 4) {
						bounds.pointsB.set(KC_cno, d_x + 3);
						KC_col_end = bounds.pointsB.get(KC_cno);
					}
					if ((KC_TM == MODIFIER.T_AH.ordinal()
							|| KC_TM == MODIFIER.T_EH.ordinal())
							&& KC_col_end - xm > 4) {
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
							bounds.pointsB.set(KC_cno, d_x + 2);
							KC_col_end = bounds.pointsB.get(KC_cno);
						}
					}
					if (KC_TM == 0 && found_stroke2) {
						KC_TM = MODIFIER.T_EH.ordinal();//T_EH=T_E_H
					}
				}
			}
		}
		if (KC_TM == MODIFIER.NONE.ordinal() && Math.abs(KC_row_begin -
			bounds.leftX) < 4 && KC_ASP_Ratio > 1.5 && !hasTopTick()) {
			int leftend = 0;
			int leftendy = 0;
			int flatSteps = 0;
			int GJ = 0;
			int GJv = KC_body_row_begin + 3;
			GJ = rightEdgeAt(GJv);
			leftendy = GJv;
			if (GJ != -1
					&& tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, 
					GJ, GJv, (byte)2, false)) { 
				// Follows the contour leftward from the right edge. Four flat steps before
				// reaching the middle mark a horizontal bar.
				while (tracer.stepForward() == 0 && flatSteps < 4){
					if (tracer.curX <= KC_halfWidth_X){
						break;
					}
					if (tracer.curY == tracer.prevY){
						flatSteps++;
					}
				}
				if (flatSteps > 3) {
					while (bitmap[GJv][GJ + 1] == 1) {
						GJ++;
					}
					if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, 
						GJ, GJv, (byte)3, true)) {
						int startRow = tracer.curY;
						while (tracer.curX > KC_col_begin + 7 && tracer.stepForward() == 0
								&& (tracer.curY != startRow || tracer.curX != GJ)
								&& tracer.maxSeenY <= tracer.curY + 1) {
						}
						leftend = tracer.curX;
						leftendy = tracer.curY;
					}
					if (tracer.curX > KC_col_begin + 7){
						if ((leftendy > KC_twothirdHeight_Y) && (leftendy < KC_body_row_end + 2)){ 
							byte p = 0;
							while (tracer.curY > KC_thirdHeight_Y && tracer.curX > KC_col_begin + 7
									&& tracer.stepForward() == 0) {
								if (tracer.minX < tracer.curX - 1) {
									p = 0;
									break;
								}
								if ((p = countJunctionNeighbors(tracer.curX, tracer.curY)) > 2
										&& !isClearAbove(tracer.curX, tracer.curY))
									break;
							}
							int stopX = tracer.curX;
							int stopY = tracer.curY;
							if (tracer.curX > KC_col_begin + 7) {

								if (p < 3) {
									stopX = tracer.minX;
									// Searches leftward from minX - 1 to halfway toward col_begin.
									// Example: minX 40 and col_begin 10 test columns 39 down to
									// 26.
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
									if(rx == micro_x2){ // no column found
										stopX = 0;
									} else {
										stopX = rx;
									}
								}
								// Narrows only when the cut lies more than half an average width
								// plus 2 past col_begin. It then recomputes the ratio and retries
								// the OO match on the narrower character.
								if(stopX > KC_col_begin + (OCRServer.avgCharWidth / 2) + 2){
									bounds.pointsB.set(KC_cno, stopX + 1);
									KC_col_end = bounds.pointsB.get(KC_cno);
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
		if (KC_TM == MODIFIER.NONE.ordinal() && (KC_row_begin < KC_body_row_begin - 2) && KC_Kombu == 0) {
			runRegionDfs(KC_twoThirdWidth_X - 1,
					KC_body_row_begin - 1,
					KC_col_end - KC_twoThirdWidth_X + 2,
					KC_halfHeight_Y - KC_body_row_begin + 2, 0, 0, loopinfo);
			if(loopinfo.loopCount > 0 && loopinfo.loopCount < 3){
				rx = KC_body_row_begin - 1 + loopinfo.pointsB.y + 1;
				if ((rightEdgeAt(rx) < (KC_twoThirdWidth_X - 1) + loopinfo.leftX.x)) {
					int lastR = KC_halfWidth_X;
					for ( int r = rx; r < KC_body_row_end; r++) { 
						// Per row, finds the rightmost ink from the loop's pointsB column down to
						// halfWidth_X. lastR keeps the maximum.
						for (rxd = KC_twoThirdWidth_X - 1 + loopinfo.pointsB.x; rxd > KC_halfWidth_X;rxd--) { 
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
					if (lastR < (KC_twoThirdWidth_X - 1) + loopinfo.leftX.x) {
						bounds.pointsB.set(KC_cno, lastR);
						KC_TM = MODIFIER.T_ALPA.ordinal();
					}
				}
			}
		}
		// An OO match replaces T_AH or no modifier. With T_EH, only T_OOO becomes T_OH.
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
}
