package ocr;

import java.awt.Point;

public class KanChar {

    public int KC_cno;
    public int  KC_col_begin=0;
    public int  KC_col_end=0;
    public int  KC_col_end_with_mod=0;

    public int  KC_row_begin=0;
    public int  KC_row_end=0;


    public int KC_body_row_begin;
    public int KC_body_row_end;

    public int  KC_fourthWidth_X=0;
    
    public int       KC_fourthWidth =0;	
    public int  KC_thirdWidth_X=0;	
    public int  KC_halfWidth_X=0;
    public int  KC_twoThirdWidth_X=0;
	
    public int KC_fourthHeight_Y=0;
    public int KC_fourthHeight=0;
    public int KC_thirdHeight_Y=0;
    public int KC_halfHeight_Y=0;
    public int KC_twothirdHeight_Y=0;
    public int KC_TM;
    public int KCShiraLoopCount;
    public int KC_T_E_RingTop_Y;
    public int[] KCLeftEdgePoint=new int[40];

    public LoopInfo KC_CLoop;

    public int KC_KombuStartX;

    public int KC_Tick;

    public int KC_DownTick_xpos;
    private Point anchorPoint = null;

    private BoundaryTracer tracer = new BoundaryTracer();
    private BlockBounds bounds;
    /**
     * Indexed [y][x] and compared against 0 and 1. This is the same array as OCRServer.pixels, so
     * the temporary write in checkTickRing is visible to every user of that array until it is
     * undone.
     */
    private byte[][] bitmap = OCRServer.pixels;
    CharContext context;


