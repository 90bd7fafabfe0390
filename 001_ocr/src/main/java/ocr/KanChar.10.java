package ocr;

import java.awt.Point;
import java.util.ArrayList;

public class KanChar
{
	public int			KC_col_begin			= 0;
	public int			KC_col_end				= 0;
	public int			KC_row_begin			= 0;
	public int			KC_row_end				= 0;
	public int			KC_body_row_begin;
	public int			KC_body_row_end;
	public int			KC_thirdWidth_X			= 0;					// the (K)an(C)har X-position at
	// 1/3 of its width (int)
	public int			KC_thirdWidth			= 0;					// 1/3 length of the (KC)har
	// (int)
	public int			KC_halfWidth_X			= 0;
	public int			KC_halfWidth			= 0;
	public int			KC_twoThirdWidth_X		= 0;
	public int			KC_thirdHeight_Y		= 0;
	public int			KC_halfHeight_Y			= 0;
	public int			KC_twothirdHeight_Y		= 0;
	public int			KC_ShiraDots;
	public int			KC_T_E_RingTop_Y;
	public int			KC_T_E_RingDown_Y;
	public int			KC_Tick;
	public int			KC_Tick_xpos;
	public int			KC_DownTick_xpos;
	public int			KC_Loops_above_BE;
	public LoopInfo		KC_CLoop;
	public float		KC_ASP_Ratio;
	public boolean		KC_LineBreak;
	public boolean		KC_Bottom_open;
	public boolean		KC_right_tick;

	private Point				anchorPoint = null;
	private ContourTracer		tracer = new ContourTracer();
	private BodyData			bd;
	/**
	 * Indexed [y][x] with 1 for stroke pixels. The field holds the array OCRServer.bitmap referred
	 * to when this object was built.
	 */
	private byte[][]			bitmap = OCRServer.bitmap;

