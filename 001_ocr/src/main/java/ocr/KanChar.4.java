package ocr;

import java.awt.Point;

/**
 * Holds one character's box (rows grow downward) and its precomputed fractional thresholds; each
 * matchShapeN returns its number on a match and 0 otherwise.
 */
public class KanChar {

    public int KC_col_begin;
	public int KC_col_end;
    public int KC_row_begin;
	public int KC_row_end;
    public int KC_fourthWidth_X;
    public int KC_thirdWidth_X;
    public int KC_thirdWidth;
    public int KC_halfWidth_X;
    public int KC_twoThirdWidth_X;
    public int KC_fourthHeight_Y;
    public int KC_thirdHeight_Y;
    public int KC_thirdHeight;
    public int KC_halfHeight_Y;
    public int KC_twothirdHeight_Y;
    public int KC_TM;
    public int KC_Kombu;
	public LoopInfo KC_CLoop;
	public float KC_ASP_Ratio;
	public boolean KC_Left_open;

	private Point anchorPoint = null;
	/**
	 * One tracer is shared by all matchers; every traceFromDirection call restarts it from the
	 * given point.
	 */
	private BoundaryTracer tracer = new BoundaryTracer();
	private BlockBounds bounds;
	/**
	 * Read once when the object is built, so a later reassignment of OCRServer.pixels is not seen
	 * here; rows come first, and 1 marks an ink pixel.
	 */
	private byte[][] bitmap=OCRServer.pixels;
	CharLayout blockInfo;

