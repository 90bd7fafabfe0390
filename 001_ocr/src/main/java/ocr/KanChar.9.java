package ocr;

import java.awt.Point;

/*************************************************
 * Description: This class is for features recognition of one character
 *************************************************/
public class KanChar
{
	// CharBounds is a class to specify character boundaries
	// these data is computed for the character bitmap

	public int KC_col_begin = 0 ;
	public int KC_row_end = 0;
	public int KC_body_row_end;
	public int KC_thirdWidth = 0 ;

	public int KC_CharID;

	public int KC_Tick,KC_Tick_xpos;

	//structure for loop analysis
	public LoopInfo Klm_Loop; 
	 
    private Point anchorPoint=null;	
	private BoundaryTracer bd_tracer = new BoundaryTracer();
	/**
	 * The reference to OCRServer.block is taken once, when the object is created; rows come first,
	 * so pixels are read as KC_block[y][x], with 1 meaning ink.
	 */
	private byte[][] KC_block = OCRServer.block;	
	/**
	 * Every matcher dereferences KC_cb and Klm_Loop, so both must be set before any matcher is
	 * called.
	 */
	CharBounds KC_cb;
	
	//
	// rule: non-closed end of a hooking stroke should be in the body
	// method to check the flanking on side of the vertical stroke 
	// This is used when the vertical stroke is a straight line (not hooking outwards or inwards)
	// a. vertical stroke bottom is above the lower body
	// b. the gap on the side betwen the vertical stroke (lowest turning point) and the body is small, depending on the length of vertical stroke
	//
	private int matchFlankPair114()
	{
		// Each matcher returns its rule number on a match and 0 otherwise; this one returns 114 or
		// 0.
		int out_side=0,in_side=0;

		// Loop points are relative to bboxX/bboxY. Example: bboxX=10 and leftX.x=2 put the loop's
		// left edge at block column 12.
		if (Klm_Loop.loopCount==1 &&
			(Klm_Loop.pointsB.y - Klm_Loop.pointsA.y>=3) && //requires the vertical part is not too short 
			KC_cb.bottom-Klm_Loop.bboxY - Klm_Loop.pointsB.y<=2 && // lower end near the bottom 
			Klm_Loop.bboxX + Klm_Loop.leftX.x-KC_cb.left<=3 && 
			KC_cb.right-Klm_Loop.bboxX - Klm_Loop.rightX.x<=3 && 
			Klm_Loop.bboxY + Klm_Loop.pointsA.y!= KC_cb.top
			)
		{
			int tmpx=0,tmpy=0; 
			// find outside flanking 
			for (tmpx = Klm_Loop.bboxX + Klm_Loop.pointsA.x, tmpy=Klm_Loop.bboxY+ Klm_Loop.pointsA.y ;tmpx > KC_col_begin ;)
			{
				// This walks left from the loop top. It prefers the same row, then up-left, then
				// down-left. It stops at the first gap or at KC_col_begin. Rows tmpy-1 and tmpy+1
				// are read, so the walk must not run along the first or last row of the block.
				if (KC_block[tmpy][tmpx-1] ==1) tmpx--;
				else 
					if (KC_block[tmpy-1][tmpx-1]==1) { tmpx--; tmpy--;}
					else 
						if (KC_block[tmpy-1][tmpx-1]==1) { tmpx--; tmpy--;} 
						else
							if (KC_block[tmpy+1][tmpx-1]==1) {tmpx--; tmpy++;} 
							else
								if (KC_block[tmpy+1][tmpx-1]==1) {tmpx--; tmpy++;} 
								else break;
			}
			// The walk must pass the loop's left edge and end on the loop's top row or one row
			// above it.
			if (tmpx<Klm_Loop.bboxX + Klm_Loop.leftX.x && 
				(tmpy == Klm_Loop.bboxY+ Klm_Loop.pointsA.y || tmpy == Klm_Loop.bboxY+ Klm_Loop.pointsA.y-1))
				out_side=1;
			//find inside flanking
			for (tmpx = Klm_Loop.bboxX + Klm_Loop.pointsA.x, tmpy=Klm_Loop.bboxY+ Klm_Loop.pointsA.y ;tmpx < KC_cb.right ;)
			{
				if (KC_block[tmpy][tmpx+1] ==1) tmpx++;
				else 
					if (KC_block[tmpy-1][tmpx+1]==1) { tmpx++; tmpy--;} 
				else
					if (KC_block[tmpy-1][tmpx+1]==1) { tmpx++; tmpy--;} 
					else
						if (KC_block[tmpy+1][tmpx+1]==1) {tmpx++; tmpy++;} 
					else
						if (KC_block[tmpy+1][tmpx+1]==1) {tmpx++; tmpy++;} 
					else break;
			}
			if (tmpx>Klm_Loop.bboxX + Klm_Loop.rightX.x &&
					(tmpy == Klm_Loop.bboxY+ Klm_Loop.pointsA.y || tmpy == Klm_Loop.bboxY+Klm_Loop.pointsA.y-1))
					in_side=1;
			// Flanking on either side is enough.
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
		// When findNeighbor returns anything but 1, p1 is not used and the scan starts from the
		// character's left edge.
		if (findNeighbor(KC_cb.left,KC_cb.leftY,p1)==1)
		{
			startx=p1.x; 
		}
		else { startx=KC_cb.left;} 
		
		if (Klm_Loop.loopCount==1 && startx>= Klm_Loop.bboxX+Klm_Loop.leftX.x -1 )
		{
		// Despite the names, endpoint_x holds the bottom row and endpoint_y its column. The trace
		// call takes the column first.
		int endpoint_x=KC_cb.bottom, endpoint_y=KC_cb.bottomX;
		// The boundary must stay right of the column two left of the loop's right edge and below
		// the row two under the loop top.
		int endpoint_xx=Klm_Loop.bboxX + Klm_Loop.rightX.x-2,endpoint_yy=Klm_Loop.bboxY+Klm_Loop.pointsA.y+2;
		
		if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,endpoint_y,endpoint_x,(byte)4,false)!=true) return 0;
		
		// along the boundary, find a mid point where it splits (neighbor >2) 
		while ((ret=bd_tracer.stepForward() )==0)
		{
			// Coming back to the start means the contour closed without a junction.
			if ((bd_tracer.Boundary_x == bd_tracer.Boundary_start_x) &&
				(bd_tracer.Boundary_y == bd_tracer.Boundary_start_y)) return 0;
			if (bd_tracer.Boundary_x < endpoint_xx || bd_tracer.Boundary_y <endpoint_yy || bd_tracer.Boundary_y > bd_tracer.Boundary_top+2) return 0;
			if ((bd_tracer.Boundary_x - endpoint_xx < 4) &&
					((junction_neigh0 =countJunctionNeighbors(bd_tracer.Boundary_x,bd_tracer.Boundary_y))>2)) break; 
		}
		// junction_neigh0 is still 0 here when tracing ended before any junction was tested.
		if (junction_neigh0<3) return 0;
		tmpx=bd_tracer.Boundary_x; tmpy=bd_tracer.Boundary_y; 
		
		// find the second junction 
		while ((ret=bd_tracer.stepForward() )==0)
		{
			if ((bd_tracer.Boundary_x == tmpx) &&
				(bd_tracer.Boundary_y == tmpy)) return 0;
			if (bd_tracer.Boundary_x < endpoint_xx) return 0;
			if (bd_tracer.Boundary_y > bd_tracer.Boundary_top+2) break; 
		}
		// ret is 0 only when the second loop broke out by dropping more than 2 rows below the
		// traced top.
		if (ret ==0) 
		{
			if (bd_tracer.Boundary_top>Klm_Loop.bboxY+Klm_Loop.pointsA.y-1) return 0;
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
		int startx,starty;
		int endpoint_x,endpoint_y;
		byte ul_stop=0,ll_stop=0;
		byte right_turn_up=0, right_turn_down=0,left_bottom_stop=0;
		byte mid_turn_up=1, mid_turn_down=0;
		int right_branch=0,upper_row=0,left_bottom_top=0;
		boolean up=false;

		// search for the end point of left branch.
		Point p_corner = new Point();
		
		starty = KC_cb.bottom-3; 
		// The scan may stop at right-3 on a blank pixel, which is why the pixel is tested again.
		for (startx =KC_cb.left ;KC_block[starty][startx]==0 && startx < KC_cb.right-3;startx++);
		if (KC_block[starty][startx]==1 ) 
		{
			// This has no bounds check, so the run needs a blank pixel before the row ends.
			for (;KC_block[starty][startx+1]==1;startx++);
			endpoint_x=startx; endpoint_y=starty;
			// go along the left branch and count the turns of the boundary
	        if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,endpoint_x,endpoint_y,(byte)3,true)==false) return 0; 
			startx = KC_cb.right;
			for (startx = KC_cb.right ;KC_block[starty][startx]==0 && startx > endpoint_x+3; startx--);
			if (KC_block[starty][startx]==1)
			  for (;KC_block[starty][startx-1]==1; startx--);
			if (KC_block[starty][startx] ==1 && startx>endpoint_x+3)
			{
				// left_bottom_stop alternates the counts, so a downward step is counted only after
				// an upward one and the reverse. One descent followed by one ascent gives 1 and 1,
				// which the test near the end requires.
				while (ll_stop==0 &&
				     (bd_tracer.Boundary_x != bd_tracer.Boundary_start_x || bd_tracer.Boundary_y != bd_tracer.Boundary_start_y) &&
				       (bd_tracer.Boundary_x != startx || bd_tracer.Boundary_y != starty) )
				{
					if (left_bottom_stop==0){
						if (bd_tracer.Boundary_y > bd_tracer.startPrevY) 
						{
							right_turn_down++; left_bottom_stop=1; 
						}						
					}
					else
					{
						if (bd_tracer.Boundary_y < bd_tracer.startPrevY) 
						{right_turn_up++; left_bottom_stop=0; }
					}
					// The step comes after the tests, so the first comparison uses the position
					// set by traceFromDirection.
					ll_stop=bd_tracer.stepForward();
				}
			}
			
		}
		
/* branch on right  - find starting point */
		if (findNeighbor(KC_cb.cornerX,KC_cb.cornerY,p_corner)==1 )
		{
			startx=p_corner.x;
			// move left to the end of the run
			for (;KC_block[starty=p_corner.y][startx-1]==1;startx--);

		}
		else { startx=KC_cb.cornerX;starty=KC_cb.cornerY;}

/* search for the end point along the branch line - right side - pair */
		right_branch=KC_cb.left + (KC_cb.right-KC_cb.left)/2;
        if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)7,true)!=true)
        		{return 0;}
		while ((ul_stop=bd_tracer.stepForward() )==0)
		{
			if ((bd_tracer.Boundary_x == bd_tracer.Boundary_start_x) &&
				(bd_tracer.Boundary_y == bd_tracer.Boundary_start_y)) return 0;
			if (bd_tracer.Boundary_x > right_branch) return 0; 
			if (bd_tracer.Boundary_y > bd_tracer.Boundary_start_y) return 0;
			if (bd_tracer.Boundary_y - bd_tracer.Boundary_top>1) break;
		}
		upper_row=bd_tracer.Boundary_top;
		endpoint_y=bd_tracer.Boundary_top;
		//move left along the top row, record position 
		for (endpoint_x=bd_tracer.Boundary_topXval; KC_block[endpoint_y][endpoint_x-1] ==1;endpoint_x--);
		// up is false only when the leftward walk on upper_row ends exactly at Boundary_top_x.
		if (endpoint_x == bd_tracer.Boundary_top_x) up =false; else up=true;
		
		// search right mid point 
		while ((ul_stop=bd_tracer.stepForward() )==0)
		{
			if (bd_tracer.Boundary_x > right_branch) return 0; 							
			if ((bd_tracer.Boundary_x == bd_tracer.Boundary_start_x) &&
				(bd_tracer.Boundary_y == bd_tracer.Boundary_start_y)) break;
		}
		endpoint_x=KC_cb.right -2 ;
		while ((ll_stop=bd_tracer.stepForward() )==0)
		{
			if (bd_tracer.Boundary_x < bd_tracer.Boundary_start_x -1) return 0;
			if (bd_tracer.Boundary_y <=upper_row || (bd_tracer.Boundary_x>endpoint_x && bd_tracer.Boundary_y < bd_tracer.Boundary_start_y-1)) break;			
		}
		// This requires the previous loop to have broken out, with the boundary at or right of
		// right-2.
		if (ll_stop != 0 || bd_tracer.Boundary_x<endpoint_x) return 0;
		left_bottom_top = bd_tracer.Boundary_x;
		int left_bottom_y = bd_tracer.Boundary_y;
		// The tracer's top markers are reset to the current point, so the later Boundary_top
		// comparisons measure from here.
		bd_tracer.Boundary_top=bd_tracer.Boundary_y;
		bd_tracer.Boundary_topXval=bd_tracer.Boundary_x;
		bd_tracer.Boundary_top_x=bd_tracer.Boundary_x;
		// Despite its name, tmpy is a column here, a quarter of the width in. Example: left=10 and
		// right=30 give 15.
		int tmpy = KC_cb.left + (KC_cb.right-KC_cb.left)/4;
		// check_mid starts at 1 and mid_turn_up starts at 1. The first event counted is therefore
		// a downward turn, and mid_turn_up>1 needs at least one real upward turn after it.
		int check_mid=1;
		
		while ((ll_stop=bd_tracer.stepForward() )==0)
		{
			if (bd_tracer.Boundary_x == left_bottom_top && bd_tracer.Boundary_y == left_bottom_y) return 0;
			if (bd_tracer.Boundary_x < tmpy || bd_tracer.Boundary_y > left_bottom_y) return 0; 
			if (check_mid ==0 && bd_tracer.Boundary_x > bd_tracer.startPrevX && bd_tracer.Boundary_y > KC_cb.top )
			{ mid_turn_up++; check_mid=1;}
			else if (check_mid ==1 && bd_tracer.Boundary_y < bd_tracer.startPrevY) 
			{ mid_turn_down++; check_mid=0;}
			if (bd_tracer.Boundary_y - bd_tracer.Boundary_top>1) break; 
			if (bd_tracer.Boundary_y == KC_body_row_end) break;
			startx = bd_tracer.Boundary_x; starty=bd_tracer.Boundary_y;
			if (bd_tracer.Boundary_y == KC_cb.top && countNeighbors(startx,starty)==1) break;			
		}

		int right_branch_long_and_endsw =0;
		if (mid_turn_up >1 && mid_turn_down > 0 ) right_branch_long_and_endsw=1; 
		//There is no long right branch and the left branch turns up while the right stays higher 
		if (right_branch_long_and_endsw == 0 && bd_tracer.Boundary_top <= upper_row && !up && Klm_Loop.loopCount ==0)return 140;
	
			
		//middle of left branch segment is above end of right branch  
		if (bd_tracer.Boundary_top < KC_body_row_end+2  && right_turn_up ==1 && right_turn_down ==1)
		 {
		 if (right_branch_long_and_endsw ==0) return 107;
		 //left end point should be above the right end point 
		 if (bd_tracer.Boundary_top<upper_row-2) return 110;
		 }
		 
		// case 2 - mid point of left branch is below right end point  
		   if (right_branch_long_and_endsw != 0 && bd_tracer.Boundary_top_x <=right_branch+1 &&
		   	   bd_tracer.Boundary_y == KC_cb.top && bd_tracer.Boundary_x >KC_cb.right-2) return 142;
			// These character IDs decide the result before the row test below.
			if (KC_CharID==24) return 124;
			if (KC_CharID==34) return 134; 
			if (KC_CharID==36) return 136; 
		   	if (bd_tracer.Boundary_top <= KC_body_row_end) return 124;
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
		// Loops minus concavities must be exactly one. The hook must reach the character's right
		// edge and end within 2 rows of KC_row_end.
		if ((Klm_Loop.loopCount-Klm_Loop.concavityCount==1)&&
			(KC_row_end-Klm_Loop.bboxY - Klm_Loop.pointsB.y<=2) && 
			(Klm_Loop.rightX.x - Klm_Loop.leftX.x >=3)  && 
			(Klm_Loop.pointsB.y - Klm_Loop.pointsA.y >=4)   &&
			(Klm_Loop.bboxX + Klm_Loop.rightX.x ==KC_cb.right))
		{
			Point miny = traceUpSimple(Klm_Loop.bboxX + Klm_Loop.pointsA.x, Klm_Loop.bboxY + Klm_Loop.pointsA.y,KC_body_row_end-4);
			// From the loop top, the trace must rise at least 3 rows and drift at most 3 columns.
			// It must also end beside ink to the right or lower right.
			if (miny ==null || Klm_Loop.bboxY + Klm_Loop.pointsA.y - miny.y <3 || Math.abs(Klm_Loop.bboxX + Klm_Loop.pointsA.x-miny.x)>3 ||
				(KC_block[miny.y][miny.x+1]==0 && KC_block[miny.y+1][miny.x+1]==0)) return 0; 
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
		bwidth = KC_cb.left;
	    // For tick values 2 and 3, the scan starts two columns right of the tick.
	    if ( (KC_Tick==2 || KC_Tick==3) && bwidth<KC_Tick_xpos+2 ) bwidth =KC_Tick_xpos+2;

		// This looks for a stroke end with empty left, lower-left, lower and lower-right
		// neighbours. The break leaves only the row loop, so the match in the rightmost column
		// wins. Example: body_row_end=10 and KC_row_end=25 scan rows 12 to 19.
		for (;bwidth<KC_cb.right;bwidth++) 
			for (bheight=KC_body_row_end+2;bheight<KC_body_row_end+ (KC_row_end-KC_body_row_end)*2/3;bheight++)
				if (KC_block[bheight][bwidth]==1 && KC_block[bheight+1][bwidth-1] ==0 && KC_block[bheight+1][bwidth] ==0 &&
				KC_block[bheight+1][bwidth+1] ==0 && KC_block[bheight][bwidth-1] ==0 )
					{ startx = bwidth; starty =bheight;break;}
		// startx==0 means no match. Column 0 cannot match, because it is never scanned with a left
		// neighbour.
		if (startx==0) return 0; 
		else if (   countRunsHorizontal(startx,KC_cb.right,starty)!=2) return 0;

		// move to top right corner 
		Point traceup = traceUpAlongRight(startx,starty,KC_body_row_end);
		
		// The corner must lie right of the start, within a third of the width, and at least 3 rows
		// below the body line.
		if (traceup!=null && traceup.x > startx && traceup.x <= startx+KC_thirdWidth &&
			traceup.y >= KC_body_row_end+3)  // avoid the vertical line is covered by the bottom hook
		{
			// move along the bottom hook,  
			votex=traceup.x;votey=traceup.y;
			// This descends straight down first, then down-right, then down-left. Every row it
			// passes must hold exactly one run.
			for (tmpx=votex,tmpy=votey;tmpy<KC_row_end;)
			{
				if (countRunsHorizontal(tmpx,KC_cb.right,tmpy)!=1) return 0; 
				if (KC_block[tmpy+1][tmpx]==1 ) tmpy++; 
				else if (KC_block[tmpy+1][tmpx+1] ==1) { tmpy++; tmpx++;}
				else if (KC_block[tmpy+1][tmpx-1] ==1) { tmpy++; tmpx--;}
					else break;  
			}
			if (tmpy!=KC_row_end) return 0;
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
		if (KC_cb.top == 0) return 0;
		else
		if ((Klm_Loop.loopCount ==1) &&
			(Klm_Loop.bboxX + Klm_Loop.rightX.x >=KC_cb.left + (KC_cb.right - KC_cb.left)/2))
		{
			Point miny = traceDownAlongLeft(Klm_Loop.bboxX + Klm_Loop.pointsA.x, Klm_Loop.bboxY + Klm_Loop.pointsA.y,KC_row_end);
			if (miny ==null || Math.abs(miny.x - KC_cb.left) >2) return 0; 
			// A loop within 2 pixels of all four sides gives 131. Otherwise a bottom gap of at
			// most 3 gives 129, whatever the other sides are.
			if (Klm_Loop.bboxX + Klm_Loop.leftX.x - KC_cb.left< 2&&
				KC_cb.right - Klm_Loop.bboxX - Klm_Loop.rightX.x<2 && 
				Klm_Loop.bboxY + Klm_Loop.pointsA.y - KC_cb.top<2 &&
				KC_cb.bottom-Klm_Loop.bboxY - Klm_Loop.pointsB.y < 2) return 131;
			else if (KC_cb.bottom-Klm_Loop.bboxY - Klm_Loop.pointsB.y>3)return 0; 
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

		if (KC_cb.top == 0) return 0;
		else
		if ((Klm_Loop.loopCount !=0) &&
			(Klm_Loop.bboxX + Klm_Loop.rightX.x >=KC_cb.left + (KC_cb.right - KC_cb.left)/2))
		{
			Point miny = traceDownAlongLeft(Klm_Loop.bboxX + Klm_Loop.pointsA.x, Klm_Loop.bboxY + Klm_Loop.pointsA.y,KC_row_end);
			if (miny ==null || Math.abs(miny.x - KC_cb.left) >2) return 0; 
			if (Klm_Loop.bboxX + Klm_Loop.leftX.x - KC_cb.left< 2&&
				KC_cb.right - Klm_Loop.bboxX - Klm_Loop.rightX.x<2 && 
				Klm_Loop.bboxY + Klm_Loop.pointsA.y - KC_cb.top<2 &&
				KC_cb.bottom-Klm_Loop.bboxY - Klm_Loop.pointsB.y <2){
				int line=Klm_Loop.bboxY + Klm_Loop.pointsA.y+1;
				int tmpx;
				// Column KC_cb.left itself is never tested, so stopping there counts as no ink
				// found.
				for(tmpx=KC_cb.right;tmpx>KC_cb.left;tmpx--)
				{
					if (KC_block[line][tmpx]==1) break; 
				}
				if (tmpx==KC_cb.left) return 0;
				if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,tmpx,line,(byte)3, true)==false) return 0;
				// tmpx is reused as a row limit two rows above the loop bottom.
				tmpx = Klm_Loop.bboxY + Klm_Loop.pointsB.y-2;
				while ((aperture=bd_tracer.stepForward())==0)
				{					
					if ((bd_tracer.Boundary_x == bd_tracer.Boundary_start_x) &&
						(bd_tracer.Boundary_y == bd_tracer.Boundary_start_y)) return 0;
					if (bd_tracer.Boundary_y > tmpx) return 0; 
					if (countNeighbors(bd_tracer.Boundary_x, bd_tracer.Boundary_y)>2) 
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
	private int matchBottomRuns136()
	{
		int turn_left=0,turn_right=0;

		if (Klm_Loop.loopCount==1 && Klm_Loop.leftX.x<=3 &&
			Klm_Loop.pointsB.y <= (KC_row_end - KC_cb.top)*3/4)
		{
			int row = KC_row_end;
			// Starting one column left of the character makes the run count begin on background.
			int col = KC_cb.left-1;
			int found=0;
			// Only the bottom five rows are searched for three runs.
			for (;row>KC_row_end-5;row--)
			{
				if (countRunsHorizontal(col,KC_cb.right,row)==3) {found=1; break;}
			}
			if (found==0) return 0;
			int starty = KC_row_end-1;
			int startx = KC_cb.right;
			int on_edge=0;
			if (startx > KC_cb.right-4 && KC_block[starty][startx]==1) on_edge=1;
			if (on_edge==0) return 0;
			if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)3,false)!=true) return 0;
			int x_middle = KC_cb.left + (KC_cb.right - KC_cb.left)/2;
			byte ft_end;
			while ((ft_end=bd_tracer.stepForward())==0)
			{
				if ((bd_tracer.Boundary_x == startx && bd_tracer.Boundary_y == starty) ||
					bd_tracer.Boundary_x < x_middle) return 0;
				if (bd_tracer.Boundary_y > bd_tracer.Boundary_top+2) break;
				// turn_left is set at the first leftward step and turn_right at the first
				// rightward step after it.
				if (turn_left==0 && bd_tracer.Boundary_x < bd_tracer.startPrevX) turn_left=1;
				if (turn_left!=0 && turn_right==0 && bd_tracer.Boundary_x > bd_tracer.startPrevX) turn_right=1;
			}
			if (Math.abs(bd_tracer.Boundary_top - KC_cb.top)<=2 && bd_tracer.Boundary_x >= KC_cb.right-3)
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
		// This is two thirds across. Example: left=0 and right=30 give 20.
		int temp_x, x_middle = KC_cb.left + (KC_cb.right - KC_cb.left)*2/3;

		LoopInfo cur_f_loop = new LoopInfo();

		if ( Klm_Loop.loopCount!=1) return 0;

		if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,KC_cb.left,KC_cb.leftY,(byte)7,true)!=true) return 0;
		while (( ft_end = bd_tracer.stepForward() ) ==0)
		{
			if ((bd_tracer.Boundary_x == bd_tracer.Boundary_start_x) &&
					( bd_tracer.Boundary_y == bd_tracer.Boundary_start_y)) return 0;
			if (bd_tracer.Boundary_x > x_middle||bd_tracer.Boundary_y > bd_tracer.Boundary_start_y+2) return 0;
			if (bd_tracer.Boundary_y > bd_tracer.Boundary_top+2) break;
		}
		s1_endx = bd_tracer.Boundary_x; s1_endy=bd_tracer.Boundary_y;
		temp_x=x_middle+2;
		while ((ft_end=bd_tracer.stepForward() )==0 )
		{
			if (bd_tracer.Boundary_y == bd_tracer.Boundary_top || bd_tracer.Boundary_y == KC_cb.cornerY) return 0;
			if (bd_tracer.Boundary_x > temp_x) return 0; 
			if (bd_tracer.Boundary_y > Klm_Loop.bboxY + Klm_Loop.pointsA.y - 2 )
			{
	           if (countJunctionNeighbors(bd_tracer.Boundary_x,bd_tracer.Boundary_y)>2) break; 
			}
		}
		if (ft_end !=0) return 0; 
		else
		{
			//find the second part of the break
			runRegionDfs(KC_cb.left,bd_tracer.Boundary_y -1,KC_cb.right - KC_cb.left,KC_cb.bottom - bd_tracer.Boundary_y +2,
					0,0,cur_f_loop);
			// The second part must form a loop that keeps at least 3 pixels from both side edges.
			if (cur_f_loop.loopCount ==0 || cur_f_loop.leftX.x<3 || KC_cb.left + cur_f_loop.rightX.x >KC_cb.right-3) return 0;
			// Two steps move the tracer past the junction before the second segment is traced.
			bd_tracer.stepForward();
			bd_tracer.stepForward();
			s2_startx = bd_tracer.Boundary_x;
			s2_starty = bd_tracer.Boundary_y;
			temp_x = KC_cb.left + (KC_cb.right - KC_cb.left)/2;
			
			// The top marker is reset so the break test below measures from the second segment's
			// start.
			bd_tracer.Boundary_top = s2_starty;
			while (( ft_end = bd_tracer.stepForward() ) ==0)
			{
				if ((bd_tracer.Boundary_x == s2_startx) &&
						(bd_tracer.Boundary_y == s2_starty)) return 0;
				if (bd_tracer.Boundary_x < temp_x || bd_tracer.Boundary_y > s2_starty+1 ) return 0;
				if (bd_tracer.Boundary_y > bd_tracer.Boundary_top+2) break;				
				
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

		if ( !(Klm_Loop.loopCount==1 && 
			Klm_Loop.bboxX + Klm_Loop.leftX.x >=KC_cb.left && 
			Klm_Loop.bboxX + Klm_Loop.rightX.x <= KC_cb.right-2 &&
			Klm_Loop.bboxY + Klm_Loop.pointsA.y!= KC_cb.top && Klm_Loop.bboxY + Klm_Loop.pointsB.y <= KC_cb.bottom -3))
		return 0;

		// Both traces start at the lowest ink pixel and run in opposite senses, as the last
		// argument changes.
		int startx=KC_cb.bottomX, starty=KC_cb.bottom;
		if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)4,false)!=true) return 0;
		while (( aperture = bd_tracer.stepForward() ) ==0) 
		{
			if ((bd_tracer.Boundary_x == bd_tracer.Boundary_start_x) && ( bd_tracer.Boundary_y == bd_tracer.Boundary_start_y)) return 0; 			
			if (bd_tracer.Boundary_x <startx || bd_tracer.Boundary_y ==KC_cb.top || bd_tracer.Boundary_y >bd_tracer.Boundary_top+2) return 0;
			// A point with a single junction neighbour is a stroke end.
			if (countJunctionNeighbors(bd_tracer.Boundary_x,bd_tracer.Boundary_y)==1) break;			
		}
		//no more aperture is expected at the tail - mid part of relation? 
		if (bd_tracer.traceFromDirection(KC_block, OCRServer.blockWidth,OCRServer.blockHeight,startx,starty,(byte)4,true)!=true) return 0;
		while (( aperture=bd_tracer.stepForward() )==0)
		{
			if ((bd_tracer.Boundary_x ==bd_tracer.Boundary_start_x) && ( bd_tracer.Boundary_y == bd_tracer.Boundary_start_y)) return 0; 			
			if (bd_tracer.Boundary_x ==KC_cb.right|| bd_tracer.Boundary_y > bd_tracer.Boundary_top+2) return 0;
			if (countJunctionNeighbors(bd_tracer.Boundary_x,bd_tracer.Boundary_y)==1) break;			
		}
		return 138;		
	}

	private int runRegionDfs(int l_bound, int top_bound, int pic_width, int pic_height,
			int l_bound2, int top_bound2, LoopInfo flank)
	{
		int ptx=l_bound2,pty=top_bound2;

		// Regions narrower or shorter than 3 return 0 and leave flank untouched.
		if (pic_width<3 || pic_height<3) return 0; 
		int kanjiBMP[][]=new int[pic_height][pic_width];
		// The region is copied into a local grid. The caller must keep it inside the block, or the
		// copy throws.
		for (int yy=0;yy<pic_height;yy++) for (int xx=0;xx<pic_width;xx++) kanjiBMP[yy][xx] = KC_block[top_bound+yy][l_bound+xx];
		// start point is not set: use the first set pixel of the last row that has one
		if (kanjiBMP[top_bound2][l_bound2]!=1)
			for (int yy=0;yy<pic_height;yy++) {
				for (int xx=0;xx<pic_width;xx++) 
					if (kanjiBMP[yy][xx]==1 ) {ptx= xx;pty=yy;break;}}
		dfs main_dfs = new dfs();
		return main_dfs.run_dfs(kanjiBMP,pic_width,pic_height,ptx,pty,flank);
	}
}
