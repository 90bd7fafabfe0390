package ocr;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Holds one character's bounds, stroke flags and output codes. Every pixel test reads the shared
 * bitmap where 1 is a set pixel; neighbour reads at x±1 and y±1 are unchecked, so callers must
 * keep coordinates at least one pixel inside the bitmap.
 */
public class KanChar {

	public int KC_cno; // Index of this character; other details are stored in
						// parallel lists.
	public int KC_col_begin = 0;
	public int KC_col_end = 0;
	public int KC_row_begin = 0;
	public int KC_body_row_begin;
	public int KC_body_row_end;

	public int KC_thirdWidth_X = 0; // Define real character space, i.e. the
										// character itself, 1/3 from left side.
	public int KC_halfWidth_X = 0;
	public int KC_thirdHeight_Y = 0;
	public int KC_halfHeight_Y = 0;

	public int KC_CharID; // Character id; 999 means nothing is written out.
	public int KC_LMod; // Stores the LMod value used by out_unicode_char()
	public int KC_TM; // Stores the TM value used by out_unicode_char()
	public char KC_TM_UCode = '0'; // Stores the Unicode character for the above
									// KC_TM value

	/*
	 * ----------------------------- Strokes found while tracing ----------------
	 */
	public boolean KC_KNYA_stroke, KC_JA_stroke, KC_OOH_stroke, KC_OW_stroke;
	private Point anchorPoint = null;

	private BoundaryTracer tracer = new BoundaryTracer();

	private CharBounds bounds; // Per-character details kept in parallel lists
	/**
	 * This copies the array reference at construction, so a later reassignment of OCRServer.pixels
	 * is not seen by this instance.
	 */
	private byte[][] bitmap = OCRServer.pixels; // Binary image data is stored in a
											// bitmap structure
	CharLayout blockInfo;

	/**
	 * Every pixel of row startY from startX through targetY must be set. At a column with a set
	 * diagonal neighbour to the right, one trace must climb more than 3 rows above startY and a
	 * second must drop more than 3 rows below it; only both together count as a closed loop.
	 */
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