    // Returns 94 when the outline traced up from the bottom right edge matches, otherwise 0.
    private int matchShape94(){
    	LoopInfo LOOP=new LoopInfo();

    	if((KC_TM==0&&!(KC_ASP_Ratio<0.5)&&!(KC_ASP_Ratio>1.2))){
	    	runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
					KC_row_end-KC_row_begin+1,0,0,LOOP);
	    	// Closed regions are regionCount minus openCount; more than one rejects, and exactly
	    	// one must span half height, stay off the last two rows and cover a third of each
	    	// dimension.
	    	int TWO_Kuchi=LOOP.regionCount-LOOP.openCount;

	    	if(KC_ASP_Ratio<0.5||TWO_Kuchi>1 ||
 				(TWO_Kuchi==1&&(KC_row_begin+LOOP.topPoint.y>KC_halfHeight_Y||KC_row_begin+LOOP.bottomPoint.y<KC_halfHeight_Y ||
 				KC_row_begin+LOOP.bottomPoint.y>KC_row_end-2||LOOP.bottomPoint.y-LOOP.topPoint.y<KC_thirdHeight||
 				LOOP.rightPoint.x-LOOP.leftPoint.x<KC_thirdWidth))) return 0;
    		int i = KC_row_end;
    		int ycoord=i;
    		int xcoord=-1;

    		int ev = 0;
    		int xcoord4 = -1;
    		int ycoord4 = -1;

    		// The first trace starts at the right edge of the bottom row, which must lie right of
    		// half width.
    		xcoord=rightEdgeAt(i);
    		if(xcoord==-1)return 0;
    		if (xcoord<KC_halfWidth_X) return 0;
    		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, ycoord, (byte)3, false))return 0;
    		// the starting position is examined before the first step
            int j = 0;
	        while(j == 0) {

        		// The outline must keep rising, never sinking more than two rows below the highest
        		// row it has reached, and stay right of half width; coming back to the start means
        		// the outline closed without a match.
        		if(tracer.curY>tracer.minSeenY+2 || tracer.curX<KC_halfWidth_X ||
	    				(tracer.curX==xcoord && tracer.curY==ycoord)) return 0;
	        	int neighbors=countNeighbors(tracer.curX, tracer.curY);
	        	if(TWO_Kuchi==1 && tracer.curY==KC_row_begin) {
	        		ev=1;
	        		break;
	        	}
	        	// An end point counts only after a junction has been seen and more than three rows
	        	// above it.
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


	        // The first junction must lie in the lower half, at or below KC_halfHeight_Y.
	        if(ev==0||xcoord4==-1||ycoord4<KC_halfHeight_Y) return 0;

    		// The same start is traced the other way, with looser limits: four rows of sinking and
    		// two columns past the start.
    		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, ycoord, (byte)5, true))return 0;

    		int ev5=0;
    		 j = 0;
    		 
   	        while(j == 0) {

	       		if(tracer.curY>tracer.minSeenY+4 || tracer.curX>xcoord+2  ||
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
 		
    	int debug=0;
		// Sentinel for no edge found, so any real column passes the first comparison.
		int tmp_x1=999999;
		int tmp_y1=0;

	    if(!(KC_ASP_Ratio>1.3)){
 		if(KC_TM==MODIFIER.NONE.ordinal()&&(KC_row_end==bounds.bottomRow || KC_row_end <= bounds.lowerLine+3 )&&KC_CLoop.regionCount-KC_CLoop.openCount==0) {
 			// leftmost edge point in the upper third; on a tie the lower row wins
 			for(int y=KC_row_begin-3;y<KC_thirdHeight_Y;y++){
 				int x=leftEdgeAt(y);
 				if(x!=-1 && x<=tmp_x1){
 					tmp_x1=x;
 					tmp_y1=y;
 				}
 			}
 			if(tmp_x1!=999999 && tmp_x1<=KC_thirdWidth_X){
				// If the pixel to the left is ink, the start moves onto it.
				if(bitmap[tmp_y1][tmp_x1-1]==1) tmp_x1=tmp_x1-1;

				if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, tmp_x1, tmp_y1, (byte)7, true))return 0;
				int j = tracer.stepForward();
				int poi_x1=0,poi_x2=0;
		        while(j == 0) {
		        	if(tmp_x1==tracer.curX && tmp_y1==tracer.curY) return 0;
		        	
		        	if(tracer.curY>tmp_y1 || tracer.curX<tmp_x1) return 0;
		        	// Passing the top row is recorded; without it, reaching the far end point is
		        	// not enough.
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
				// Setting the tracer's extremes to the current point makes the limits in the next
				// walk measure from here.
				tracer.minX=poi_x1;
				j =tracer.stepForward();
		        while(j == 0) {
		        	if(poi_x1==tracer.curX && poi_x2==tracer.curY) return 0;
		        	if(tracer.curY> KC_halfHeight_Y || tracer.curX>tracer.minX+2) return 0;
		        	
		        	// This walk ends once the outline is back in the left third and more than two
		        	// rows below the top.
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
		        	if(tracer.curY<poi_x2 || tracer.curX<tracer.maxSeenX-2) return 0;
		        	
		        	if(tracer.curY>KC_twothirdHeight_Y){
		        		break;
		        	}
		        	j =tracer.stepForward();
		        }
				// The walk down must have reached past two-thirds width at some point.
				if(tracer.maxSeenX<KC_twoThirdWidth_X) return 0;
		        poi_x1=tracer.curX;
		        poi_x2=tracer.curY;
		        tracer.minX=poi_x1;
		        j = tracer.stepForward();
		        while(j == 0) {
		        	if(poi_x1==tracer.curX && poi_x2==tracer.curY) return 0;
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

    	if(!(KC_ASP_Ratio>1.3)){
    		if(KC_row_end <= bounds.lowerLine+3 && KC_CLoop.regionCount - KC_CLoop.openCount==1 &&
    	    	      KC_TM<=1) {
    			if(KC_CLoop.originY+KC_CLoop.bottomPoint.y<KC_row_end-2||KC_CLoop.originY+KC_CLoop.topPoint.y<KC_thirdHeight_Y) return 0;
    			int i = KC_fourthHeight_Y;
    			
    			int poi_x4sic=leftEdgeAt(i);
    			if(poi_x4sic==-1) return 0;
    			while(bitmap[i][poi_x4sic + 1] == 1)    				poi_x4sic++;
    	if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, poi_x4sic, i, (byte)3, true))return 0;
            int j = tracer.stepForward();
	        while(j == 0) {
	        	if(poi_x4sic==tracer.curX && i==tracer.curY) return 0;

	        	// The first trace must keep descending, rising at most one row above the lowest
	        	// row reached, until it meets the loop's top row.
	        	if(tracer.curY<tracer.maxSeenY-1) return 0;
	        	if(tracer.curY==KC_CLoop.originY+KC_CLoop.topPoint.y) break;
				j = tracer.stepForward();
		    }

          		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, poi_x4sic, i, (byte)3, false))return 0;
             j = tracer.stepForward();
	        while(j == 0) {
	        	if(poi_x4sic==tracer.curX && i==tracer.curY) return 0;
	        	if(tracer.curX<tracer.minX-1) return 0;

	        	if(countNeighbors(tracer.curX, tracer.curY)==1) break;
				j = tracer.stepForward();

	        }


	        // Matches only when the free end lies right of half width and more than two rows above
	        // the loop top.
	        if(tracer.curX>KC_halfWidth_X && tracer.curY<KC_CLoop.originY+KC_CLoop.topPoint.y-2) return 96;
            return 0;
    	}
		return 0;
    }
		return 0;
    }

    // Returns 97 when every column reaches into the upper third and a lone stroke runs down the right side, otherwise 0.
    private int matchShape97(){
    	if(!(KC_ASP_Ratio>1.3)){
    		if((KC_row_end == bounds.bottomRow || KC_row_end <= bounds.lowerLine+3 ) &&
    			(KC_row_begin == bounds.upperLine || KC_row_begin >= bounds.upperLine-3 ) && KC_CLoop.regionCount==0){
    			for(int x = KC_col_begin;x<=KC_col_end;x++){
    				int y = KC_row_begin;
    				// Every column must have ink above KC_thirdHeight_Y; reaching that row means
    				// the column has none.
    				while(y<KC_thirdHeight_Y){
    					if(bitmap[y][x]==1) break;
    					y=y+1;
    				}
    				if(y==KC_thirdHeight_Y) return 0;
    			}
    			int i=KC_thirdHeight_Y;
    			int too_x3si=KC_col_end;
    			while(too_x3si>KC_halfWidth_X && bitmap[i][too_x3si]!=1) too_x3si=too_x3si-1;
    			
    			if(bitmap[i][too_x3si]==0) return 0;
    			
    		while(i <= KC_row_end){
				// The stroke is followed one row at a time; ink three columns to its left, or
				// anywhere left of it on the row, rejects, and it may shift up to two columns left
				// per row.
				if(bitmap[i][too_x3si - 3] == 1)
				    	 return (0);
				if(bitmap[i][too_x3si - 1] == 1)    		   	  too_x3si--;
				
				if(bitmap[i][too_x3si - 1] == 1)    		   	  too_x3si--;
				
				if(bitmap[i][too_x3si] == 0)
					break;
				
				for(int j = too_x3si - 1;j >= KC_col_begin;j=j-1)
				    if(bitmap[i][j] == 1)
				    	return 0;        
				// A step down and right ends the walk; it then counts only if it lands on
				// KC_row_end or below.
				if(bitmap[i + 1][too_x3si + 1] ==    		   1){
					i=i+1;
					too_x3si++;
				    break;
				}
				i=i+1;
			}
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
    	LoopInfo LG=new LoopInfo();
    	if(KC_ASP_Ratio>0.8)
    		return(0);
    	
    	int start_y = 0;
    	int base_y = 0;

		runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin+1,0,0,LG);
        if (LG.regionCount - LG.openCount != 2) 
        	return 0;
        
		// Dropping the bottom three rows leaves only the upper loop; for rows 10 to 40 the height
		// is 28, covering rows 10 to 37.
		if(runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin-2,0,0,LG) !=1)
        	return 0 ;
        start_y =KC_row_begin + LG.bottomPoint.y;

		// Dropping the top three rows instead, here rows 13 to 40, isolates the lower loop; its
		// top must be within two rows of the upper loop's bottom.
		if(runRegionDfs(KC_col_begin,KC_row_begin+3,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin-2,0,0,LG) !=1)
        	return 0 ;
        base_y = KC_row_begin + 3 + LG.topPoint.y;
        if (Math.abs(base_y-start_y) > 2)
		    return (0);
        return(98);    
    }

      // Returns 99 when a single loop at the top is followed by a lone stroke down the right side, otherwise 0.
      private int matchShape99(){
  		LoopInfo LOOP=new LoopInfo();
    		if(!(KC_ASP_Ratio>1.3)){

        		if(!((KC_row_end == bounds.bottomRow || KC_row_end <= bounds.lowerLine+3 ) &&
        			(KC_row_begin == bounds.upperLine || KC_row_begin >= bounds.upperLine-3 ))) 
    			return 0;

		runRegionDfs(KC_col_begin,KC_row_begin,KC_col_end-KC_col_begin+1,
				KC_row_end-KC_row_begin+1,0,0,LOOP);
    		if(LOOP.regionCount!=1)return 0;

    		// The loop must touch the top row and the right column, reach the upper third's line
    		// and the left fourth, and be at most three quarters of the height tall; for a height
    		// difference of 40 that is 30 rows.
    		if(!(KC_row_begin+LOOP.topPoint.y==KC_row_begin && KC_row_begin+LOOP.bottomPoint.y>=KC_thirdHeight_Y
    				&& LOOP.bottomPoint.y-LOOP.topPoint.y<=(KC_row_end-KC_row_begin)*3/4
    				&& KC_col_begin+LOOP.leftPoint.x<=KC_fourthWidth_X && KC_col_begin+LOOP.rightPoint.x==KC_col_end))
    			return 0;

    	int tmp_row = KC_row_begin + LOOP.bottomPoint.y + 1;
    	int tmp_col = KC_col_end;
    	while (tmp_col > KC_halfWidth_X && bitmap[tmp_row][tmp_col] != 1){
    		tmp_col--;
    	}

    	// The scan stops at half width, so ending there means no stroke was found right of it.
    	if (tmp_col == KC_halfWidth_X){
    		return 0;
    	}
    	    
    	int i, j;
    	i = tmp_row;
    	j = tmp_col;
    	
    	while (i <= KC_row_end) {
    		// In the last three rows ink left of the stroke is allowed.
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
    	    		// A match also clears the modifier on this character.
    	    		KC_TM=MODIFIER.NONE.ordinal();
    	      		  return(99);
    	      	}
    		}
    		return 0;
      }	

      // Returns 152 for a left-open character whose outline from the bottom left point matches, otherwise 0.
      private int matchShape152(){

      	int xcoord = -1;
          int base_y = 0;

          if(!(KC_ASP_Ratio>1.5)){
        		if(KC_Left_open && KC_CLoop.regionCount - KC_CLoop.openCount <=1) {     		 
              
              // Finds the first row from the top whose left edge lies in the left fourth; it must
              // be one of the bottom three rows.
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
		        while(j == 0) {
		            if(tracer.curX==xcoord && tracer.curY==base_y) return 0;
		            // The walk stops once it climbs more than one row above the lowest row
		            // reached.
		            if(tracer.curY<tracer.maxSeenY-1){
		            	break;
		            }
		           	j = tracer.stepForward();

		        }
		        
		        if(tracer.curX<KC_halfWidth_X|| tracer.maxSeenY!=KC_row_end) return 0;
		        
		        int debug1=tracer.curX;
		        int debug2=tracer.curY;
		    		   j = tracer.stepForward();
		    		   
				    while(j == 0) {
				        if(tracer.curX<KC_halfWidth_X||(tracer.curX==debug1 && tracer.curY==debug2)) return 0;
				        if(tracer.curY==KC_row_begin){
				        	break;
				        }
				       	j = tracer.stepForward();
				    }
				    // Climbing to the top row must have touched the right column KC_col_end.
				    if(j!=0||tracer.maxSeenX!=KC_col_end||tracer.curX<KC_halfWidth_X) return 0;
				    

		        		debug1=tracer.curX;
		        		debug2=tracer.curY;
				        tracer.minX=debug1;
		    		   j = tracer.stepForward();

				    
				    while(j == 0) {
				        if(tracer.curX<KC_fourthWidth_X||(tracer.curX==debug1 && tracer.curY==debug2)) return 0;
				        
				        // Stops at the first step right of the seeded minimum; that turn must lie
				        // between two rows below the top and half height.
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
	    		   
			    while(j == 0) {
			        if(tracer.curX<debug1-1||(tracer.curX==debug1 && tracer.curY==debug2)) return 0;
			        int neighbors=countNeighbors(tracer.curX, tracer.curY);
			        // The last walk ends at an end point or a junction, which must lie right of
			        // the turn and above the bottom two rows.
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
    	LoopInfo LOOP=new LoopInfo();
      	int start_y = 0;
  		int xcoord = -1;

    		if(!(KC_ASP_Ratio>1.6)&&(KC_TM==0||KC_TM==MODIFIER.T_E.ordinal())&&KC_Kombu==0&&
    			 (KC_CLoop.regionCount-KC_CLoop.openCount<=2) && ! (KC_CLoop.regionCount-KC_CLoop.openCount==0)) {


          int i = KC_row_begin;
             	
      	while(i <= KC_row_end){
      		xcoord=leftEdgeAt(i);
              	if(xcoord!=-1 && xcoord<KC_thirdWidth_X) break;
      			i=i+1;
      			}
      	if(xcoord==-1||xcoord>=KC_thirdWidth_X){ 
          	return 0;
          	}
	  
  	  // The left start must lie within the top fourth and have ink directly below it or below and
  	  // to the left.
  	  if(i>KC_fourthHeight_Y) return 0;
  	  
  	 int base_y = i;			
  	  
  	if( bitmap[base_y+1][xcoord-1]==0 &&
           bitmap[base_y+1][xcoord+0]==0) return(0);
  	
		// The lower part, from one row above the third height line and left of two-thirds width,
		// must hold exactly one region; start_y is its top row.
		runRegionDfs(KC_col_begin,KC_thirdHeight_Y-1,KC_twoThirdWidth_X-KC_col_begin,KC_row_end-KC_thirdHeight_Y+2,0,0,LOOP);
		if(LOOP.regionCount != 1)return 0;
		start_y=KC_thirdHeight_Y-1+LOOP.topPoint.y;
        
  		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, false))return 0;
      
        int j = tracer.stepForward();
        while(j == 0) {
        	if(tracer.curX==xcoord && tracer.curY==base_y) return 0;

        	if(tracer.curX>xcoord+1) break;
			j = tracer.stepForward();

        }
        if(j!=0) return 0;
        	
		// Moving two columns right of the start must happen above half height.
		if(tracer.curY>=KC_halfHeight_Y) return 0;
        
		if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, true))return 0;

        j = tracer.stepForward();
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
    		if(tracer.curX<KC_fourthWidth_X||tracer.curY<debug2||tracer.curY>start_y+3) return 0;
    		
    	// Stops at a junction within two rows of the lower region's top, never rising above the
    	// previous point or dropping more than three rows below that top.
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
    while(j == 0) {
    	if(tracer.curX==debug1 && tracer.curY==debug2) return 0;
		if(tracer.curY<debug2) return 0;
		
     	if(tracer.curX==KC_col_end){
			break;
     	}
		j = tracer.stepForward();
     }

    // The final walk must not rise, must reach the right column, and must end in the lower half.
    if(j!=0||tracer.curY<KC_halfHeight_Y) return 0;
    
   	KC_TM=MODIFIER.NONE.ordinal();
    
     return(153);			
	
}
return(0);

}

