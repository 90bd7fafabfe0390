package ocr;

import java.awt.Point;

public class KanChar {

    public int KC_cno; // Character number in the string or line
    public int KC_col_begin = 0;
    public int KC_col_end = 0;
    public int KC_col_end_with_mod = 0;
    public int KC_row_begin = 0;
    public int KC_row_end = 0;
    public int KC_body_row_begin; // Excluding modifiers, like Kombu
    public int KC_body_row_end;
    public int KC_fourthWidth_X = 0;
    public int KC_thirdWidth_X = 0;
    public int KC_halfWidth_X = 0;
    public int KC_halfWidth = 0;
    public int KC_twoThirdWidth_X = 0;
    public int KC_fourthHeight_Y = 0;
    public int KC_thirdHeight_Y = 0;
    public int KC_halfHeight_Y = 0;
    public int KC_halfHeight = 0;
    public int KC_twothirdHeight_Y = 0;
    public int KC_TM; // Top Modifier
    public int KC_Kombu;
    public int KC_T_E_RingTop_Y;
    public int KC_KombuStartX;
    public int KC_Tick;
    public int KC_Tick_xpos;
    public int KC_QMarkTopLeft;
    public LoopInfo KC_CLoop;
    public float KC_ASP_Ratio;
    public boolean KC_LineBreak;
    public boolean KC_BlankLine_in_TopHalf;
    public boolean KC_Left_open;
    public boolean KC_Top_open;
    public boolean KC_Right_open;
    public boolean KC_Bottom_open;
    public boolean KC_very_small_opening_leftside;
    private Point anchorPoint = null;
    private BoundaryTracer tracer = new BoundaryTracer();
    private BlockBounds bounds;
    private byte[][] bitmap = OCRServer.bitmap;