	CharLayout charLayout;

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
		// Integer quarter of the width. Example: columns 10 to 30 give 5, so the right strip scans
		// columns 25 to 30 and the middle strip scans columns 16 to 25.
		BottomRightQuarter = (KC_col_end - KC_col_begin) / 4;

////
//// loops in the band around the bottom of the body
////
		i = runRegionDfs(KC_col_begin, KC_body_row_end - RD, KC_col_end - KC_col_begin + 1, RD * 2, 0, 0,
			otherLoop);
		if (i != 0)
		{
			// A loop in the bottom band is dropped only when it spans more than 2 pixels in either
			// direction, so one-pixel holes still count.
			if ((otherLoop.rightX.x - otherLoop.leftX.x) > 2 || (otherLoop.pointsB.y - otherLoop.pointsA.y) > 2)
			{
				numTopLoops -= i;
			}
		}
////
//// notches in the bottom band and along the right side
////
		shiraTopNotches = findNotchPoints(KC_col_begin, KC_body_row_end - RD, KC_col_end - KC_col_begin + 1, RD * 2);
		BottomRight = findNotchPoints(KC_col_end - BottomRightQuarter - 1, bd.topY, BottomRightQuarter + 2, KC_body_row_end
			- RD - bd.topY + 2);
		shiraTopNotches = mergePoints(shiraTopNotches, BottomRight);

////
//// notches above the body
////
		if (KC_ShiraDots > KC_halfWidth && !KC_LineBreak)
		{
			BottomRight = findNotchPoints(KC_col_begin, KC_CLoop.bboxY, KC_col_end - KC_col_begin + 1, KC_body_row_begin
				- KC_CLoop.bboxY + 3);
			shiraTopNotches = mergePoints(shiraTopNotches, BottomRight);

			i = runRegionDfs(KC_col_begin, KC_CLoop.bboxY, KC_col_end - KC_col_begin + 1, KC_body_row_begin - KC_CLoop.bboxY + 3, 0,
				0, otherLoop);
			// loops made up only by notch points do not count
			if (BottomRight != null)
			{
				// At this point BottomRight holds the notches found above the body, and each of
				// them is one of the loops just counted.
				i -= BottomRight.size();
			}
			if (i > 0)
			{
				if (otherLoop.pointsB.y <= KC_T_E_RingDown_Y
					&& ((otherLoop.pointsB.y - otherLoop.pointsA.y > 2) || (otherLoop.rightX.x - otherLoop.leftX.x > 2))
					&& (otherLoop.pointsB.y - otherLoop.pointsA.y < KC_T_E_RingDown_Y - KC_T_E_RingTop_Y))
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
		BottomRight = findNotchPoints(KC_col_begin + BottomRightQuarter, bd.topY, KC_col_end - KC_col_begin - BottomRightQuarter
			* 2 + 1, KC_body_row_end - RD - bd.topY + 2);
		shiraTopNotches = mergePoints(shiraTopNotches, BottomRight);

		// get rid of any 'virtual loops' in the character
		if (shiraTopNotches != null)
		{
			numTopLoops -= shiraTopNotches.size();
		}

		// Notch subtraction can exceed the loop count, so the result is clamped at zero.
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
		// This local shadows the KC_CLoop field, so the field used by detectUpperTick and
		// detectBottomTick is not updated here.
		LoopInfo KC_CLoop = new LoopInfo();
		KC_CLoop.bboxX = KC_col_begin-1;
		KC_CLoop.bboxY = KC_body_row_begin-1;
		// A quarter of the body height. Example: body rows 20 to 60 give RD=10, and the region
		// extends 10 rows below the body.
		int RD = (KC_body_row_end - KC_body_row_begin) / 4;

		computeOpenings();

		loopCount = runRegionDfs(KC_CLoop.bboxX, KC_CLoop.bboxY, KC_col_end - KC_col_begin + 2, KC_body_row_end - KC_CLoop.bboxY + RD,0, 0, KC_CLoop);
		if(loopCount > 0)
		{
			loopCount = countTopRingLoops(KC_CLoop, RD);
		}

		if (loopCount > 0)
		{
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

		if (matchType == 0 && KC_ASP_Ratio < 1.7 && (loopCount == 0 || ((KC_CLoop.bboxY + KC_CLoop.pointsB.y) < KC_halfHeight_Y)))
		{
			// KC_Tick is set only for classifyByTick and is cleared right after. KC_Tick_xpos and
			// KC_DownTick_xpos keep what detectTick left in them.
			KC_Tick = detectTick();
			matchType = classifyByTick(0);
			KC_Tick = 0;
		}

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

		cell.col = 0;
		cell.row = 0;

		// Fewer than 5 columns cannot hold the modifier.
		if( end - begin < 5 )
		{
			return 0;
		}
		new ScratchBuffer();

		int X2 = end;
		int Y2 = KC_halfHeight_Y;

		// find a left edge of a stroke near the right end on the middle row
		while( X2 > end - 5)
		{
			if( bitmap[Y2][X2] ==1 && bitmap[Y2][X2 - 1] == 0 )
				break;
			X2--;
		}

		// No stroke edge was found within the last 5 columns of the middle row.
		if( bitmap[Y2][X2] == 0 || bitmap[Y2][X2 - 1] == 1 )
			return 0;

		int leftLimit;
		if( isTickDetected == false)
		{
			// Without a known tick the contour must stay right of the first third. Example:
			// begin=10, end=40 gives 30.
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

		// Climb the contour from the right stroke. Going on requires it to rise above
		// KC_thirdHeight_Y, which sets falseTopTick; stopping at boundary7 or at the left limit
		// first rejects the character.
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
		// Come back down to the middle row, recording junctions above the body as a possible loop
		// top.
		while( tracer.curY < KC_halfHeight_Y )
		{
			if( (GoOn = tracer.stepForward()) != 0 )
				break;
			if( tracer.curX <= leftLimit || tracer.curX == j && tracer.curY == i )
				break;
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

		if( prevLoopTop != -1 && tracer.curX <= leftLimit && Math.abs(tracer.curY - KC_body_row_begin) < 3)
		{
			boundary7 = prevLoopTop;
		}
		else if( GoOn == 0 && tracer.curX > leftLimit )
		{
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
		// Follow the bottom while staying within 2 pixels of the leftmost column reached. stage2
		// marks that the bottom band was reached, after which rising more than 3 rows ends the
		// walk.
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
		// Width up to lastX over body height. Example: lastX=40, KC_col_begin=10, body rows 20 to
		// 59 give 31/40=0.775.
		float rate = (float)(lastX - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1);
		if(KC_ASP_Ratio > 1.0F && rate < 0.65 && !isTickDetected)
		{
			return 0;
		}
		// nothing may stand right of the modifier above it
		for( int row = bd.concavityCount ; row < boundary7 ; row++ )
		{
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

		if( hasLoop == 0 )
		{
			if( isTickDetected == false && (float)(lastX - KC_col_begin + 1) / (KC_col_end - KC_col_begin + 1) < 0.5)
			{
				return 0;
			}
			if (OCRServer.debugLevel > 5) System.out.print("u");
			// cell.col carries the modifier ordinal and cell.row carries lastX for the caller.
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
		int i;
		int X1 = end;
		int Y1 = Y;
		int us = Y1;

		// A white start pixel or a failed trace gives the body top as the answer.
		if(bitmap[Y1][X1] == 0)
			return KC_body_row_begin;

		if(tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, X1, Y1, (byte)0x5, false) == false)
		{
			return KC_body_row_begin;
		}

		while( (i = tracer.stepForward()) == 0 && (tracer.curY != Y1 || tracer.curX != X1)
			&& tracer.curX >= X1 && tracer.curY <= KC_halfHeight_Y)
		{
			// Reaching the character top ends the search at once.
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
			// Moving right of the start in the second direction discards the minimum found so far.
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
	 * Counts white-to-black transitions after startX up to and including endX, so a run that
	 * starts at startX is not counted. Example: pixels 1 1 0 1 0 1 from startX give 2.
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
	 * Same counting as countRunsHorizontal, down column col.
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
	 * Tests columns startX+1 to endX-1 for a white pixel boxed in on all four sides, and reads the
	 * rows above and below.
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
		ArrayList L = null;
		Point P = null;
		int clmn,row,x3,y3;

////
//// run through specified portion of bitmap looking for notch points
////       
		x3 = x + x2;
		y3 = y + y2;

		// Only interior rows and columns are scanned, and each test reads one pixel beyond the
		// scanned cell, so the region needs a one-pixel margin inside the bitmap. Example: x=10,
		// x2=5 scans columns 11 to 14. Returns null, not an empty list, when nothing is found.
		for (row = y + 1; row < y3; row++)
		{
			for (clmn = x + 1; clmn < x3; clmn++)
			{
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
		int tpX2, tpY1, startX, oriX, i;
		int headTickX = 0;
		int downTickY = 0;
		int Loop_y = 0;
		boolean haveLoop = false;

		// Reset first so every early return leaves no tick position behind.
		KC_Tick_xpos = -1;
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
				// Move to the leftmost black pixel of this run before comparing it with the
				// middle.
				while (bitmap[tpY1][tpX2 - 1] == 1)
				{
					tpX2--;
				}
				if (tpX2 < KC_halfWidth_X)
					break;
			}
		}
		// Running out of rows leaves tpY1 at KC_body_row_end, which means no left edge was found.
		if (tpX2 == -1 || tpX2 >= KC_thirdWidth_X || tpY1 == KC_body_row_end)
			return 0;

		startX = tpX2;
		if (KC_Loops_above_BE == 1 && 
			KC_CLoop.bboxX + KC_CLoop.rightX.x < KC_halfWidth_X && 
			KC_CLoop.bboxY + KC_CLoop.pointsA.y > KC_halfHeight_Y - 2)
		{
			oriX = KC_CLoop.bboxX + KC_CLoop.rightX.x + 1;
			Loop_y = KC_CLoop.bboxY + KC_CLoop.pointsB.y;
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
		// Counts only when the point lies at least 2 rows below the start and more than 3 rows
		// below the body.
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
			// numBlack counts horizontal steps of the contour. Example: KC_thirdWidth=10 needs 9
			// of them.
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
			if (KC_Loops_above_BE == 1 && KC_CLoop.bboxX + KC_CLoop.rightX.x < KC_halfWidth_X &&
				KC_CLoop.bboxY + KC_CLoop.pointsA.y > KC_halfHeight_Y - 2)
			{
				offCornerdX = KC_CLoop.bboxX + KC_CLoop.rightX.x + 1;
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
		// numBlack adds up over all rows, so more than 4 qualifying pixels in the whole strip also
		// counts as a right tick.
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
			
			// Rows whose only black lies at or left of limit are skipped.
			if( right != limit)
			{
				for (int col = right - cols; col < right; col++)
				{
					if(bitmap[row][col] == 1 && bitmap[row][col+1] == 1 &&
					  bitmap[row][col-1] == 0 && bitmap[row+1][col-2] == 0 && bitmap[row+1][col-1] == 0 && 
					  bitmap[row+1][col] == 0 && bitmap[row+1][col+1] == 0 && bitmap[row-1][col] == 0 &&
					  isLoopClosed(col, row, right)) 
					{
						// KC_right_tick is only ever set to true here, never cleared.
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
}
