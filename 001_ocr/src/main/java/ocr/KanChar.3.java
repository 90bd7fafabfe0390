package ocr;

import java.awt.Point;

public class KanChar {

    public int KC_cno;							// character number in block (index)
    public int KC_lbb;
    public int KC_lbe;
    public int KC_col_begin = 0;				// starting column
    public int KC_col_end = 0;					// ending column
    public int KC_row_begin = 0;				// vertical start (row)
    public int KC_row_end = 0;					// vertical stop (row)
    public int KC_body_row_begin;				// top of X height
    public int KC_body_row_end;					// bottom
    public int KC_fourthWidth_X = 0;			// 1/4 width X from left
    public int KC_thirdWidth_X = 0;				// 1/3
    public int KC_halfWidth_X = 0;				// 1/2
    public int KC_twoThirdWidth_X = 0;
    public int KC_fourthHeight_Y = 0;			// 1/4 height Y from top
    public int KC_fourthHeight = 0;				// height of 1/4 box
    public int KC_thirdHeight_Y = 0;			// 1/3
    public int KC_thirdHeight = 0;
    public int KC_halfHeight_Y = 0;
    public int KC_twothirdHeight_Y = 0;
    public int KC_TM;
    public LoopInfo KC_CLoop;					// loop
    public float KC_ASP_Ratio;
    private Point anchorPoint = null;
    private BoundaryTracer tracer = new BoundaryTracer();
    private BlockBounds bounds;
    /**
     * Holds the array that OCRServer.pixels refers to when this object is built, indexed
     * [row][column]; the checks below treat a value of 1 as ink. A later reassignment of
     * OCRServer.pixels is not seen here.
     */
    private byte[][] bitmap = OCRServer.pixels;

    CharLayout blockInfo;
    
    // check if has a hook stroke (one in bottom, other one at top left)
    //
    private boolean hasHookStroke() {
        int x = -1;
        // too small
        if (KC_col_end-KC_col_begin < 6) return false;
        // starting position should be in top of block
        if (KC_row_begin > bounds.topLineRow + 4) return false;
    
        // get the top left point
        int y;
        // Finds the first row in the top third whose left edge lies within 5 columns of the box's
        // left side. If the loop runs out, y equals KC_thirdHeight_Y and the hook is rejected.
        for (y = KC_row_begin; y < KC_thirdHeight_Y; y++) {
            x = leftEdgeAt(y);
            if (x != -1) {
                if (x < (KC_col_begin+5)) break;
            }
        }
        if ((x == -1) || (y == KC_thirdHeight_Y)) return false;
    
        // top of hook stroke should not be more than 5 pixels to right
        if (x > (KC_col_begin+5)) return false;
    
        // bottom part should come down
        int fathest_right = KC_col_begin + 2*(KC_col_end-KC_col_begin)/3;
        int half_body = KC_body_row_begin + (KC_body_row_end-KC_body_row_begin)/2;

        // trace this hook while it stays left of the limit and does not rise above the body
        if (tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, x, y, (byte)1, true)) {
            byte dir;
            // Tracing continues while stepForward returns 0, the stroke stays left of
            // fathest_right, and it stays no more than 3 rows above the body. Passing below
            // half_body confirms the hook.
            while((dir=tracer.stepForward()) == 0 && tracer.curX <= fathest_right && tracer.curY >= (KC_body_row_begin-3)) {
                if (tracer.curY > half_body) return true;
            }
        }
    