    CharLayout blockInfo;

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
        // Needs exactly one loop once concavities are subtracted, and an outline open at the top
        // and right but closed at the bottom and left.
        if (KC_ASP_Ratio > 1.6 || KC_TM != 0 || KC_Kombu != 0 || !KC_Top_open || KC_Bottom_open
                || KC_Left_open || !KC_Right_open || (KC_CLoop.loopCount - KC_CLoop.concavityCount) != 1)
            return 0;
        // Finds the first row from the top whose left edge lies in the left third. If no row
        // qualifies, ny ends at KC_row_end.
        for (int row = KC_row_begin; row <= KC_row_end; row++) {
            ny = row;
            nx = leftEdgeAt(row);
            if (nx != -1 && nx < KC_thirdWidth_X)
                break;
        }
        // The starting point must lie within the top quarter of the character.
        if (nx == -1 || nx >= KC_thirdWidth_X || ny > KC_fourthHeight_Y)
            return 0;
        // Look for loops in the band between a fourth and two thirds of the height
        runRegionDfs(KC_col_begin, KC_fourthHeight_Y - 1,
                KC_col_end - KC_col_begin,
                KC_twothirdHeight_Y - KC_fourthHeight_Y + 2,
                0, 0, loop);
        if (loop.loopCount == 1) {
            // Loop coordinates are relative to the band, so the band's top row is added back. A
            // band starting at row 9 with pointsA.y=5 gives row 14.
            int loop_eY = KC_fourthHeight_Y - 1 + loop.pointsA.y;
            if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 7, false))
                return 0; // Went haywire
            // Follow the contour down to a junction level with the loop
            while (tracer.stepForward() == 0) {
                if (tracer.curX == nx && tracer.curY == ny)
                    return 0;
                if (tracer.curX > KC_halfWidth_X || tracer.curY < ny || tracer.curY > loop_eY + 2)
                    return 0;
                // A junction has more than two neighbors, and it must lie within one row of the
                // loop's pointsA row.
                if (countJunctionNeighbors(tracer.curX, tracer.curY) > 2 &&
                        Math.abs(tracer.curY - loop_eY) < 2)
                    break;
            }
            // Move on along the contour until it has gone more than two pixels to the right
            int tX = tracer.curX;
            int tY = tracer.curY;
            byte step;
            // The loop ends with step 0 only through the break. A nonzero step means the tracer
            // stopped first.
            while ((step = tracer.stepForward()) == 0) {
                if (tracer.curX == tX && tracer.curY == tY)
                    return 0;
                if (tracer.curX > tX + 2)
                    break;
            }
            // The trace must still be left of two thirds of the width and within 3 rows of the
            // bottom.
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
            // A step of 0 here means the contour reached KC_col_end while staying at or below two
            // thirds of the height.
            if (step == 0) {
                // Setting KC_TM to NONE here makes classifyLoopTail, classifyTickStroke and
                // classifyTickKombu return 0 for this character later on.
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
        if (KC_ASP_Ratio > 1.6 || KC_TM != 0 || KC_Kombu != 0 || KC_Tick > 0 || !KC_Top_open || KC_Bottom_open
                || !KC_Right_open || (KC_CLoop.loopCount - KC_CLoop.concavityCount) > 1)
            return 0;
        if (KC_CLoop.loopCount == 1 && ((KC_CLoop.bboxY + KC_CLoop.pointsA.y) != KC_row_begin
                || (KC_CLoop.bboxY + KC_CLoop.pointsB.y) > KC_halfHeight_Y || (KC_CLoop.bboxX + KC_CLoop.leftX.x) > KC_thirdWidth_X))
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
                if (tracer.curY > ny + 3)
                    break;
            }
            int tX = tracer.curX;
            int tY = tracer.curY;
            // Seeds minX with the current column so the next leg is measured from here.
            tracer.minX = tX;
            byte step;
            while ((step = tracer.stepForward()) == 0) {
                if (tracer.curY < tY || (tracer.curX == tX && tracer.curY == tY))
                    return 0;
                if (tracer.curX > tracer.minX + 1) // The path begins deviating rightwards...
                    break;
            }
            // The contour must have come within 2 columns of the left boundary and be in the lower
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
            // The right edge must be reached no more than 2 rows above the bottom.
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
        if (KC_TM != 0 || KC_Kombu != 0)
            return false;
        ny = KC_halfHeight_Y;
        nx = rightEdgeAt(ny);
        // The middle row's rightmost pixel must lie within 3 columns of KC_col_end.
        if (nx == -1 || nx < KC_col_end - 3)
            return false;
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 3, false))
            return false; // Went haywire
        byte step;
        while ((step = tracer.stepForward()) == 0) {
            if (tracer.curX == nx && tracer.curY == ny)
                return false;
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
        // Both the start and the end must lie more than 2 columns right of the leftmost point
        // reached, so the contour has to dip left.
        if (tracer.startX <= tracer.minX + 2 || tracer.curX <= tracer.minX + 2)
            return false;
        return true;
    }

    /**
     * Checks a tall loop on the left side that reaches the bottom of the body.
     * @return 14 or 43 on a match, else 0
     */
    private int classifyLoopTail() {
        // The loop must start below the body top and lie in the left third. It must be at least
        // half the body height tall and end within 2 rows of the body bottom. For body rows 10 to
        // 40, that means 15 rows or more.
        if (KC_Tick < 1 && !KC_BlankLine_in_TopHalf && ((KC_CLoop.bboxY + KC_CLoop.pointsA.y) - KC_body_row_begin) > 0 &&
                ((KC_CLoop.bboxX + KC_CLoop.leftX.x) <= KC_thirdWidth_X)
                &&
                (KC_CLoop.pointsB.y - KC_CLoop.pointsA.y >= (KC_body_row_end - KC_body_row_begin) / 2)
                &&
                (Math.abs((KC_CLoop.bboxY + KC_CLoop.pointsB.y) - KC_body_row_end) < 3)
                && KC_TM != MODIFIER.NONE.ordinal()
        ) {
            // Vertical stroke beside the loop in the top half
            if (countRunsVertical(KC_body_row_begin + 1, KC_halfHeight_Y,
                    KC_CLoop.bboxX + KC_CLoop.rightX.x + 1) > 0
                    || countRunsVertical(KC_body_row_begin + 1, KC_halfHeight_Y,
                    KC_CLoop.bboxX + KC_CLoop.leftX.x - 1) > 0) {
                return 14;
            }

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
        if (KC_Tick == 0 || KC_Bottom_open || KC_LineBreak || KC_TM == MODIFIER.NONE.ordinal())
            return 0;
        // KC_QMarkTopLeft holds -1 until matchStrokeFeatures has run, then 1 or 0. Both tick
        // classifiers fill it on first use and reuse the cached result.
        if (KC_QMarkTopLeft == -1) {
            if (matchStrokeFeatures())
                KC_QMarkTopLeft = 1;
            else KC_QMarkTopLeft = 0;
        }
        if (KC_QMarkTopLeft == 1)
            return 0;
        // This test uses loop-relative coordinates against the half width and half height.
        if (KC_CLoop.loopCount == 1 && (KC_CLoop.rightX.x > KC_halfWidth || KC_CLoop.pointsA.y < KC_halfHeight))
            return 0;
        run = classifyTickKombu();
        if (run != 0)
            return run;

        // Scan the upper half for a pixel that has set pixels both in the left
        // fourth and in the right third of the same row
        int nx = KC_col_begin, ny = KC_body_row_begin + 1;
        while (ny < KC_halfHeight_Y) {
            if (ny < KC_thirdHeight_Y)
                nx = KC_col_begin;
            else
                nx = KC_thirdWidth_X + 1;
            while (nx < KC_twoThirdWidth_X) {
                if (bitmap[ny][nx] == 1) {
                int tempNX = KC_col_begin;
                // Once nx is right of the left fourth, tempNX stays at KC_col_begin and the left
                // test always passes. Otherwise tempNX walks to the end of the first run in the
                // left fourth, and reaching nx means that run joins this pixel.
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
                if (tempNX >= nx)
                    nx++;
                    else
                    {
                    // Finds the rightmost set pixel at or right of two thirds and walks left
                    // through its run. A row with nothing set there leaves tempNX below nx, so it
                    // never matches.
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
                       // Found means the pixel at nx is separate from the right-hand run and, when
                       // nx is inside the left fourth, from the left-hand run too.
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
           // The stroke must begin more than 3 columns right of the left boundary.
           if (nx - KC_col_begin > 3)
                seenRightSideIncline = true;
        }
        if (found) {
        if (!seenRightSideIncline)
            return 0;
            // Skip down past the stroke found
            ny++;
        // Steps down through the stroke using a three-column window around nx.
        while (bitmap[ny][nx] == 1 || bitmap[ny][nx-1] == 1 || bitmap[ny][nx+1] == 1)
            ny++;
        // At least 4 rows must remain below the stroke before the body bottom.
        if (ny > KC_body_row_end - 4)
            return 0;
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
        if (KC_CLoop.loopCount == 1 && (KC_CLoop.rightX.x > KC_halfWidth || KC_CLoop.pointsA.y < KC_halfHeight))
            return 0;
        nx = KC_Tick_xpos;
        ny = KC_body_row_end;
        // Scans upward in the tick column for the first set pixel, stopping at a third of the
        // height.
        while (ny > KC_thirdHeight_Y) {
            if (bitmap[ny][nx] != 1)
                ny--;
            else break;
        }
        if (bitmap[ny][nx] == 1 && (KC_body_row_end - ny) <= 3)
            ;
        else {
            // If no pixel sits within 3 rows of the body bottom, the two rows just below the body
            // are tried instead.
            ny = KC_body_row_end + 1;
            if (bitmap[ny][nx] != 1)
                ny++;
        }
        if (bitmap[ny][nx] == 1) {
            Point anchor = traceUpSimple(nx, ny, KC_thirdHeight_Y);
            // Look above the traced stroke for a gap in its vertical run
            ny = anchor.y - 1;
            nx = anchor.x;
            // A clear row above a set run, still below the body top, counts as a gap. A gap makes
            // this method return 0.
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
        nx = KC_Tick_xpos + 2;     // Start right after the tick-start
        while (nx < KC_col_end - 1) {
            ny = KC_body_row_end + 2;
            // Checks rows body_row_end+2 down to body_row_end-2, bottom first, in each column
            // right of the tick.
            while (ny > KC_body_row_end - 2) {
                if (bitmap[ny][nx] != 1) ny--;
                else break;
            }
            if (bitmap[ny][nx] == 1) break;
            nx++;
        }
        if (bitmap[ny][nx] == 0)
            return 0;
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 1, true))
            for (run = tracer.curY; tracer.curY > KC_body_row_begin && tracer.curX > KC_Tick_xpos; ) {
                if (tracer.stepForward() != 0)
                    break;
                TLS++;
                // In the upper half, the trace stops once it falls more than a row below its
                // highest point.
                if (tracer.curY < KC_halfHeight_Y && tracer.curY > tracer.minY + 1)
                    break;
            }
        // The trace must reach within 2 rows of the body top without falling back more than 2
        // rows.
        if (Math.abs(tracer.minY - KC_body_row_begin) > 2 || (tracer.minY - tracer.curY) > 2)
            return 0;

        // KC_col_end is kept equal to the stored column end for this character.
        if (Math.abs(KC_col_end - tracer.maxSeenX) > 3) {
            bounds.colEnds.set(KC_cno, tracer.maxSeenX);
            KC_col_end = bounds.colEnds.get(KC_cno);
        }
        // Only the next assignment depends on this test. The Kombu block below runs whenever
        // KC_Kombu is nonzero, whatever its indentation suggests.
        if (KC_Kombu != 0 &&
                KC_T_E_RingTop_Y > 0)
            KC_TM = MODIFIER.T_E.ordinal();
            if (KC_Kombu != 0) {
                // A Kombu starting within 3 columns of the right edge merges into KC_TM. T_OO with
                // T_AH or T_OO gives T_AH. T_OOO with T_AH or T_OOO gives T_AAH, and with T_EH or
                // T_OH gives T_OH. Any other pair leaves KC_TM as it was.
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
                    // Away from the right edge, T_OO with T_AH or T_OO gives T_OO. T_OOO with T_AH
                    // or T_OOO gives T_OOO, and with T_EH or T_OOH gives T_OOH.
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
                // A character with a Kombu ends with 31 or 38, and one without ends with 31 or 42.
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
        int tailWidth = 0;
        int nx = -1;
        int ny = KC_halfHeight_Y + 1;
        while (ny < KC_body_row_end - 2) {
            nx = leftEdgeAt(ny);
            if (nx != -1 && nx < KC_thirdWidth_X)
                break;
            ny++;
        }
        if (nx == -1)
            return 0;
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny, (byte) 7, false)) {
            while (true) {
                if (tracer.stepForward() != 0)
                    break;
                // The walk stops two columns left of the tick. Rising above the starting row
                // aborts the match.
                if (tracer.curX == KC_Tick_xpos - 2)
                    break;
                if (tracer.curX == nx && tracer.curY == ny)
                    return 0;
                if (tracer.curY < ny)
                    return 0;
            }
        }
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
        if (nx != -1 && tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, ny,
                (byte) 3, true)) {
            count = countJunctionNeighbors(tracer.curX, tracer.curY);
            // Walks left along the contour toward the tick without moving upward, stopping at a
            // junction.
            while (count < 3 && tracer.curX > KC_Tick_xpos + 3 &&
                    tracer.curY < KC_body_row_end && tracer.prevY <= tracer.curY &&
                    tracer.stepForward() == 0) {
                count = countJunctionNeighbors(tracer.curX, tracer.curY);
                if (count > 2)
                    break;
            }
        }
        // Meeting a junction gives 44, otherwise 34.
        if (count > 2)
            tailWidth = 44;
        else
            tailWidth = 34;
    }
    else if (KC_Tick == 2 || KC_Tick == 3) {
        // Follow the right stroke upwards from near the bottom
        nx = KC_col_end;
        ny = KC_body_row_end - 2;
        while (bitmap[ny][nx] == 0 && nx > KC_Tick_xpos)
            nx--;
        if (nx == KC_Tick_xpos)
            return 0;
        int maxX = nx, minX = nx;
        ny--;
        // Climbs the right stroke, allowing a shift of one column either way per row. Each row it
        // slides to the right end of its run.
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
        // The climb must reach within 2 rows of the body top, end within 1 column of its widest
        // point, and end right of where it began.
        if (ny - KC_body_row_begin < 3 && maxX - nx < 2 && nx > minX)
            diff = 2;
        // The column end is moved in only when it lies more than 5 columns right of the stroke.
        if (KC_col_end - nx > 5) {
            bounds.colEnds.set(KC_cno, nx);
            KC_col_end = bounds.colEnds.get(KC_cno);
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
        for (ny = KC_body_row_end; ny > KC_body_row_end - 3; ny--) {
            nx = KC_col_end;
            while (nx <= KC_col_end_with_mod) {
                // Pixels with at most one neighbor are skipped, and so is the last block column.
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
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, nx, mY,
                (byte) 1, true))
            return 0;
        // The first leg moves up to 3 rows above the start. Returning to the start aborts.
        while (tracer.curY > mY - 3 && tracer.stepForward() == 0) {
            if (tracer.curY == mY && tracer.curX == nx)
                return 0;
        }
        int startY = tracer.curY;
        int startX = tracer.curX;
        int numSteps = 0;
        if (!tracer.traceFrom(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, startX, startY))
            return 0;
        while (tracer.curY > KC_body_row_begin && tracer.stepForward() == 0)
            numSteps++;
        // At least 5 steps are needed before reaching the body top.
        if (numSteps < 5)
            return 0;
        return tracer.maxSeenX;
    }
}
