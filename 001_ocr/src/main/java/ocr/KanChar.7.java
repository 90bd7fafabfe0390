package ocr;

import java.awt.Point;

public class KanChar {

    public int KC_cno, KC_lbb;
    // 文字的外接矩形。
    public int KC_col_begin = 0, KC_col_end = 0, KC_col_end_with_mod = 0;
    public int KC_row_begin = 0, KC_row_end = 0, KC_body_row_begin, KC_body_row_end;
    public int KC_thirdWidth_X = 0, KC_halfWidth_X = 0, KC_halfWidth = 0;
    public int KC_twoThirdWidth_X = 0, KC_twoThirdWidth = 0;
    public int KC_fourthHeight_Y = 0, KC_thirdHeight_Y = 0, KC_halfHeight_Y = 0, KC_halfHeight = 0;

    // 下面是文字的特征。
    public int KC_CharID, KC_TM, KC_ShiraDots, KC_Kombu, KC_T_E_RingRight_X, KC_Tick, KC_QMarkTopLeft;

    // 前一个字的特征ID。
    public static int KC_Prev_CharID = -1;

    public LoopInfo KC_CLoop;
    public float KC_ASP_Ratio;
    public boolean KC_LineBreak, KC_Left_open, KC_Top_open, KC_Right_open, KC_Bottom_open;
    public boolean KC_KNYA_stroke, KC_JA_stroke, KC_OOH_stroke, KC_OW_stroke;
    public int KC_Left_dots, KC_Right_dots, KC_Top_dots, KC_Bottom_dots;
    public int KC_Left_depth_X, KC_Right_depth_X, KC_Bottom_depth_Y;
    private Point anchorPoint = null;
    private BoundaryTracer tracer = new BoundaryTracer();
    private LayoutInfo bounds;
    /**
     * Holds the array OCRServer.pixels referred to when this object was built. It is indexed
     * [row][column], with 1 for a set pixel.
     */
    private byte[][] bitmap = OCRServer.pixels;
    CharLayout blockInfo;