// Returns 154 when the outlines from the upper left and upper right edges close over the lower loop, otherwise 0.
private int matchShape154(){
  	LoopInfo LOOP=new LoopInfo();

  	int debug3 = 0;
  	int debug4 = 0;
  	int start_y = 0;

  	int xcoord = -1;
  	int base_y = 0;
  	int j = 0;
      
      if(!(KC_ASP_Ratio>1.6)&&KC_TM==0&&KC_Kombu==0&&
          	 (KC_CLoop.regionCount-KC_CLoop.openCount<=2) && ! (KC_CLoop.regionCount-KC_CLoop.openCount==0)) {
      					    for(base_y = KC_row_begin; base_y <= KC_row_end; base_y = base_y + 1) {
      					        xcoord = leftEdgeAt(base_y);
      					        if (xcoord != -1 && xcoord < KC_thirdWidth_X) {
      					           break;
      					       }
      					   }
      					   if (xcoord == -1 || xcoord >= KC_thirdWidth_X || base_y>KC_fourthHeight_Y ) return 0;

	    		// Searches columns KC_col_begin+2 through KC_col_end-3 and the rows below half
	    		// height for exactly one region.
	    		runRegionDfs(KC_col_begin+2,KC_halfHeight_Y+1,KC_col_end-KC_col_begin-4,KC_row_end-KC_halfHeight_Y,0,0,LOOP);
	    		if(LOOP.regionCount != 1)return 0;
	    		start_y=KC_halfHeight_Y+1+LOOP.topPoint.y;

		         if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, true))return 0;
		         j = tracer.stepForward();
		         while(j == 0) {
		         	if(tracer.curX==xcoord && tracer.curY==base_y)
		         		return 0;
		         	if(tracer.curX>xcoord+1) break;
		         	j=tracer.stepForward();
		         }
		         // Going one way, the stroke must turn right within two rows of the top; the other
		         // way it must turn right above the lower region, and that point is kept.
		         if(j!=0||tracer.curY-KC_row_begin>2) return 0;

		         if(!tracer.traceFromDirection(bitmap, OCRServer.blockWidth, OCRServer.blockHeight, xcoord, base_y, (byte)7, false))return 0;
		         j = tracer.stepForward();
		         while(j == 0) {
		         	if(tracer.curX==xcoord && tracer.curY==base_y)
		         		return 0;
		         	if(tracer.curX>xcoord+1) break;
		         	j=tracer.stepForward();
		         }
		         if(j!=0||tracer.curY>=start_y) return 0;
		         debug3=tracer.curX;
		         debug4=tracer.curY;
        		for (base_y = KC_row_begin; base_y <= KC_row_end; base_y++) {
		            xcoord = rightEdgeAt(base_y);

		            if (xcoord != -1 && xcoord > KC_twoThirdWidth_X) {
		                break;
		            }
		        }
		        if(xcoord==-1||xcoord<=KC_twoThirdWidth_X||base_y>KC_fourthHeight_Y)  return 0;
		        // Moves to the first ink pixel of the run so the right trace starts on its left
		        // side.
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

		         // Continues the same trace without restarting until it meets the point kept from
		         // the left trace, never going below the region's top.
		         j = tracer.stepForward();
		         while(j == 0) {
		         	if(tracer.curX==xcoord && tracer.curY==base_y)
		         		return 0;
					if(tracer.curY>start_y) return 0;
		         	if(tracer.curX==debug3 && tracer.curY==debug4) break;
		         	j = tracer.stepForward();
		         }
		         
		        // The outline must come within one row of the lower region's top.
		        if(j!=0||start_y-tracer.maxSeenY>1) return 0;
		        
		        KC_TM=MODIFIER.NONE.ordinal();
		        return(154);
		    
          }
		return(0);

  } 

}