        // look for the first solid pixel from top in each middle column
        for (int j=(KC_col_begin+(KC_col_end-KC_col_begin)/3); j < fathest_right;j++) {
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
        int run = 0;
        // 2 columns left of this, upto 3 columns left of this
        for (int j=x-2;j>(x-4);j--) {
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
    private int detectCornerMark() {
        // must start in upper third
        if (KC_row_begin > KC_thirdHeight_Y) return 0;
    
        LoopInfo l = KC_CLoop;
        // If the stored loop info does not show exactly one loop, the search is rerun over the
        // character box alone. The loop's corner offsets are relative to originX/originY, hence
        // the additions below.
        if (l.loopCount != 1) {
            l = new LoopInfo();
            l.originX = KC_col_begin;
            l.originY = KC_row_begin;
            // try looking for loop again
            runRegionDfs(KC_col_begin, KC_row_begin, KC_col_end-KC_col_begin+1, KC_row_end-KC_row_begin+1, 0,0, l);
            if (l.loopCount != 1) return 0;
        }
    
        int top_half_body = KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)/4;
        int half_body = KC_body_row_begin+(KC_body_row_end-KC_body_row_begin)/2;
    
        if (l.loopCount-l.openLoopCount == 1 && (l.originY+l.topLeft.y) < top_half_body && (l.originY+l.topRight.y) < half_body) {
            // get top rh corner
            int i = l.originY+l.topRight.y;
            // search horizontally left for beginning point
            int j;
            // j stops at the first ink pixel in the loop's top-right row, or at KC_col_end if
            // none. The next test rejects both that case and ink found right of the loop's corner.
            for (j=KC_col_begin;j<KC_col_end;j++) {
                if (bitmap[i][j] != 0) break;
            }
            // something wrong
            if (bitmap[i][j] == 0 || j > (l.originX+l.topRight.x)) return 0;
    
            // follow the stroke down till the body bottom
            for (;i<KC_body_row_end;i++) {
    
                // move right along the stroke
                int new_dir = 0;
                for (;bitmap[i][j+1] == 1 && j < KC_col_end;j++) {
                    if ((bitmap[i+1][j-1] == 1) || (bitmap[i+1][j] == 1)) {
                        new_dir = 1;
                        break;
                    }
                }
                // move left along the stroke
                if (new_dir == 0) {
                    for(;bitmap[i][j-1] == 1 && j > KC_col_begin;j--) {
                        if ((bitmap[i][j-1] == 1) || (bitmap[i+1][j] == 1)) {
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
            // Code 52 also clears the modifier.
            KC_TM = MODIFIER.NONE.ordinal();
            return 52;
        }
    
        return 0;
    }

    // check if character is a left radical
    //
    private int detectLeftRadical(int hasLeft) {
        int top_row = KC_row_begin;
        int bottom_row = KC_row_end;
        // new left most boundary with 1
        int left_col = KC_col_begin;
    
        int width = 0;
        // check if anything is there to left of character
        if (KC_cno > 0) {
            // extend left over the columns that still hold pixels
            for (int j=KC_col_begin-1;j>=((Integer) bounds.charColBegins.get(KC_cno-1)).intValue();j--) {
                int run = 1;
                for (int i=bounds.firstRow;i<=bounds.lastRow;i++) {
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
    
        width = KC_col_end - left_col;
        if (width < 2) return 0;
    
        // height greater than 3 pixels and less than 0.7 of body height, reaching below body bottom
        if (((bottom_row-top_row)>3) && ((bottom_row-top_row)<(OCRServer.PREF_BODY_HEIGHT*0.7)) &&
            (top_row>(bounds.baseLineRow-5)) &&
            ((KC_col_end-left_col)<(OCRServer.PREF_BODY_HEIGHT/2)) && 	
            (hasLeft == 0) && (bottom_row > bounds.baseLineRow)) {
    
            // bar is not found at first character
            if (KC_cno == 0) return 81;
            int last_right_col = (Integer) bounds.charColEnds.get(KC_cno-1);
        
            // bar
            int i=left_col;
            int j=bottom_row;
            // ensure we are on curve
            for (;i <= KC_col_end;i++) {
                if (bitmap[j][i] == 1) break;
            }
            // Follows the stroke down from its bottom row. On each row it slides left along the
            // ink, and touching the previous character's last column means the two are joined, so
            // no radical.
            for (;j<=bounds.lastRow;j++) {
                // move to one
                if (bitmap[j][i] == 0) i--;
                if (bitmap[j][i] == 0) break;
                // move left along the pixels of this row
                for (;(i>0) && (i>last_right_col) && (bitmap[j][i-1] != 0);i--);
                // previous char reached
                if (i==last_right_col) return 0;
            }
            // new char pixel completed to left
            if (i>last_right_col) {
                return 81;
            }
        }
        return 0;
    }
    
    // check for a small filled box or a filled shape split by a white gap
    //
    private int detectEnclosure(int hasLeft) {
        int bottom_row = 0;
        int det_last_row = 0; 
        int width = KC_col_end - KC_col_begin+1;
        int height = KC_row_end - KC_row_begin+1;
    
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
                        // Reads the grey level of the source image rather than the bitmap. Block
                        // coordinates map to image coordinates by adding the block origin and
                        // removing the border.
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
            if (height > (bounds.baseLineRow - bounds.topLineRow)/2) {
                int pixel_cnt = 0;
                int j = KC_row_begin;

                // The top part ends at the first row with no dark pixel, and bottom_row is set to
                // the row above it. If no such row exists, the gap search below finds nothing and
                // the method returns 0.
                for (; j <= KC_row_end;j++) {
                    int cnt = 0;
                    for (int i = KC_col_begin ; i <= KC_col_end ; i++) {
                        int gray = ImageUtils.rgbToGrayScale(OCRServer.image.getRGB(i+OCRServer.blockX-OCRServer.BLOCK_BORDER_SIZE, j+OCRServer.blockY-OCRServer.BLOCK_BORDER_SIZE));
                        if (gray <= OCRServer.WHITE_TSHLD_VALUE) {
                            pixel_cnt++;
                            cnt++;
                        }
                    }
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
                if ((j > KC_row_end) || ((j-bottom_row) < (bounds.baseLineRow - bounds.topLineRow)/4)) return 0;

                int inner_pixel_cnt = 0;
                // bottom part
                det_last_row = j;
    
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
        int j = -1;
        int top_detect = 0;
        int bottom_detect = 0;
        int error = 0;

        if ((KC_CLoop.loopCount != 0) || (KC_ASP_Ratio > 0.5) || (KC_row_begin > KC_thirdHeight_Y)) return 0;
    
        int i = KC_halfHeight_Y;
        // Tries the middle row and then the row below it; j stays -1 only if both rows are empty.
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
                // Leaving more than 2 columns left of the start fails the shape at once.
                if ((tracer.curX < (starting_x-2)) || ((top_detect == 0) && (tracer.curY > tracer.maxSeenY+2))) {
                    error = 1;
                    break;
                }
                if (tracer.curY == KC_row_begin) top_detect = 1;
            }
        }
        if ((error != 0) || (top_detect == 0)) return 0;
    
        // Kept in locals because the same tracer is traced again below, and the final test
        // compares both passes.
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
                if (tracer.curY == KC_row_end) bottom_detect = 1;
            }
        }
        if ((error != 0) || (bottom_detect == 0)) return 0;
    
        // it is a symbol
        if ((KC_row_end < KC_lbb) || (KC_row_end < KC_halfHeight_Y)) return 103;

        // Code 101 needs one pass to touch the left box edge, and both the topmost and bottommost
        // traced points to sit at or right of the start column, so both ends curve right.
        if (!((minx == KC_col_begin) || (tracer.minX == KC_col_begin)) || (maxx_liny < starting_x) ||
            (tracer.xAtMaxY < starting_x)) return 0;
    
        return 101;
    
    }
    
    // check if opened paired bracket ( ) w/o enclosurer
    //
    private int detectPairedRight() {
        int minx = -1;
        int detect_top = 0;
        int detect_bottom = 0;
        int error = 0;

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

        // Mirror of the left case: both ends must sit at or left of the start column, and one pass
        // must touch the right box edge.
        if (((maxx != KC_col_end) && (tracer.maxSeenX != KC_col_end)) || (maxxliny > minx) || (tracer.xAtMaxY > minx)) return 0;
    
        return 102;
    }

    // check for a short and wide character
    private int detectSmallTop() {
        int fst_headline;
        // must be short
        if ((KC_row_end-KC_row_begin) > OCRServer.PREF_BODY_HEIGHT/3) return 0;
    
        fst_headline = (bounds.baseLineRow - bounds.topLineRow)/3;

        if (KC_row_begin > fst_headline) {
            if ((KC_col_end - KC_col_begin) > OCRServer.avgCharWidth/2)
                return 85;
        }
        return 0;
    }
    
    /**
     * Detectors run in a fixed priority order and the first non-zero code wins, so moving a call
     * changes which code a glyph gets when several would match.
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
    
        if (KC_ASP_Ratio > 0.7) return 0;
        // check for bottom reach
        if (KC_row_end < KC_lbb+3*(KC_lbe-KC_lbb)/4) return 0;
        // no loops
        if ((KC_CLoop.loopCount-KC_CLoop.openLoopCount) != 0) return 0;
    
        // trace from the left edge at mid height
        int j = KC_row_begin + (KC_row_end-KC_row_begin)/2;
        // Starting at the left edge of the middle row, the first pass follows the outline below
        // this row and the second pass continues the same trace above it. Both passes rely on the
        // tracer keeping its position between them.
        int left = leftEdgeAt(j);
        if (left == -1) return 0;
    
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, left, j, (byte)7, false)) {
            return 0;
        }
    
        boolean ret = false;							// failure condition
        int top_length = 1;
        boolean detect_bottom = false;
        int minx2 = left;
        int maxx2 = left;
        // beyond row 2/3s
        int half_body = KC_row_begin+2*(KC_row_end-KC_row_begin)/3; 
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
            if (!detect_top && tracer.curY != tracer.firstY && Math.abs(left-tracer.curX) < 2) left_length++;
            if (tracer.curY == KC_row_begin) detect_top = true;
            if (tracer.curY < upper_half_body) {
                if (minx1 > tracer.curX) minx1 = tracer.curX;
                if (maxx1 < tracer.curX) maxx1 = tracer.curX;
            }
        }
    
        if (ret || dir != 0 || !detect_top || (left_length < (KC_row_end-KC_row_begin)/3-2)) return 0;

        // Code 91 is returned when either end spreads more than 3 columns sideways beyond its
        // third of the height; otherwise 84.
        if ((maxx2-minx2 > 3) || (maxx1-minx1 > 3))
            return 91;
        return 84;
    }
    
    // left bracket
    //
    private int detectLeftBracket() {
        if ((KC_ASP_Ratio > 1.3) || ((KC_row_end != bounds.lastRow) && (KC_row_end > bounds.baseLineRow + KC_fourthHeight)) || 
            ((KC_row_begin != bounds.topLineRow) && (KC_row_begin < bounds.topLineRow - KC_thirdHeight)) || (KC_CLoop.loopCount != 0)) return 0;

        int min_left_col = 999999;
        int min_left_row = 0;
        int i;
        // Starts 3 rows above the box. Using <= keeps the lowest row among equally far-left edges;
        // 999999 means no edge was found.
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
    
        // Steps one column left if ink lies there, so the trace starts on the outermost pixel.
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
            // The first pass must come within 2 rows of the box top and end at or right of half
            // width.
            if ((tracer.curY-KC_row_begin) < 2) detected_top = 1;
            if (tracer.curY > (tracer.maxSeenY+2)) break;
        }
        if ((error != 0) || !((tracer.curX >= KC_halfWidth_X) && (detected_top != 0)))
            return 0;
    
        // remember this point and track the top row from here
        maxcol = tracer.curX;
        int maxcol_row = tracer.curY;
        // minY is reset to this point so the next pass only allows rising one row above it.
        tracer.minY = maxcol_row;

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
        if ((error != 0) || (tracer.curX > KC_thirdWidth_X)) return 0;
    
        starting_row = tracer.curY;
        int start_col = tracer.curX;
        detected_bottom = 0;

        while ((dir=tracer.stepForward()) == 0) {
            // till back to starting position
            if ((tracer.curY == starting_row) && (tracer.curX == start_col)) break;
            if (tracer.curY < KC_twothirdHeight_Y) {
                error = 1;
                break;
            }
            // The bottom arm must come within 3 columns of the right box edge, and it must stay
            // below two-thirds height throughout.
            if ((KC_col_end-tracer.curX) < 3) detected_bottom = 1;
        }
        if ((error != 0) || (detected_bottom == 0)) return 0;
        return 92;
    }

    //  right bracket
    private int detectRightBracket() {
        int i = 0, j;
    
        if ((KC_ASP_Ratio > 1.3) || ((KC_row_end != bounds.lastRow) && (KC_row_end > bounds.baseLineRow +3)) || 
            ((KC_row_begin != bounds.topLineRow) && (KC_row_begin < bounds.topLineRow - 3))  || (KC_CLoop.loopCount != 0)) return 0;
    
        // get first row with 1
        for (j=KC_col_begin;j<=KC_fourthWidth_X;j++) {
            for (i=KC_fourthHeight_Y;i>=KC_row_begin;i--) {
                if (bitmap[i][j] == 1) break;
            }
            if (bitmap[i][j] == 1) break;
        }
    
        if (bitmap[i][j] == 0) return 0;
        int searching_row = i;
    
        // Climbs the stroke by sliding right along each row. Ink diagonally down-right marks the
        // turn, and the top arm must reach two-thirds width.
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
    
        if (!isRightBracketCurve()) return 0;
    
        // get first point in bottom part
        int start_col, start_row = i;
        for (start_col=KC_col_begin; start_col<=KC_fourthWidth_X;start_col++) {
            for (start_row=KC_twothirdHeight_Y;start_row<=KC_row_end;start_row++) {
                if (bitmap[start_row][start_col] == 1) break;
            }
            if (bitmap[start_row][start_col] == 1) break;
        }
    
        if (bitmap[start_row][start_col] == 0) return 0;
        if (!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, start_col, start_row)) return 0;
        byte dir;
        // Traces up from the bottom-left point until it is more than 3 rows above its start. That
        // point must lie right of two-thirds width.
        while ((dir=tracer.stepForward())  == 0) {
            if ((tracer.startY-tracer.curY) > 3) break;
        }
        if (tracer.curX < KC_twoThirdWidth_X) return 0;
        // get point upright position
        int row_pos = tracer.curY;
    
        // see if any parallel line is found inside small height
        for (i = searching_row+1;i<row_pos;i++) {
            int runs = countRunsHorizontal(KC_col_begin, KC_col_end, i);
            if (runs != 1) return 0;
        }
    
        // check if any 1 found at end of each row below i 
        for (i=KC_row_begin+2;i<KC_row_end-1;i++) {
            for (j=KC_col_end;bitmap[i][j]==0;j--);
            if (j < KC_twoThirdWidth_X) return 0;
        }
    
        return 93;
    }
}