    /**
     * Follows the contour from a left stroke in the lower half down to the body bottom, up to a
     * peak, down again, then toward the right half. Returns 0 if any stage fails, 33 if the last
     * trace ends near the top in the left half, otherwise 45.
     */
    private int classifyTopStroke(){
	int ret = 0;
	int p_x = -1;
	int p_y = -1;
	int i_y;
	for(i_y=KC_halfHeight_Y ; i_y<=KC_body_row_end+1 ; i_y++){
	    p_x = leftEdgeAt(i_y);
	    if (p_x < KC_fourthWidth_X) {
		break;
	    }
	}
	p_y = i_y;
	// A -1 from leftEdgeAt means the row has no edge.
	if (p_x == -1 || p_x > KC_fourthWidth_X) {
	    return 0;
	}
	if (!tracer.traceFromDirection(bitmap, OCRServer.BlockWidth, OCRServer.BlockHeight, p_x, p_y, ((byte)7), false))
	    return 0;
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
	// Moves to the lowest set pixel of this vertical run before tracing again.
	while (bitmap[p_y + 1][p_x] == 1) {
	    p_y += 1;
	}
	if (!tracer.traceFromDirection(bitmap, OCRServer.BlockWidth, OCRServer.BlockHeight, p_x, p_y, ((byte)5), false))
	    return 0;
	while (true) {
	    ret = tracer.stepForward();
	    if (ret != 0) {
		break;
	    } else if (tracer.curY == p_y && tracer.curX == p_x) {
		return 0;
	    }
	    // Stops once the trace has dropped more than one row below its highest point, just past
	    // the peak.
	    if (tracer.curY > tracer.minY + 1)
		break;
	    if (tracer.curX > KC_twoThirdWidth_X || tracer.curY < KC_body_row_begin + 2) {
		return 0;
	    }
	}
	// The peak must be at least a quarter height above the body bottom.
	if (tracer.minY > (KC_body_row_end - KC_fourthHeight)) {
	    return 0;
	}
	// Restarts from the step before the peak; resetting maxSeenY measures the descent from there.
	p_x = tracer.prevX;
	p_y = tracer.prevY;
	tracer.maxSeenY = p_y;
	while (true) {
	    ret = tracer.stepForward();
	    if (ret != 0) {
		break;
	    } else if (tracer.curY == p_y && tracer.curX == p_x) {
		return 0;
	    }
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
	if (findNeighbor(p_x, p_y, pt) == 1) {
	    p_x = pt.x;
	    p_y = pt.y;
	}
	while (bitmap[p_y - 1][p_x] == 1) {
	    p_y -= 1;
	}
	if (!tracer.traceFromDirection(bitmap, OCRServer.BlockWidth, OCRServer.BlockHeight, p_x, p_y, ((byte)1), true))
	    return 0;
	p_x = tracer.curX;
	p_y = tracer.curY;
	// Resets minY so the final trace measures its own highest point.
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
	if (tracer.minY > (KC_body_row_end - KC_fourthHeight - 1)) {
	    return 0;
	}
	if (tracer.curY < KC_body_row_begin + 2
	    && tracer.curX < KC_halfWidth_X) {
	    return 33;
	}
	return 45;
    }

    /**
     * Needs two net loops (with or without KCShiraLoopCount) and exactly two runs on rows half+2
     * and half+3. Returns 46 on a match, else 0; may also set KC_TM to T_E.
     */
    private int detectTwoDotPattern() {
	int dot_x;
	int dot_y;
	LoopInfo LC = new LoopInfo();
	int colBegin = KC_col_begin;
	int colEnd = KC_col_end;
	if (KC_CLoop.loopCount - KC_CLoop.concavityCount == 2 || KC_CLoop.loopCount - KC_CLoop.concavityCount - KCShiraLoopCount == 2) {
	    ;
	} else {
	    return 0;
	}
	dot_x = colBegin;
	dot_y = KC_halfHeight_Y + 2;
	// Looks at most 3 columns in; if none is set, the pixel at colBegin+3 is the one tested below.
	while (dot_x < colBegin + 3 && bitmap[dot_y][dot_x] != 1) {
	    dot_x++;
	}
	if(bitmap[dot_y][dot_x]==0){
	    return 0;
	}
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
	runRegionDfs(colBegin, KC_body_row_begin + 2, colEnd - colBegin - 2, KC_body_row_end - KC_body_row_begin, 0, 0, LC);
	if ((LC.loopCount - LC.concavityCount == 1) && (LC.pointsB.y - LC.pointsA.y > (KC_body_row_end - KC_body_row_begin) / 2 + 1)) {
	    runRegionDfs(colBegin + 3, KC_body_row_begin + 2, colEnd - colBegin - 2, KC_body_row_end - KC_body_row_begin, 0, 0, LC);
	    if ((LC.loopCount - LC.concavityCount == 1)) {
		if((KC_TM==MODIFIER.NONE.ordinal()) && (KCShiraLoopCount==1)){
		    KC_TM = MODIFIER.T_E.ordinal();
		}
		return 46;
	    }
	}
	return 0;
    }
	
    /**
     * Only for a character with a modifier and no tick. True when a ring-shaped loop is found and
     * no upper row reaches right of it.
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
	    runRegionDfs(col_begin, row_begin, col_end - col_begin - 1, KC_body_row_end - KC_body_row_begin, 0, 0, lc);
	    cnt_buf=lc.loopCount-lc.concavityCount;
	    if(cnt_buf==1||cnt_buf==2){
		ct_f=true;
	    }
	    // clear the pixel at the loop's left point for the second scan, restored right after
	    if(ct_f){
		// The region scan reports leftX relative to its origin, so row_begin and col_begin are
		// added back to get bitmap coordinates.
		buff_backup_y=row_begin+lc.leftX.y;
		buff_backup_x=col_begin+lc.leftX.x;
		bitmap[buff_backup_y][buff_backup_x]=0;
	    }
			
	    runRegionDfs(col_begin, KC_body_row_begin - 2, col_end - col_begin + 1, KC_body_row_end - KC_body_row_begin + 3, 0, 0, lc);
	    if(ct_f){
		bitmap[buff_backup_y][buff_backup_x]=1;
	    }
	    // The second scan starts at KC_body_row_begin - 2, hence the -2 when turning pointsA and
	    // pointsB into rows. It must find one loop of at least 15 pixels whose bottom is within 3
	    // rows of the body end and whose top is not below half height.
	    if(lc.loopCount-lc.concavityCount!=1||lc.largestLoopSize<15||(KC_body_row_end-(KC_body_row_begin-2+lc.pointsB.y))>3||(KC_body_row_begin-2+lc.pointsA.y)>(KC_halfHeight_Y)){
		return false;
	    }
	    ct_f=true;
	    // zero_x is the loop's rightmost column; any upper-half row extending further rejects.
	    zero_x=KC_col_begin+lc.rightX.x;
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
	
    private boolean checkLeftStroke(){	
	boolean result = false;
	int p_x=-1;
	int p_y=-1;
	int left_min=999999;
	int up_min=-1;
	int i_y=KC_body_row_begin-1;
	while (i_y < KC_thirdHeight_Y) {
	    p_x = leftEdgeAt(i_y);
	    if (p_x != -1) {
		if (p_x < KC_thirdWidth_X) {
		    // The strict comparison keeps the topmost row on ties; up_min stays -1 if no row
		    // qualifies.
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
	while (bitmap[p_y][p_x - 1] == 1) {
	    p_x -= 1;
	}
	if (KC_TM == MODIFIER.T_E.ordinal()) {
	    if (tracer.traceFromDirection(bitmap, OCRServer.BlockWidth, OCRServer.BlockHeight, p_x, p_y, ((byte)7), true) == false) {
		return result;
	    }
	    while (true) {
		byte ret = tracer.stepForward();
		if (ret != 0)
		    break;
		if (tracer.curX == p_x && tracer.curY == p_y) {
		    return result;
		}
		if (tracer.curY == KC_T_E_RingTop_Y || tracer.curX < tracer.minX - 1) {
		    return result;
		}
		if (tracer.curY > tracer.xAtMinY)
		    break;
	    }
	}
	if (bitmap[p_y][p_x] != 0 && (bitmap[p_y+1][p_x] != 0 || bitmap[p_y+1][p_x-1] != 0 )) {
	    result =true;
	}
	return result;
    }

    /**
     * Needs a modifier, a loop in the upper-left region and one loop of at least 6 pixels in the
     * lower half; success sets KC_DownTick_xpos to -1.
     */
    private boolean checkDownTick(){
	boolean result = false;
	LoopInfo lc = new LoopInfo();
	if(KC_TM==MODIFIER.NONE.ordinal()){
	    return result;
	}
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
     * Returns 3 when the stroke from the top-left edge curves right, meets the single main loop at
     * its right point and continues to KC_row_end; otherwise 0.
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
	if(KC_CLoop.loopCount-KC_CLoop.concavityCount==1&&(KC_CLoop.bboxY+KC_CLoop.pointsA.y>=KC_fourthHeight_Y)){
	    ;
	}else{
	    return ret;
	}
	p_y=KC_body_row_begin;
	p_x = leftEdgeAt(p_y);
	// An edge pixel with exactly one junction neighbor is skipped, and only the next row is tried.
	if (p_x == -1 || countJunctionNeighbors(p_x,p_y)==1) {
	    p_y+=1;
	    p_x=leftEdgeAt(p_y);
	    if (p_x == -1 || countJunctionNeighbors(p_x,p_y)==1) {
		return ret;
	    }
	}
	s_y = p_y + 2;
	s_x = leftEdgeAt(s_y);
	if (s_x == -1 || s_x > KC_thirdWidth_X) {
	    return ret;
	}
	if (tracer.traceFromDirection(bitmap, OCRServer.BlockWidth, OCRServer.BlockHeight, s_x, s_y, ((byte)7), false)) {
	    while (true) {
		byte ret_1 = tracer.stepForward();
		if (ret_1 != 0) {
		    break;
		} else if (tracer.curX == s_x && tracer.curY == s_y)
		    break;
		if (tracer.curX > KC_halfWidth_X || tracer.curY > KC_twothirdHeight_Y) {
		    ret = 0;
		    return ret;
		}
	    }
	    if (tracer.maxSeenY < s_y) {
		return ret;
	    }
	}
	if (tracer.traceFromDirection(bitmap, OCRServer.BlockWidth, OCRServer.BlockHeight, s_x, s_y, ((byte)7), true) == true) {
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
	    if (tracer.curX > KC_fourthWidth_X && tracer.curY > p_y) {
		// rede_f records that the trace went right of quarter width and below row p_y; it must
		// then return to row p_y.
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
	    if (tracer.curY > KC_CLoop.bboxY + KC_CLoop.pointsA.y - 1)
	    {
		int checkCount = countJunctionNeighbors(tracer.curX, tracer.curY);
		if (checkCount > 2) {
		    break;
		}
	    }
	}
	// The trace must have reached within 2 columns of col_end and stopped within 2 columns of the
	// loop's right point.
	if (KC_col_end - tracer.maxSeenX > 2 || Math.abs(tracer.curX - KC_CLoop.bboxX - KC_CLoop.rightX.x) > 2) {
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
	    if (tracer.curY == KC_row_end) {
		ret = 3;
		return ret;
	    }
	}
	return ret;

    }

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
	    // The last two arguments give the bottom-row left edge relative to the region origin.
	    runRegionDfs(KC_col_begin, KC_halfHeight_Y, KC_col_end - KC_col_begin, KC_body_row_end - KC_halfHeight_Y + 1, p_x - KC_col_begin, p_y - KC_halfHeight_Y, lc);
	    if (!(lc.loopCount - lc.concavityCount != 1 || lc.largestLoopSize < 6))
	    {
		p_x = KC_col_begin;
		p_y = KC_halfHeight_Y + lc.leftX.y;
		while (p_x < KC_col_begin + lc.leftX.x && bitmap[p_y][p_x] != 1) {
		    p_x += 1;
		}
		if (!(p_x < KC_col_begin + lc.leftX.x && !isIsolatedPixel(p_x, p_y)))
		{
		    topY = KC_body_row_begin;
		    lowY = KC_body_row_end;
		    hookTopY = 0;
		    // Per column, finds the first set pixel from the body top: hookTopY counts hits on the
		    // top row itself, topY keeps the lowest hit, and a column with nothing above lowY ends
		    // the scan.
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
		    if (KC_TM == 0 && topY - KC_body_row_begin < KC_halfHeight_Y - KC_body_row_begin) {
			if (hookTopY >= 4) {
			    p_y = KC_body_row_begin;
			    p_x = KC_col_begin;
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
					if ( bitmap[p_y][p_x] != 0 && p_y >= KC_fourthHeight_Y) {
					    if (p_x >= KC_col_end - 2) {
						// Reaching within 2 columns of col_end gives 3; a stub rising to within 4
						// rows of the top gives 23.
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
			if (KC_Tick <= 1) {
			    int multipointCount = 0;
			    boolean discriminateF = false;
			    p_x = KC_col_end;
			    for (p_y = KC_body_row_begin + 3; p_y < KC_body_row_end - 2; p_y++) {
				for (p_x = KC_col_end; p_x > KC_col_end - 5 && bitmap[p_y][p_x] != 1; p_x--) {
				    ;
				}
				if (bitmap[p_y][p_x] == 0) {
				    return 0;
				}
				// More than one row with another set pixel 1 to 3 columns left of the edge
				// rejects; any edge pixel with more than 2 neighbors gives 47.
				if (bitmap[p_y][p_x - 1] == 1 || bitmap[p_y][p_x - 2] == 1 || bitmap[p_y][p_x - 3] == 1) {
				    multipointCount++;
				}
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
			    for(int p_y_2 = KC_body_row_begin + 2; p_y_2 < KC_halfHeight_Y; p_y_2++){
				// KCLeftEdgePoint is indexed by row minus KC_row_begin and holds 40 entries, so
				// every row read here must lie fewer than 40 rows below KC_row_begin.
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
     * Splits off the part right of the main loop when the gap to the modifier end is wide,
     * narrowing this segment and possibly merging the next and updating KC_TM. Returns 22 or 39
     * when the split succeeds, otherwise 0.
     */
    private int classifyModifierColumn(int resultX) {
	int fail_code=0;
	int tmpX = 0;
	LoopInfo lc = new LoopInfo();
	int col_begin = KC_col_begin;
	int col_end = KC_col_end;
	int col_end_with_mod = KC_col_end_with_mod;
	int row_begin = KC_body_row_begin;
	int row_end = KC_body_row_end;
	int rotated_kan_mod = 0;
	int backup=0;
	// Runs only when resultX is 1, the main loop spans the body height to within 2 rows, and more
	// than 7 columns lie between the loop's right point and the modifier end.
	if (!(resultX != 1 || Math.abs((row_end - row_begin) - (KC_CLoop.pointsB.y - KC_CLoop.pointsA.y)) >= 3 || col_end_with_mod - col_begin - KC_CLoop.rightX.x <= 7))
	{
	    // the column bounds are narrowed temporarily for each trace and restored afterwards
	    this.bounds.colEnds.set(KC_cno, col_begin + KC_CLoop.rightX.x);
	    KC_col_end = (Integer) this.bounds.colEnds.get(KC_cno);
	    this.bounds.colEndsWithMod.set(KC_cno, Math.min(col_begin + KC_CLoop.rightX.x + 8 , col_end_with_mod));
	    KC_col_end_with_mod = (Integer) this.bounds.colEndsWithMod.get(KC_cno);
	    backup = traceRightEdge();
	    if(backup!=0){
		int ccount=0;
		// Set pixels in the 3x3 block just below the body end around the found edge; more than 2
		// set rotated_kan_mod.
		for(int p_x = backup-1; p_x < backup+2; p_x++){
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
	    this.bounds.colEnds.set(KC_cno, col_end);
	    KC_col_end = (Integer) this.bounds.colEnds.get(KC_cno);
	    this.bounds.colEndsWithMod.set(KC_cno, col_end_with_mod);
	    KC_col_end_with_mod = (Integer) this.bounds.colEndsWithMod.get(KC_cno);
	    // Second pass: the column starts 2 right of the loop and ends at the edge just found. The
	    // bounds are restored before tmpX is used.
	    if (backup != 0)  {	
		this.bounds.colBegins.set(KC_cno, col_begin + KC_CLoop.rightX.x + 2);
		this.bounds.colEnds.set(KC_cno, backup);
		this.bounds.colEndsWithMod.set(KC_cno, Math.min(backup + 8 , col_end_with_mod));
		KC_col_begin = (Integer) this.bounds.colBegins.get(KC_cno);
		KC_col_end = (Integer) this.bounds.colEnds.get(KC_cno);
		KC_col_end_with_mod = (Integer) this.bounds.colEndsWithMod.get(KC_cno);
		// fail_code keeps the modifier as it was before the second trace.
		fail_code = KC_TM;
		this.bounds.colEnds.set(KC_cno, backup);
		this.bounds.colEndsWithMod.set(KC_cno, Math.min(backup + 8 , col_end_with_mod));
		KC_col_end = (Integer) this.bounds.colEnds.get(KC_cno);
		KC_col_end_with_mod = (Integer) this.bounds.colEndsWithMod.get(KC_cno);
		tmpX = traceRightEdge();
		this.bounds.colBegins.set(KC_cno, col_begin);
		this.bounds.colEnds.set(KC_cno, col_end);
		this.bounds.colEndsWithMod.set(KC_cno, col_end_with_mod);
		KC_col_begin = (Integer) this.bounds.colBegins.get(KC_cno);
		KC_col_end = (Integer) this.bounds.colEnds.get(KC_cno);
		KC_col_end_with_mod = (Integer) this.bounds.colEndsWithMod.get(KC_cno);

		if (tmpX != 0) {
		    this.bounds.colEnds.set(KC_cno, tmpX);
		    KC_col_end = (Integer) this.bounds.colEnds.get(KC_cno);
		    // When the next segment ends at the column found here, the two are merged: the next
		    // one is removed and this one's modifier end is capped at tmpX.
		    if (!(KC_cno == (this.bounds.colEnds.size() - 1) || tmpX != ((Integer) this.bounds.colEnds.get(KC_cno + 1)).intValue())) {
			this.bounds.colEndsWithMod.set(KC_cno, Math.min(tmpX, col_end_with_mod));
			removeSegment(KC_cno + 1);
		    }

			
		    if (fail_code != MODIFIER.NONE.ordinal() && KC_TM != MODIFIER.T_OO.ordinal()) {
			if (fail_code == MODIFIER.T_AH.ordinal()) {
			    ;
			}
		    } 
		    else if (runRegionDfs(col_begin + 4, row_begin - 4, tmpX - col_begin + 1, 9, 0, 0, lc) == 1) {
			fail_code = MODIFIER.T_E.ordinal();
		    }
		    // A start more than 3 columns left of tmpX turns T_OO into T_AH (or the T_E found
		    // above) and T_OOO into T_AAH; within 3 columns the value is kept.
		    if (KC_KombuStartX != 0) {
			if (KC_TM == MODIFIER.T_OO.ordinal()) {
			    if (KC_KombuStartX < tmpX - 3) {
				if (fail_code != MODIFIER.T_E.ordinal()) {
				    KC_TM = MODIFIER.T_AH.ordinal();
				} else {
				    KC_TM = fail_code;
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
			KC_TM = fail_code;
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
}