						// Going more than one row the other way, or returning to the start, ends
						// this attempt.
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
					// Reset so the next column needs its own upward hit.
					foundUp = 0;
				}
			}
		}
		return false;
	}

	/*
	 * Traces a stroke downwards and returns its lowest point.
	 */
	private Point traceDownSimple(int x, int y, int maxY) {
		if (this.bitmap[y][x] == 0) {
			return null;
		}

		// Prefers straight down, then down-left, then down-right; stops at maxY or at the first
		// row with no connected pixel below. A clear start pixel gives null.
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
	 * Mirror of traceDownSimple: up, then up-left, then up-right, stopping at minY.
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

	/**
	 * Before each step the path slides to the right end of its run, so it hugs the stroke's right
	 * edge. The slide after the loop makes the result the rightmost pixel of the last run.
	 */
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

	/**
	 * Same as traceDownAlongRight, but it hugs the left edge and prefers down-left.
	 */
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
	
	/**
	 * Traces in direction 8 until 3 rows below the tracer's minY or back at the start. Returns
	 * that minY only when the start lies more than 3 rows below it; otherwise, or if the trace
	 * cannot start, returns -1.
	 */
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

	/**
	 * Sets the stroke flags from junctions met while tracing down the left side of the character.
	 * Returns true only through the break below half height, because a loop ending on a non-zero
	 * step leaves direction non-zero.
	 */
	private boolean matchStrokeFeatures()
	{
		int minX = 999999, minY = 0, loopY = 0, recommend2 = 0;

		for (int i = this.KC_row_begin - 3; i < this.KC_thirdHeight_Y; i++) {
			int j = leftEdgeAt(i);

			// With <= a tie on the leftmost column goes to the lower row. leftEdgeAt gives -1 for
			// rows without a pixel.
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

		// Up to two leading steps to the right are skipped so that prevX/prevY mark the point
		// where returning means the trace has come full circle.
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

			// A junction has more than two neighbours that themselves branch.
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
								&& (this.tracer.curY > startX + 2)) {
							recommend2 = 1;
						}
					}
				}

				// A junction below the trace's top with a branch past half width is JA if the
				// branch reached below loopY, else KNYA. A branch kept left of half width that
				// touches KC_row_begin, more than 3 rows above the junction, gives OOH, or OW once
				// recommend2 was set.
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

			// The trace fails if it comes back to prevX/prevY, crosses half width, or rises more
			// than 3 rows above KC_row_begin.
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
		// maxX2 is the middle column, e.g. col_begin 10 and col_end 30 give 30 - 10 = 20. A right
		// half under 4 columns wide gives false.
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

		// True when no set pixel was found right of maxX2 in the upper body rows, or when the
		// rightmost one found lies at least 4 columns left of col_end.
		return (hasInk) || (maxX - limit >= 4);
	}

	private int findBottomGap(int startX, int endX, int startY)
	{
		int gapY = this.KC_body_row_end + 2;
		boolean foundGap = false;

		// Rows are scanned upward from startY-1 down to body_row_end+3. The first row with no set
		// pixel in [startX, endX] returns the row below it. With no such row, or none scanned, the
		// result is body_row_end+2.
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
	 * All LoopInfo points are relative to originX/originY. This follows the loop's left edge down
	 * from the top point to one row above the bottom point. It returns true once a row with more
	 * than one run between the edge and the right point is later followed by a row with exactly
	 * one run.
	 */
	private boolean isDotInCircle(LoopInfo info) {
		int k = 0;

		int i = info.originY + info.topPoint.y;
		int j = info.originX + info.topPoint.x;
		do {
			if (this.bitmap[i][j] == 0) {
				// On a gap this tries one column left, or one right of the start column if that
				// falls outside the left bound or is also clear. If both fail the loop counts as
				// broken.
				j--;
			}

			if ((info.originX + info.leftPoint.x > j) || (this.bitmap[i][j] == 0)) {
				j += 2;
			}

			if (this.bitmap[i][j] == 0) {

				if (OCRServer.debugLevel > 5) {
					System.out.println("Error: Function dot_in_circle - Circle is broken on left side.");
				}
				return false;
			}

			// Slides left while the left pixel is set and the one below it is clear, so j stays on
			// the edge.
			while ((j - 1 >= info.originX + info.leftPoint.x) && (this.bitmap[i][(j - 1)] == 1) && (this.bitmap[(i + 1)][(j - 1)] != 1)) {
				j--;
			}

			i++;
		} while (i < info.originY + info.topPoint.y + 2);

		int max = info.originY + info.bottomPoint.y - 1;
		int csp = info.originX + info.rightPoint.x;

		while (i < max) {
			if (this.bitmap[i][j] == 0) {
				j--;
			}

			if ((info.originX + info.leftPoint.x > j) || (this.bitmap[i][j] == 0)) {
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
		// Only the left side, above and below are tested. A pixel whose set neighbours are all to
		// the right still counts as isolated.
		if ((this.bitmap[(y + 1)][x] == 1) || (this.bitmap[(y + 1)][(x - 1)] == 1)
				|| (this.bitmap[y][(x - 1)] == 1) || (this.bitmap[(y - 1)][(x - 1)] == 1)
				|| (this.bitmap[(y - 1)][x] == 1)) {
			return false;
		}

		return true;
	}

	/**
	 * Counts all 8 neighbours, but returns 0 for a clear pixel whatever surrounds it.
	 */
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

	/**
	 * Scans clockwise from the top, so out ends on the last set neighbour, which is exact only
	 * when the count is 1. With a count of 0, out is left untouched.
	 */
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

	/**
	 * Neighbours with a single neighbour of their own (spur tips) are not counted.
	 */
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
			// The corner pattern is checked first below the pixel, then to its right. x and y are
			// locals, so shifting them does not affect the caller.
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
		// markPoints are relative to originY.
		for (int k = 0; k < info.markPoints.size(); k++) {
			if (info.originY + ((Point)info.markPoints.get(k)).y < y) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The five bounds lists are parallel, so each index must be removed from all of them to keep
	 * them aligned.
	 */
	private void removeSegment(int i) {
		this.bounds.pointsA.remove(i);
		this.bounds.pointsB.remove(i);
		this.bounds.loopSizes.remove(i);
		this.bounds.leftmostPoints.remove(i);
		this.bounds.rightmostPoints.remove(i);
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
			// When UCodeChar already starts with a character from space to '}', it is written as
			// is and nothing else happens, not even the space.
			if ((OCRServer.UCodeChar != null) && (OCRServer.UCodeChar.length() > 0) && (OCRServer.UCodeChar.charAt(0) >= ' ')
					&& (OCRServer.UCodeChar.charAt(0) <= '}')) {
				unrecCharOut.write(OCRServer.UCodeChar);
				return;
			}

			if (this.KC_CharID == 999) {
				return;
			}

			// The first character never gets a leading space. A space also writes an 'S' to
			// outStream.
			if ((this.KC_cno != 0) && (this.KC_col_begin
					- ((Integer) this.bounds.loopSizes.get(this.KC_cno - 1)).intValue() > OCRServer.SPACE_WIDTH)) {
				unrecCharOut.write(" ");
				OCRServer.outStream.writeChar('S');
			}

			// LMod values in this set are added with unicodeChars[75] before the TM character. The
			// check below excludes the same set, so each nonzero LMod is appended once, and both
			// lists must stay identical.
			if ((this.KC_LMod == 114) || (this.KC_LMod == 124) || (this.KC_LMod == 126) || (this.KC_LMod == 128)
					|| (this.KC_LMod == 129) || (this.KC_LMod == 131) || (this.KC_LMod == 133) || (this.KC_LMod == 134)
					|| (this.KC_LMod == 136) || (this.KC_LMod == 138) || (this.KC_LMod == 139) || (this.KC_LMod == 140)
					|| (this.KC_LMod == 141) || (this.KC_LMod == 142) || (this.KC_LMod == 147)) {
				OCRServer.UCodeChar = OCRServer.UCodeChar + OCRServer.unicodeChars[75] + OCRServer.unicodeChars[this.KC_LMod];

			}

			// TM 2–6 maps to unicodeChars 62–66 and TM 7–13 to 69–75. Any other TM adds nothing
			// and leaves KC_TM_UCode unchanged.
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

			// UCodeChar is shared static state; it grows on the value it held before and is not
			// reset here.
			unrecCharOut.write(OCRServer.UCodeChar);

		} catch (IOException e) {
			// A failed write is only reported, and any text already written stays in the output.
			System.out.println("IO Error 1 ***");
		}
	}
}