    private int classifyWithLoop(LoopInfo loop, int mode) {
        int c, d, tick;
        int col_begin, row_end;
        int col_end1, max_col_end, top_offset;
        int top_end, bottomHeight;
        float cyra;
        LoopInfo firstInfo = new LoopInfo(), secondInfo = new LoopInfo(), scanInfo = new LoopInfo();

        cyra = 0;
        // A non-zero result from the lower-half scan rejects at once. The top-left scan below must
        // instead return non-zero.
        if (runRegionDfs(KC_col_begin, KC_halfHeight_Y + 1, KC_col_end - KC_col_begin + 1,
                KC_body_row_end - KC_halfHeight_Y + 1, 0, 0, scanInfo) != 0) {
            return 0;
        }

        top_offset = 2;
        max_col_end = KC_col_end;

        if (KC_Kombu != 0) {
            max_col_end = KC_col_end_with_mod;
        }
        top_end = KC_row_begin;

        // Finds the first row above a third of the height whose left edge lies left of half width.
        // If there is none, the scan starts at the body top.
        for (; top_end < KC_thirdHeight_Y; top_end++) {
            col_begin = leftEdgeAt(top_end);
            if (col_begin != -1 && col_begin < KC_halfWidth_X) {
                break;
            }
        }

        if (top_end != KC_thirdHeight_Y) {
            firstInfo.originY = top_end;
        } else {
            firstInfo.originY = KC_body_row_begin;
        }

        firstInfo.originX = KC_col_begin;

        // Covers about half the width and half the body. For example, originX 10, max_col_end 40,
        // originY 5 and body_row_end 25 give a 17 by 13 area.
        if (runRegionDfs(
                firstInfo.originX, firstInfo.originY, (max_col_end - firstInfo.originX) / 2 + 2,
                (KC_body_row_end - firstInfo.originY) / 2 + 3, 0, 0,
                firstInfo) == 0) {
            return 0;
        }

        secondInfo.originX = KC_halfWidth_X;

        if (KC_TM == 0) {
            secondInfo.originY = KC_row_begin;
        } else {
            secondInfo.originY = KC_body_row_begin - top_offset;
        }

        runRegionDfs(
                secondInfo.originX, secondInfo.originY, max_col_end - secondInfo.originX + 1,
                (KC_body_row_end - secondInfo.originY) / 2 + 2, 0, 0, secondInfo);
        // Width over body height, using the modifier-extended right edge when KC_Kombu is set. For
        // example, 33 columns over 20 rows gives 1.65, which passes the 1.6 test.
        cyra = (float) (max_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1);
        col_end1 = max_col_end;

        if (cyra > 1.6) {
            // hasHookStroke runs only while KC_LineBreak is false, so a true value is kept.
            if (!KC_LineBreak) {
                KC_LineBreak = hasHookStroke();
            }

            // Needs the first region to start above the quarter-height row and more than 2 rows
            // between the box top and the body top.
            if (KC_LineBreak && firstInfo.originY + firstInfo.topmost.y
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
                            firstInfo.originX + firstInfo.bottommost.x,
                            col_end1, firstInfo.originY + firstInfo.bottommost.y + 1) == 3) {
                        return 7;
                    }
                }
            }

            // Applies only when the body begins within 2 rows of the box top. A null loop skips
            // checkHook.
            if (KC_LineBreak && firstInfo.originY + firstInfo.topmost.y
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

        // Recomputed with KC_col_end, so any modifier width is excluded. A ratio over 1.8 rejects.
        cyra = (float) (KC_col_end - KC_col_begin + 1) / (KC_body_row_end - KC_body_row_begin + 1);

        if (cyra > 1.8) {
            return 0;
        }

        if (checkRightSideOpen()) {
            return 0;
        }

        // Every row from the first region's bottom to 3 rows above the body bottom needs a left
        // edge within the left third.
        for (c = firstInfo.originY + firstInfo.bottommost.y; c < KC_body_row_end - 2; c++) {
            col_begin = leftEdgeAt(c);
            if (col_begin == -1 || col_begin > KC_thirdWidth_X) {
                return 0;
            }
        }

        // -1 means not yet computed. The detected value is used locally and is not stored into
        // KC_Tick.
        if (KC_Tick == -1) {
            tick = detectTick();
        } else {
            tick = KC_Tick;
        }

        // A non-zero traceStroke result also stays in KC_CharID.
        KC_CharID = traceStroke(firstInfo, secondInfo, tick);

        if (KC_CharID != 0) {
            return KC_CharID;
        }

        // Looks below the first region for ink further left than its bottommost point, scanning
        // only up to that point's column.
        if (tick == 2 && KC_TM != 0) {
            c = firstInfo.originX + firstInfo.bottommost.x;

            for (d = firstInfo.originY + firstInfo.bottommost.y + 1; d < KC_body_row_end; d++) {
                for (col_begin = KC_col_begin;
                     col_begin <= KC_col_begin + firstInfo.bottommost.x && bitmap[d][col_begin] != 1;
                     col_begin++) {
                }

                if (bitmap[d][col_begin] == 1 && col_begin < c) {
                    c = col_begin;
                }
            }

            // Gives 37 when the bottom point lies nearer the right than the left of the first
            // region, or when nothing below reaches left of its leftmost point. Otherwise it gives
            // 20.
            if (firstInfo.bottommost.x - firstInfo.leftmost.x
                    > firstInfo.rightmost.x - firstInfo.bottommost.x || c > KC_col_begin + firstInfo.leftmost.x) {
                return 37;
            } else {
                return 20;
            }
        }

        return 0;
    }


    private int traceStroke(LoopInfo outer, LoopInfo inner, int tick) {
        int startX, startY, markX, markY, boundX, boundY, ok;
        byte curDir, loopEnd;

        // Runs only with no tick, exactly one more contour than outer contours in the outer
        // region, and at most three in KC_CLoop. Every other case gives 0.
        if (tick == 0 && outer.contourCount - outer.outerCount == 1) {
            if (KC_CLoop.contourCount - KC_CLoop.outerCount <= 3) {
                startY = outer.originY + outer.leftmost.y;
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
                        // Aborts if the trace returns to its start, climbs more than 2 rows above
                        // tracer.maxSeenY, or passes two thirds of the width.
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
                    // Resets maxSeenX to the corner, so the rightward pass measures backtracking
                    // from here.
                    tracer.maxSeenX = markX;
                    // 沿底边向右追踪。
                    while (true) {
                        loopEnd = tracer.stepForward();
                        if (loopEnd != 0) {
                            break;
                        }
                        // Aborts if the loop closes, the trace rises above half height, or it
                        // falls back more than 2 columns left of maxSeenX.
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
                    // With a modifier, or with no inner contour in the second region, the trace
                    // climbs the right side. Otherwise the else branch follows the inner region.
                    if (KC_TM != 0 || inner.contourCount - inner.outerCount == 0) {
                        ok = 1;
                        markX = tracer.curX;
                        markY = tracer.curY;
                        // minY is seeded with the corner row, and the climb ends once the trace is
                        // more than 2 rows below it.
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

                        // The climb fails if the trace ended, minY is below the quarter-height
                        // row, or x did not move at least 2 columns left of the mark.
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
                                // Follows the stroke while it stays within 2 columns right and 2
                                // rows up of the mark. It stops on the left half or on a pixel
                                // with one neighbour.
                                if (tracer.curX == markX && tracer.curY == markY
                                        || tracer.curX > markX + 2 || tracer.curY < markY - 2) {
                                    break;
                                }
                                if (tracer.curX < KC_halfWidth_X || countNeighbors(tracer.curX, tracer.curY) == 1) {
                                    break;
                                }
                            }

                            // Returning 1 here also clears KC_TM to 0.
                            if ((KC_TM == 0 || KC_TM == 3) && tracer.curX < KC_halfWidth_X && tracer.curY > markY) {
                                KC_TM = 0;
                                return 1;
                            }
                        }

                        if (traceCrossBar()) {
                            return 158;
                        }
                    } else {
                        markX = tracer.curX;
                        markY = tracer.curY;
                        tracer.minY = markY;
                        boundY = inner.originY + inner.bottommost.y;
                        boundX = inner.originX + inner.rightmost.x;

                        while (true) {
                            loopEnd = tracer.stepForward();
                            if (loopEnd != 0) {
                                break;
                            }
                            if (tracer.curX == markX && tracer.curY == markY
                                    || tracer.curY > tracer.minY + 2 || tracer.curX < KC_halfWidth_X) {
                                return 0;
                            }
                            // Stops at a junction with more than two neighbours inside the inner
                            // region's bottom-right bounds.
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
                        boundY = inner.originY + inner.leftmost.y;
                        boundX = inner.originX + inner.leftmost.x;

                        while (true) {
                            loopEnd = tracer.stepForward();
                            if (loopEnd != 0) {
                                break;
                            }
                            if (tracer.curX == markX && tracer.curY == markY
                                    || tracer.curX < KC_thirdWidth_X || tracer.curY > KC_halfHeight_Y) {
                                return 0;
                            }
                            // Must hit the inner region's leftmost point exactly, staying right of
                            // a third of the width and above half height.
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

                        // Gives 1 only if the end lies left of two thirds of the width, more than
                        // 2 columns left of the mark, and below it.
                        if (tracer.curX < KC_twoThirdWidth_X && tracer.curX < markX - 2 && tracer.curY > markY) {
                            return 1;
                        }
                        return 0;
                    }
                    // Reached only by the modifier path when neither 1 nor 158 was returned,
                    // because the else branch always returns by itself.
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

    private int checkHook(LoopInfo loop, int maxC, int gx) {
        int r, c;

        if (loop.contourCount > 0) {
            if (loop.bottommost.y - loop.topmost.y > KC_halfHeight_Y - KC_body_row_begin) {
                return 0;
            }
        }

        // Applies only when the body lies within 2 rows of the box top and 1 row of its bottom.
        if (KC_body_row_begin - KC_row_begin < 3 && KC_row_end - KC_body_row_end < 2) {
            r = KC_col_begin + gx;

            // In this block c holds the row and r the column. Starting from the first region's
            // rightmost x, the scan skips the ink run on the top body row and then finds the next
            // ink pixel before two thirds of the width.
            for (c = KC_body_row_begin; r < KC_twoThirdWidth_X && bitmap[c][r] != 0; r++) {
            }

            for (; r < KC_twoThirdWidth_X && bitmap[c][r] != 1; r++) {
            }

            if (bitmap[c][r] == 0) {
                return 0;
            }

            // Steps down one row, moving one column left if ink continues diagonally, and needs
            // ink at the new position.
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

            // From here r is a row. It searches upward from two rows above the body bottom for ink
            // in the first column, stopping at the quarter-height row.
            for (r = KC_body_row_end - 2; r > KC_fourthHeight_Y && bitmap[r][KC_col_begin] != 1; r--) {
            }

            if (bitmap[r][KC_col_begin] == 0) {
                return 0;
            }

            // Three runs on that row give 5, four to six give 6, and any other count gives 0.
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

            // Looks for ink only within the first five columns of the bottom body row.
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

            if (right_end1 - bottom_col_begin > 3 || bottomHeight < 7) {
                return false;
            }

            if (countRunsHorizontal(left_end1 + loopInfo.bottommost.x, right_end1,
                    top_row_begin + loopInfo.bottommost.y + 1) == 3) {
                return true;
            }
        }

        return false;
    }


    private int classifyByTick(int side) {
        int temp, nkon, rowEnd, colEnd, rowBegin, colBegin, half_row, br, con_line, con2_line;
        int rowLine = 0, colLine = 0;

        // Needs a positive tick and at most two inner contours in KC_CLoop.
        if (KC_Tick < 1) {
            return 0;
        }
        if (KC_CLoop.contourCount - KC_CLoop.outerCount > 2) {
            return 0;
        }

        colBegin = KC_col_begin;
        colEnd = KC_col_end;
        rowBegin = KC_body_row_begin;
        rowEnd = KC_body_row_end;
        half_row = (KC_body_row_end - rowBegin) / 2 + 1;
        br = rowBegin;

        // br becomes the lowest first-ink row over all columns, so con_line is set only when every
        // column's ink starts within 2 rows of the body top.
        for (temp = colBegin + 1; temp < colEnd; temp++) {

            for (rowLine = rowBegin; rowLine < rowEnd && bitmap[rowLine][temp] != 1; rowLine++) {
            }

            if (rowLine > br && bitmap[rowLine][temp] == 1) {
                br = rowLine;
            }
        }

        if (br - rowBegin < 3) {
            con_line = 1;
        } else {
            con_line = 0;
        }

        // For example, col_end minus col_begin of 30 gives nkon 10. con2_line is set when some
        // row's first ink lies more than 10 columns in.
        nkon = (KC_col_end - KC_col_begin) / 3;
        br = colBegin;

        for (rowLine = rowBegin + 1; rowLine < rowEnd; rowLine++) {
            for (colLine = colBegin; colLine < colEnd && bitmap[rowLine][colLine] != 1; colLine++) {
            }

            if (colLine != colEnd) {
                if (colLine > br) {
                    br = colLine;
                }
            }
        }

        if (br - KC_col_begin > nkon) {
            con2_line = 1;
        } else {
            con2_line = 0;
        }

        // -1 means not computed, and the result is cached as 1 or 0.
        if (KC_QMarkTopLeft == -1) {
            if (matchStrokeFeatures()) {
                KC_QMarkTopLeft = 1;
            } else {
                KC_QMarkTopLeft = 0;
            }
        }

        if (KC_QMarkTopLeft == 1) {
            // The stroke flags are tried in this order, before con_line can reject.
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

        if (con_line != 0) {
            return 0;
        }

        if (KC_Tick == 1) {
            if (detectRightTick()) {
                if (KC_QMarkTopLeft == 1 && KC_TM != MODIFIER.NONE.ordinal()) {
                    return 19;
                }

                if (con2_line == 0 && !KC_Right_open) {
                    return 24;
                }
            } else if (KC_QMarkTopLeft == 1) {
                // Narrows T_EH to T_E when the ring's right x is known and lies more than 2
                // columns inside the right edge. This changes KC_TM for later callers.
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

        if (KC_Tick == 2 && side == 1) {
            if (KC_CLoop.originX + KC_CLoop.rightmost.x < KC_thirdWidth_X) {
                return 20;
            }
        }

        return 0;
    }

    private int classifyByDots(LoopInfo loop) {
        boolean left_open, bottom_open, right_open, top_open;
        int c, r;
        int row_begin, half_body, con5_line = 0, R_oneQ;

        bottom_open = KC_Bottom_open;
        right_open = KC_Right_open;
        row_begin = KC_body_row_begin;
        R_oneQ = KC_col_end;

        // Rejects boxes starting below half height or narrower than a third of the average width.
        // For example, avgCharWidth 30 needs a width of at least 10 under integer division.
        if (KC_row_begin > KC_halfHeight_Y || KC_col_end - KC_col_begin < OCRServer.avgCharWidth / 3) {
            return 0;
        }

        // For example, body rows 10 to 30 give 10.
        half_body = (int) ((KC_body_row_end - row_begin) * 0.5);
        r = R_oneQ;

        // Scans the bottom body row leftwards from the right edge. con5_line marks its rightmost
        // ink lying left of half width.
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

        // Rechecks the open sides over the rows from a third of the height to the body bottom. The
        // scan stops at the first failing row, so at most one of left_open and right_open ends up
        // true, and most later branches read the KC_ flags, not these locals.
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

        if (KC_Bottom_open && !left_open && !top_open && !right_open && KC_ASP_Ratio > 1.0f
                && ((loop.contourCount - loop.outerCount == 0) || (loop.bottommost.y - loop.topmost.y
                < KC_halfHeight_Y - KC_body_row_begin + 1)) && KC_Bottom_dots > 3
                && KC_body_row_end - KC_Bottom_depth_Y > half_body) {
            return 28;
        } else if (KC_Left_open && !top_open && !KC_Right_open && !KC_Bottom_open && loop.contourCount - loop.outerCount == 0
                && KC_ASP_Ratio > 1.0f && (Integer) bounds.charRows.get(KC_cno) >= KC_body_row_begin
                && KC_Right_dots > 3 && KC_Right_depth_X - KC_col_begin > half_body) {
            return 10;
        } else if (KC_Left_open && !KC_Bottom_open && !KC_Right_open && KC_ASP_Ratio > 1.0f
                && KC_Left_dots > 2 && KC_Top_dots > (KC_halfWidth - 1) && KC_Left_depth_X > KC_twoThirdWidth_X
                && detectTick() == 1) {
            if (KC_TM == MODIFIER.T_E.ordinal()) {
                return 42;
            }

            // Applies when more than one row lies between the box top and the body top. With a
            // modifier this gives 42, otherwise 9.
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
            if (KC_Tick == 0) {
                // Previous IDs 1 to 66 give 49 here, while the later checks use 1 to 47.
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
            return 53;
        } else if (loop.contourCount - loop.outerCount == 1 && loop.bottommost.y - loop.topmost.y > KC_halfHeight && loop.rightmost.x - loop.leftmost.x > (3 * (KC_col_end - KC_col_begin)) / 4 && KC_TM == MODIFIER.NONE.ordinal()) {
            if ((KC_Prev_CharID > 0) && (KC_Prev_CharID < 48)) {
                return 49;
            } else {
                return 90;
            }
        } else if (loop.originY > KC_row_begin) {
            LoopInfo loopInfo1 = new LoopInfo();
            runRegionDfs(KC_col_begin, KC_row_begin, KC_col_end - KC_col_begin + 1, KC_row_end - KC_row_begin + 1, 0, 0, loopInfo1);
            if (loopInfo1.contourCount - loopInfo1.outerCount == 1 && loopInfo1.bottommost.y - loopInfo1.topmost.y > KC_halfHeight && loopInfo1.rightmost.x - loopInfo1.leftmost.x > (3 * (KC_col_end - KC_col_begin)) / 4 && KC_TM == MODIFIER.NONE.ordinal()) {
                if ((KC_Prev_CharID > 0) && (KC_Prev_CharID < 48)) {
                    return 49;
                } else {
                    return 90;
                }
            }
        }

        return 0;
    }

}
