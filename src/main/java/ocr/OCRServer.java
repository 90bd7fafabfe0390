package ocr;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Every member is static, so one process handles one image at a time; the three native methods are
 * instance methods, which is why classifyChar creates a new OCRServer just to call them.
 */
public class OCRServer {

	/**
	 * Holds the decoded page and is read pixel by pixel by binarize; normalizeScale replaces it
	 * with the scaled-down image.
	 */
	static BufferedImage image;
	/**
	 * Indexed [row][column]. It is first the whole page (binarize and normalizeScale point it at
	 * binary) and is then replaced per block by the array from Layout, which every later per-block
	 * step reads and rewrites.
	 */
	static byte[][] pixels;                 // binary image of the current block
	static byte[][] binary;                 // binary image of the page
	
	/**
	 * BlockBounds entries for the current block, rebuilt from scratch by each detectLines call and
	 * read by computeCharSpacing and processBlock; the raw ArrayList means every read needs a
	 * cast.
	 */
	static ArrayList lines = null;
	
	/**
	 * Ink pixel count for each row of the current block, sized to blockHeight by detectLines and
	 * read by findBodyRegion and by the line-splitting step.
	 */
	static int[] rowCounts;
	
	/**
	 * Bounds used by the thinning passes and loadNeighbours; they hold the page size after scaling
	 * and are then set to the bordered block size, so they must match the array held in pixels.
	 */
	static int curWidth;
	static int curHeight;
	/**
	 * Page size in pixels; clipping in processFile and scaling in normalizeScale both overwrite
	 * it.
	 */
	static int pageWidth;
	static int pageHeight;
	
	/**
	 * Block position and size for the block being processed. Width and height include
	 * BLOCK_BORDER_SIZE on both sides, so a 200-pixel-wide layout rectangle gives blockWidth 212;
	 * output code subtracts the border again to return to page coordinates.
	 */
	static int blockIndex;
	static int blockX;
	static int blockY;
	static int blockWidth;
	static int blockHeight;
	
	/**
	 * Fallback for avgCharWidth when computeCharSpacing counts no segments.
	 */
	static int defaultCharWidth = 12;
	static int avgCharWidth;
	
	protected static int BLOCK_BORDER_SIZE = 6; // boundary (pixels) increased on all sides of block 

	/**
	 * Scratch array shared by all thinning passes: only indices 2 to 9 are used, and
	 * loadNeighbours overwrites them on each call, so the values are valid only right after that
	 * call.
	 */
	static int neighbours[] = { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};

	/**
	 * Replaced by parseArgs, which sets it to null and then to the File= value, so this default
	 * only matters if main is bypassed.
	 */
	static String imagePath = "D:\\user\\ocr_docs\\images\\sc.png";
	
	protected static int WHITE_TSHLD_VALUE = 210; // gray value at or below this is treated as dark
	protected static int SURE_BLACK_BELOW_THIS_VALUE = 125;
	/**
	 * Gap sizes between text blocks; they are printed with the page size and multiplied by the
	 * scale factor in normalizeScale, so 40 becomes 20 when the page is halved.
	 */
	protected static int MIN_H_DIST_BETW_TXT_BLK = 40;
	protected static int MIN_V_DIST_BETW_TXT_BLK = 40;

	protected static int INPUT_BODY_HEIGHT = -1;			// set by the BHeight argument
	/**
	 * Set in processFile to 75% of the height from CalcCharHeight; a result below PREF_BODY_HEIGHT
	 * - 3 (12) ends the run, and normalizeScale uses it unless BHeight gave a value above 10.
	 */
	protected static int CALC_BODY_HEIGHT = -1;
	protected static int PREF_BODY_HEIGHT = 15;    // body height the page is scaled down to
	
	// OTHERS
	protected static int NUM_LINES_TO_SAMPLE = 10;
	protected static int BODY_START_FACTOR = 2;
	protected static int BODY_END_FACTOR = 3;                // body ends where a row count drops by this factor
	protected static int BODY_END_FACTOR2 = 2;               // same, when the previous row had the largest count
	
	protected static int MIN_DIST_BETW_LINES = 2;
	protected static int MIN_LINE_HEIGHT = 6;             		// lines lower than this are ignored in digitising
	/**
	 * Computed once at class initialisation as 45, so a later change to PREF_BODY_HEIGHT does not
	 * change this limit.
	 */
	protected static int MAX_LINE_HEIGHT = PREF_BODY_HEIGHT*3;  // lines higher than this are ignored in digitising
	
	/**
	 * A gap between segments wider than this starts a new word in computeCharSpacing; parseArgs
	 * replaces values below 6 with 10.
	 */
	protected static int SPACE_WIDTH = 10;
	
	protected static boolean BINARIZE = true;       // threshold by gray value when binarizing with user value
	protected static boolean LineBreak;
	/**
	 * True only when BValue was given within 50..240; it makes processFile use the fixed-threshold
	 * binarize instead of Sauvola binarization.
	 */
	protected static boolean BinarizationUserValue = false;
	
	/**
	 * When true, processFile replaces the page with the clipped image from RemoveBorderNoise.
	 */
	protected static boolean REMOVE_BORDER_NOISE = false;
	
	/**
	 * Set by processBlock when classifyChar returns false; it ends the current line and block
	 * loops and stops further blocks.
	 */
	protected static boolean PagesExceeded = false;
	
	protected static int LNo, CNo, TM, ColBegin, ColEnd;
	
	  // stats
	protected static int PrevCharColEnd;
	/**
	 * Totals summed over all blocks from each processBlock's per-block counts.
	 */
	protected static int NumChars, ClassifiedChars;	
	
	/**
	 * Output is gated by thresholds: above 1 and 5 save intermediate images, above 3 print line
	 * and width diagnostics, above 5 print each character, above 7 print line bodies.
	 */
	static byte debugLevel = 0;
	/**
	 * Name returned by GetPhonic for the last classified character, shown only in debug output.
	 */
	protected static String CName = "#??#";
	/**
	 * Text for the current character set by classifyChar: empty for code 0, UnknownCharIndicator
	 * for code 1, otherwise the single char; writeCharRecord stores it in the record stream.
	 */
	protected static String UCodeChar = " ";
    protected static String Mod = "";
    
    /**
     * Directory the static initializer derives from where this class was loaded; the native
     * library is looked up there first.
     */
    protected static String BasePath;
    
    /**
     * Character currently being recognised; writeCharRecord reads its coordinates and flags, so it
     * must be set before that call.
     */
    static KanChar currentChar;
    
    static {
        // getResource gives a path ending in ocr/OCRServer.class; taking its parent's parent drops
        // those two parts. For a class inside a jar the path starts with "file:" and ends with
        // "!", so characters 5 onward, minus the last one, give the jar path, whose parent is the
        // jar's directory.
        try
        {
            // locate the installation directory and load the native library
        	BasePath = new File(OCRServer.class.getResource
          		  ("OCRServer.class").getPath()).getParentFile().getParent();
        	
        	if(BasePath.startsWith("file:")) 
    		{
        		BasePath = BasePath.substring(5, BasePath.length()-1);
            	
            	if(BasePath.endsWith(".jar")) 
            		BasePath = new File(BasePath).getParent();
    		}
        	else
        		BasePath = new File(BasePath).getParentFile().getParent();
        	
            // The library next to the installation is preferred; otherwise a fixed location is
            // used.
            if(new File(BasePath + File.separator + "kslv01.dll").exists()) 
        		System.load(BasePath + File.separator + "kslv01.dll");
        	else
        		System.load("D:\\user\\kslv\\dist" + File.separator + "kslv01.dll");
        }
        catch(UnsatisfiedLinkError ex)
        {
            System.out.println("Error: License check failed in server. exiting ...");
            System.exit(1);
        }        
    }

	/**
	 * Text written for characters whose code lookup returns 1; the argument value "|" selects an
	 * empty string instead.
	 */
	protected static String UnknownCharIndicator = "?";

    /**
     * Implemented by the library loaded in the static initializer; each takes a character id
     * produced by KanChar's classification.
     */
    protected native int GetUCode(int CharID);
    protected native String GetPhonic(int CharID);
    protected native int[] GetLetModifierUCodeArray(int TMCode, int CharID);
    
	/**
	 * processFile is called with level 0 and bValue 0, so the fixed threshold used by binarize is
	 * just WHITE_TSHLD_VALUE; its return value, 0 or 1, becomes the exit status.
	 */
	public static void main(String args[]) {

		parseArgs(args);
		initCharTables();
		System.exit(processFile(imagePath, (byte)0, (byte)0));
		
	}
	

	/**
	 * Takes key=value arguments with case-insensitive keys; split with limit 2 keeps any further
	 * '=' in the value, arguments without '=' and unknown keys are skipped, and non-numeric values
	 * for numeric keys throw NumberFormatException out of this method.
	 */
	static void parseArgs(String[] args) {

		byte index;
		String arg;
		String cols[];
		// Cleared so that a run without a File= argument reaches the usage message below.
		imagePath = null;

		int len = args.length;
		for (index = 0; index < len; index++) {

			arg = args[index];
			System.out.printf("%s ", arg);
			cols = arg.split("=", 2);
			
			if(cols.length == 2) {
				
				if(cols[0].equalsIgnoreCase("File")) {
					
					imagePath = cols[1];
				}				
				else if(cols[0].equalsIgnoreCase("Debug")) {
					
					// Negative debug levels are raised to 0.
					debugLevel = Byte.parseByte(cols[1]);
					if(debugLevel < 0) debugLevel = 0;
				}
				else if(cols[0].equalsIgnoreCase("BValue")) {
					
					// Out-of-range values fall back to 210 and leave automatic binarization on,
					// e.g. BValue=30 gives 210 with Sauvola, while BValue=180 selects the fixed
					// threshold 180.
					WHITE_TSHLD_VALUE = Integer.parseInt(cols[1]);
					if(WHITE_TSHLD_VALUE < 50 || WHITE_TSHLD_VALUE > 240) 
						WHITE_TSHLD_VALUE = 210;
					else
						BinarizationUserValue = true;
				}
				else if(cols[0].equalsIgnoreCase("BHeight")) {
					
					INPUT_BODY_HEIGHT = Integer.parseInt(cols[1]);
				}
				else if(cols[0].equalsIgnoreCase("MinSpaceWidth")) {
					
					SPACE_WIDTH = Integer.parseInt(cols[1]);
					if(SPACE_WIDTH < 6) SPACE_WIDTH = 10;
				}
				else if(cols[0].equalsIgnoreCase("RemoveBorderNoise")) {
					// Only an uppercase 'Y' as first character turns the option on; any other
					// value turns it off.
					if(cols[1].charAt(0) == 'Y')
						REMOVE_BORDER_NOISE = true;
					else
						REMOVE_BORDER_NOISE = false;
				}
				else if(cols[0].equalsIgnoreCase("UnknownLetInd")) {
					
					UnknownCharIndicator = cols[1];
					if (UnknownCharIndicator.equals("|"))
						UnknownCharIndicator = "";
				}
			}
		}
		
		System.out.println();
		
		// Without an image path, or with a single "?" or "-?" argument, usage is printed and the
		// process exits with status 1.
		if (imagePath == null || (args.length == 1 && (args[0].equals("?") || args[0].equals("-?"))) ) {
			
			System.out.printf("Usage: ocr.jar File=<image file> BValue=<Binarization value> BHeight=<Average character body height> Debug=<Debug value>\n");
			System.out.printf("       BValue, BHeight, Debug parameters are optional.\n");
			System.out.printf("Error: No Image file. Exiting OCR server...\n");
			System.exit(1);
		}

		// set redirection, only if running from the installation directory
		String logFileName = null;
		
		// Output is redirected only when the class path starts with "file:", which is the case
		// when it is loaded from a jar; then a logs directory is created beside the jar and stdout
		// is appended to a per-image log.
		try {
			
			String fileName = new File(imagePath).getName();
			int indx = fileName.lastIndexOf('.');
			// The log name cuts at the last dot, so "scan.page.png" gives
			// "scan.page_ocrserver.log".
			String logName = (indx < 0 ? fileName : fileName.substring(0, indx)) + "_ocrserver.log";

			logFileName = new File(OCRServer.class.getResource
	          		  ("OCRServer.class").getPath()).getParentFile().getParent();
			
			if(logFileName.startsWith("file:")) 
			{
				logFileName = logFileName.substring(5, logFileName.length()-1);
			
				if(logFileName.endsWith(".jar")) 
					logFileName = new File(logFileName).getParent();
			
				logFileName = logFileName + File.separator + "logs";
				new File(logFileName).mkdir();
				
				logFileName = logFileName + File.separator + logName;

				File f = new File(logFileName);
				// Append mode keeps earlier runs on the same image in one log; processFile's
				// finally block closes this stream.
				logStream = new PrintStream(new FileOutputStream(f, true)); // true - append to existing
				System.setOut(logStream);		
			}
			
			System.out.println("*****");
			System.out.println("Start OCR Engine v2.2.000 20130428 ...");
		}
        catch (FileNotFoundException ex) {
            
      	  // Printed before System.setOut succeeds, so it goes to the original console.
      	  System.out.println("Error - Cannot open log file - " + logFileName);
        } 
        catch (IOException ex) {

        }		
	}

	
	/**
	 * Runs the whole page pipeline and returns 0 on success or 1 on rejection or I/O failure;
	 * level is not read, and bValue is only passed on to BinarizationUtils and binarize.
	 */
	static int processFile(String imagePath, byte level, byte bValue){
		
		Layout layout = null;
		int blockNo;
		
		String file  = imagePath; 
		
		String filePath, dirPath, baseName, outputPath;
		
		try {
			if(PagesExceeded) {
				System.out.printf("User does not have valid license and has exceeded maximum pages that can be digitized per day.\n");
				return 1;
			}
			
			File f = new File(file);
			filePath = f.getName();
			// The base name cuts at the first dot, so "scan.page.png" gives "scan" for every
			// output file here.
			baseName = filePath.indexOf('.') < 0 ? filePath : filePath.substring(0, filePath.indexOf('.'));
			dirPath = f.getAbsoluteFile().getParent();
			// All outputs go to an "ocrout" folder beside the input image; mkdir simply returns
			// false if it already exists.
			outputPath  = dirPath + File.separator + "ocrout" + File.separator;
			new File(outputPath).mkdir();
			
			// ImageIO.read returns null when no installed reader accepts the file, so that case is
			// turned into an IOException and ends with status 1.
			image = ImageIO.read(f);
			if(image == null)
				throw new IOException("no reader for " + file);
			pageWidth = image.getWidth();   
			pageHeight = image.getHeight(); 
			
			// Until blocks are found, the whole page counts as block 0.
			blockIndex = 0;
			blockX = 0;
			blockY = 0;
			blockWidth = pageWidth;
			blockHeight = pageHeight; 
			
			System.out.printf("Image File = %s   HBW = %d   VBW = %d    PgWidth = %d   PgHt = %d   SpaceWidth = %d   DLevel = %d", file, 
						MIN_H_DIST_BETW_TXT_BLK, MIN_V_DIST_BETW_TXT_BLK, pageWidth, pageHeight, SPACE_WIDTH, debugLevel);
			System.out.println();

			// Pages wider or taller than 5000 pixels are refused before any array is allocated.
			if(pageWidth > 5000 || pageHeight > 5000){
				System.out.printf("Width or Height is more than 5000 pixels. Rejecting file...\n");
				return 1;
			}
			
			BinarizationUtils bin = new BinarizationUtils((byte)0, image, bValue);
			if(bin.bu_error != 0)
			{
				System.out.printf("Binarization error. Exiting...\n");
				return 1;
			}
				
			bin.setDebug(debugLevel);
			
			// Convert input image to Binary Array (values are 0 or 1)
			if (BinarizationUserValue)
				binarize(BINARIZE, bValue);
			else {
				binary = bin.BinarizeBySauvola(); 
				System.out.println("Auto Binarization completed.");
			}
			
			if(debugLevel > 5) {
				saveImage(binary, pageHeight, pageWidth, outputPath + baseName + "_bin.png");
			}
			
			// Border noise analysis always runs, but its clipped page and new size are adopted
			// only when the option is on and a clipped image exists.
			bin.RemoveBorderNoise(binary, pageWidth, pageHeight);
			if(REMOVE_BORDER_NOISE) {		
				if(bin.ClippedImg != null) {
					binary = bin.ClippedImg;
					pageWidth = bin.ClippedImgWidth;
					pageHeight = bin.ClippedImgHeight;
				}
				
				if(debugLevel > 5) {
					saveImage(binary, pageHeight, pageWidth, outputPath + baseName + "_clip.png");
				}
			}
			
			// Deskew returns the array to continue with; the page size passed on below is left
			// unchanged.
			binary = ImageUtils.performDeskew(binary, pageWidth, pageHeight);

			if(debugLevel > 5) {
				saveImage(binary, pageHeight, pageWidth, outputPath + baseName + "_skw.png");
			}

			bin.smoothEdgesAndRemoveBlobs(binary, pageWidth, pageHeight);
			
			bin.RemoveLines(binary, pageWidth, pageHeight);
			
			if(debugLevel > 5) {
				saveImage(binary, pageHeight, pageWidth, outputPath + baseName + "_out.png");
			}
			
			// The scaled height drives scaling: e.g. CalcCharHeight 24 gives 18, which passes the
			// 12-pixel minimum and makes normalizeScale shrink the page by 15/18.
			OCRServer.CALC_BODY_HEIGHT = (int)(0.75 * bin.CalcCharHeight(binary, pageWidth, pageHeight));
			
			if(OCRServer.CALC_BODY_HEIGHT < PREF_BODY_HEIGHT - 3) {
				System.out.printf("Image resolution is too low or very few letters in image. Not able to estimate letter height.\n");
				System.out.printf("Average character height is %d. It should be atleast %d pixels.\n", OCRServer.CALC_BODY_HEIGHT, PREF_BODY_HEIGHT);
				System.exit(1);
			}
	    	
			// normalizeScale may replace binary, pageWidth and pageHeight, so the values copied
			// into curWidth and curHeight must be read after it.
			OCRServer.normalizeScale(binary, pageWidth, pageHeight);
			
	        curWidth = pageWidth;
	        curHeight = pageHeight;
			
			// The scaled binary page is saved at every debug level.
			saveImage(binary, pageHeight, pageWidth, outputPath + baseName + "_ks.png");

	    	// "UnicodeBig" writes UTF-16 big-endian with a byte order mark.
	    	BufferedWriter bwriter =  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputPath + baseName + "_ocr.txt"), "UnicodeBig"));
	    	
	    	// identify the blocks of the page
	        layout = new Layout(binary, pageWidth, pageHeight);
		        
	        System.out.printf("%d blocks found in image file %s", layout.blockCount, baseName);
	        System.out.println();

			// Binary record stream: 'B' opens a block, 'L' a line, '#' holds one character, 'l'
			// and 'b' close a line and a block, and 'E' ends the file; writeChar uses two bytes
			// and writeInt four.
			FileOutputStream fileStream = new FileOutputStream(outputPath + baseName + "_kchars.dat");
			outStream = new DataOutputStream(fileStream);

			for (blockNo = 0; blockNo < layout.blockCount; blockNo++) {
				
				// Layout rectangles are in scaled page coordinates; the border is added on both
				// sides to get the size of the extracted block.
				blockX = ((Rectangle)layout.Blocks.get(blockNo)).x;
				blockY = ((Rectangle)layout.Blocks.get(blockNo)).y;
				blockWidth = BLOCK_BORDER_SIZE + ((Rectangle)layout.Blocks.get(blockNo)).width + BLOCK_BORDER_SIZE;
				blockHeight = BLOCK_BORDER_SIZE + ((Rectangle)layout.Blocks.get(blockNo)).height + BLOCK_BORDER_SIZE;
						
				curWidth =  blockWidth;
				curHeight = blockHeight;
				blockIndex = blockNo;
				
				// From here on each per-block step works on this block array and on the block
				// sizes set just above.
				pixels  = layout.extract_block_image_from_page(blockNo);
				
				// Blocks of type '0' are only reported in the text and the log; no records are
				// written for them in the binary stream.
				if(layout.BlockType[blockNo] != '0') 
					processBlock(bwriter, outputPath, baseName) ;
				else {
					bwriter.write("***** Block [" + blockX + "," + + blockY + "] is TABLE or PICTURE *****");
					bwriter.newLine();
					System.out.println("Block [" + blockX + "," + + blockY + "] is TABLE or PICTURE");
				}
				
				// Once classification has signalled stop, the remaining blocks are skipped but the
				// file terminator is still written.
				if(PagesExceeded) break;
			}
			
			outStream.writeChar('E');
			bwriter.close();
			outStream.close();

			return 0;			
			
		} catch (IOException e) {
			System.out.println("Error while processing file " + file + "...\n");
			return 1;
		}
		finally {
			// Runs on every return path, including the early rejections; the log stream is closed
			// here, so output after this point is not logged.
			System.out.println("Digitizing completed for " + file + ".\n");
			if(logStream != null)
				logStream.close();
		}
	}    
	
	
	/**
	 * Chooses a body height bh (2 by default, the calculated one when above 1, BHeight when above
	 * 10) and returns without change when bh is below 19; otherwise it thickens thin strokes in
	 * pix, scales the page by PREF_BODY_HEIGHT/bh and rebuilds binary, pixels, image and the page
	 * size from the result.
	 */
	static void normalizeScale(byte[][] pix, int width, int height)	 {

		BufferedImage image2;
		BufferedImage image3;

		int bh, i, j;
		float factor;

		bh = 2;
		if(CALC_BODY_HEIGHT > 1) bh = CALC_BODY_HEIGHT;
		if(INPUT_BODY_HEIGHT > 10) bh = INPUT_BODY_HEIGHT;
		if(bh < PREF_BODY_HEIGHT + 4)
			return;
		
		// Loops stay 2 pixels inside the top and left edges and 3 inside the bottom and right
		// edges, so the i-2, j-2, i+1 and j+1 reads below stay in range.
		int xlimit = width - 3;
		int ylimit = height - 3;
		// join single pixel breaks so that strokes survive the scaling
		
		for(j=2; j < ylimit; j++) {

			for(i=2; i< xlimit; i++) {

				// An ink pixel with white left and right but ink above and below is a
				// one-pixel-wide vertical stroke; it is widened to the left when two to the left
				// is white, else to the right.
				if(pix[j][i] == 1 && pix[j][i-1] == 0 && pix[j][i+1] == 0 &&
	    				pix[j-1][i] == 1 && pix[j+1][i] == 1) {

		    		if(pix[j][i-2] == 0) pix[j][i-1] = 1;	// left side join
		    		else pix[j][i+1] = 1;					// right side join
				}
				
				// The same test turned sideways widens a one-pixel-thick horizontal stroke upward
				// or downward.
				if(pix[j][i] == 1 && pix[j-1][i] == 0 && pix[j+1][i] == 0 &&
	    				pix[j][i-1] == 1 && pix[j][i+1] == 1) {

		    		if(pix[j-2][i] == 0) pix[j-1][i] = 1;	// top join
		    		else pix[j+1][i] = 1;					// bottom join
				}
				
				if(j==101 && i==266) {

					j = 101;
				}
	    		
	    		// A pixel joined to its neighbours only through corners (ink at top-left and
	    		// below, white at left, top, top-right and right) gets its right neighbour filled
	    		// so the stroke stays connected after scaling.
	    		if(pix[j][i] == 1 && pix[j-1][i-1] == 1 && pix[j][i-1] == 0 && pix[j-1][i] == 0 &&
	    				pix[j-1][i+1] == 0 && pix[j][i+1] == 0 && pix[j+1][i+1] == 1 && pix[j+1][i] == 1) {

		    		// if check mark is found, provide jumper
		    		pix[j][i+1] = 1;
		    		continue;
	    		}
			}
		}
		
		// E.g. bh 30 gives factor 0.5, so a 2000 x 3000 page becomes 1000 x 1500.
		factor = (float)PREF_BODY_HEIGHT/(float)bh;
		System.out.printf("Scaling down by factor %.2f\n", factor);
		
		// Block gap limits shrink by the same factor so they stay in proportion to the scaled
		// page; the int cast drops fractions.
		MIN_H_DIST_BETW_TXT_BLK = (int)((float)(MIN_H_DIST_BETW_TXT_BLK)*factor);
		MIN_V_DIST_BETW_TXT_BLK = (int)((float)(MIN_V_DIST_BETW_TXT_BLK)*factor);

		image2 = toBufferedImage(pix, height, width) ;
		// SCALE_FAST gives a quick but rough resample; the result is read back as a BufferedImage
		// so getRGB can be used below.
		image3 = ImageUtils.toBufferedImage( image2.getScaledInstance((int)((float)image2.getWidth()*factor), 
				(int)((float)image2.getHeight()*factor), Image.SCALE_FAST ) );

		// replace with updated scaled image and pixels data
		i=0;
		
		image = image3;
		
		pageWidth = image3.getWidth();
	
		pageHeight = image3.getHeight();

		binary = new byte[pageHeight][pageWidth];
		for (int y = 0; y < pageHeight; y++){
			
			for (int x = 0; x < pageWidth ; x++) {
				
				// Only pixels exactly equal to the white value become 0, so any gray left by
				// scaling counts as ink.
				if (image3.getRGB(x, y) == ImageUtils.WHITE_PIX_VALUE)
					binary[y][x] = 0;
				else   
					binary[y][x] = 1;
			}
		}

		pixels = binary;
	}


	/**
	 * Cleans and thins the current block, finds its lines and segments, then writes one text line
	 * and one 'L'...'l' record group per accepted line, classifying each segment through KanChar
	 * and classifyChar; I/O errors are only logged.
	 */
	static void processBlock(BufferedWriter out, String outputPath, String baseName) {
		
		int charIndex;
		int totalChars = 0, charsFound = 0;
		BlockBounds line;

		try {
			
			// Stray pixels are removed before thinning so that thinning does not work on isolated
			// specks.
			removeStrayPixels();
			
			// Each thinning call removes one layer of corner and edge pixels, so three calls shave
			// up to three layers.
			thinPixels();	
			thinPixels();
			thinPixels();
		
			thinOutline();
			
			if(debugLevel > 5) {
				saveImage(pixels, blockHeight, blockWidth, outputPath + baseName + "_B" + blockIndex + "_thinout.png");
			}
			
			boolean removePhotoText = false;
			if(removePhotoText) {
				new RemovePhotoText();
			}
			
			// Line detection must follow thinning because rowCounts and line bounds come from the
			// cleaned pixels, and computeCharSpacing needs the lines and bodies it produces.
			detectLines();
			computeCharSpacing();
			
			if(debugLevel > 1) {
	        	saveImage(pixels, blockHeight, blockWidth, outputPath + baseName + "_B" + blockIndex + "_thinout2.png");
			}
			
			System.out.printf("Digitizing Block %d ...\n", blockIndex);
			
			out.write("***** Text Block " + (blockIndex + 1) + " *****");
			out.newLine();
			
		    // Reset per block so character spacing starts fresh at each block.
		    PrevCharColEnd = 0;

			// Block header: index, then top-left and bottom-right corners, where the right and
			// bottom values include the added border.
			outStream.writeChar('B');
			outStream.writeInt(blockIndex);
			outStream.writeInt(blockX);
			outStream.writeInt(blockY);
			outStream.writeInt(blockX + blockWidth - 1);
			outStream.writeInt(blockY + blockHeight - 1);

			// process the lines in this block
			for(int lineIndex = 0; lineIndex < lines.size() ; lineIndex++){
				
				line = (BlockBounds)lines.get(lineIndex);
				
				// Lines spanning fewer than 6 rows or more than 45 are skipped without a record;
				// computeCharSpacing gives no segments to lines below 6.
				if( line.endRow - line.startRow < MIN_LINE_HEIGHT){
					if(debugLevel > 3)
						System.out.printf("Error: Line height is very small. Ignoring line %d ...\n", lineIndex);
					continue;
				}
				
				if(line.endRow - line.startRow > MAX_LINE_HEIGHT){
					if(debugLevel > 3)
						System.out.printf("Error ***: Line height is very big. Ignoring line %d ...\n", lineIndex);
					continue;
				}

				if(debugLevel > 5)
					System.out.printf("*** %d: ", lineIndex);

				// Coordinates go from block to page space by adding the block origin and removing
				// the border, e.g. startCol 10 in a block at x 100 gives 104.
				outStream.writeChar('L');
				outStream.writeInt(line.index);
				outStream.writeInt(line.startCol + blockX - BLOCK_BORDER_SIZE);
				outStream.writeInt(line.startRow + blockY - BLOCK_BORDER_SIZE);
				outStream.writeInt(line.endCol + blockX - BLOCK_BORDER_SIZE);
				outStream.writeInt(line.endRow + blockY - BLOCK_BORDER_SIZE);

				for (charIndex = 0; charIndex < line.segStarts.size(); charIndex++){

					// KanChar takes its segment from the line and segment indices and decides the
					// character id; classifyChar then looks that id up through the native methods.
					currentChar  = new KanChar(lineIndex, charIndex);
					currentChar.ClassifyChar();
				
					// stop when no unicode is available for the character any more
					if(!classifyChar(currentChar.KC_CharID)){
						PagesExceeded = true;
						break;
					}
					
					totalChars++;
					// An id of 0 marks an unrecognised segment, which is counted but gets no
					// bottom modifier check.
					if(currentChar.KC_CharID != 0){
						charsFound++;
						currentChar.ClassifyBottomModifier();
					}

					if(debugLevel > 5) 
						System.out.printf("%s_%s  *", currentChar.KC_TM, CName);
					
					currentChar.out_unicode_char(out);
					
					writeCharRecord(lineIndex, charIndex, currentChar.KC_CharID);
					// The static previous id carries over to the next segment, also across lines
					// and blocks, so KanChar can use it as context.
					KanChar.KC_Prev_CharID = currentChar.KC_CharID;
				}

				if(debugLevel > 5) 
					System.out.printf("\n");
				
				out.newLine();
				
				outStream.writeChar('l');
				
				// After a stop the notice is written into the text output and no further lines are
				// processed, but the 'b' closing record below is still written.
				if(PagesExceeded){
					out.write("You do not have a valid license and have exceeded the maximum number of pages that can be\n");
					out.write("digitized per day. \n");
					out.write("Please, consider purchasing KanScan, to remove this restiction and also to enable all disabled functions.\n");
					break;
				}
			}
			
        	outStream.writeChar('b');
			
			NumChars += totalChars;
			ClassifiedChars += charsFound;
			
			System.out.printf("Block Num %d: Total Chars = %d  ::  Chars classified = %d  :: Percentage found = %d", 
					blockIndex, totalChars, charsFound, (charsFound*100)/Math.max(totalChars, 1));
			System.out.println();
			
		} catch (IOException e) {

			System.out.println("IO Error 1 ***");
		}
	}
	
	
	/**
	 * Builds binary and pixels from image with a threshold of WHITE_TSHLD_VALUE plus bval, clamped
	 * to 50..245; e.g. 210 + 0 = 210, so a gray level of 211 becomes 0 and one of 210 becomes ink.
	 */
	static void binarize(boolean UserDefinedThresholdValue, byte bval) {
		
		int pixel, indx = 0;
		int value;
		
		int lastpos = pageWidth - 1;
		
		value = Math.min(245, Math.max(50, WHITE_TSHLD_VALUE + bval));
		binary = new byte[pageHeight][pageWidth];
		for (int y = 0; y < pageHeight; y++)	{

			for (int x = 0; x < pageWidth ; x++)	{
				
				pixel = image.getRGB(x, y);
				
				if(UserDefinedThresholdValue) {

					if(ImageUtils.rgbToGrayScale(pixel) > value)
						indx = 0;
					else
						indx = 1;
		        }
		        else {
		        	if (indx == -1) indx = 0;
		        	else indx = 1;
		        }
		
				binary[y][x] = (byte)indx;
			}
		}
		
		pixels = binary;
        
	}

	
	/**
	 * Splits the block into text lines by scanning rows: an empty row ends the current line, and a
	 * non-empty row whose ink does not touch ink in the row above (directly or diagonally) also
	 * ends it and starts a new one at that row. Short close lines are then merged into the line
	 * above, body rows are found, very tall lines are split, and each line gets its final index.
	 */
	static void detectLines(){
		
		int totalLines;
		int emptyRow;
		int startRow, startCol, endRow, endCol, lineIndex;
		int rowCount, minStart, maxEnd;  // these are block - level pixels (relative to block contents)
		startRow = endRow = -1;
		minStart = OCRServer.blockWidth;  maxEnd = 0;
		boolean acceptVertical;
		totalLines = 0;
		
		lines = new ArrayList();
		rowCounts = new int[blockHeight];
		BlockBounds line;
		
	    for (int i = 0; i < blockHeight; i++) {

	    	emptyRow = 1;
	    	startCol = 0;
		    endCol = 0;
	    	rowCount = 0;
	    	acceptVertical = false;
	    	for(int j = 0; j < OCRServer.blockWidth; j++){	// going along column for line

		    	if(OCRServer.pixels[i][j]  == 1){

		    		rowCount++;
		    		emptyRow = 0;
		    		// A column of 0 is treated as not yet set, so the first ink column is recorded
		    		// on the first ink pixel after column 0.
		    		if(startCol == 0) startCol = j;
		    		endCol = j;

		    		// The connection test only runs inside an open line and stops at the first
		    		// touching pixel; one touching pixel is enough to keep the row in the current
		    		// line.
		    		if(startRow != -1){	// we are inside a line
						if(!acceptVertical && (
								OCRServer.pixels[i-1][j]  == 1 || 
								OCRServer.pixels[i-1][j-1]  == 1 || 
								OCRServer.pixels[i-1][j+1]  == 1))
		    				acceptVertical = true;
					}
				}
			}
	    	
	    	rowCounts[i] = rowCount;
	    	
	    	// row not connected to the line above starts a new line
	    	if(emptyRow == 0 && startRow != -1 && acceptVertical == false) {
	    		
	    		line = new BlockBounds();
	    		line.startRow = startRow;
		    	line.endRow = i - 1;
		    	line.startCol = minStart;
			    line.endCol = maxEnd;
					
			    lines.add(line);
			    totalLines++;
			    startRow = -1;
			    minStart = OCRServer.blockWidth;
			    maxEnd = 0;
	    	}

	    	// The last row is treated as empty so an open line is closed with endRow
	    	// blockHeight-1; incrementing i also ends the loop.
	    	if(i == (blockHeight - 1)){
	    		emptyRow = 1;
	    		i++;	// to close the case of line just ticking the bottom of the block
	    	}

	    	if(emptyRow != 0){
	    		// boundary of a line reached.
	    		if (startRow != -1){
	    			
	    			line = new BlockBounds();
	    			line.startRow = startRow;
	    			line.endRow = i - 1;
	    			line.startCol = minStart;
	    			line.endCol = maxEnd;

					lines.add(line);
					totalLines++;
	    			startRow = -1;
	    			minStart = OCRServer.blockWidth;
	    			maxEnd = 0;
				}
			}
			else{

				if(startRow == -1) startRow = i;
				
				if(minStart > startCol) minStart = startCol;
				if(maxEnd < endCol) maxEnd = endCol;
			}
		}
		
		// merge a small line into the line above when they are close
		int lineMiddle = PREF_BODY_HEIGHT/2;
		// E.g. a line ending at row 40 followed by one at rows 44 to 50: the gap 4 is below 7 and
		// the height 6 below 15, so the first line now runs to row 50 with the wider column span.
		for(int i=0; i < lines.size() - 1 ; i++) 	{
			line = (BlockBounds)lines.get(i);
			BlockBounds next = (BlockBounds)lines.get(i + 1);
			if((next.startRow - line.endRow) < lineMiddle && (next.endRow - next.startRow) < PREF_BODY_HEIGHT) {
				line.startCol = Math.min(line.startCol, next.startCol);
				line.endCol = Math.max(line.endCol, next.endCol);

				line.endRow = next.endRow;
				lines.remove(i + 1);	// removing small line
			}
		}
		
		// maxLineHeight becomes the tallest line that spans fewer than 45 rows, or 1 when there is
		// none; it is the height used for the bottom piece when splitting.
		int maxLineHeight = 1; 
		computeLineBodies();
		for(lineIndex=0; lineIndex < lines.size(); lineIndex++) 	{
			line = (BlockBounds)lines.get(lineIndex);
			if(maxLineHeight < (line.endRow - line.startRow + 1) && (line.endRow - line.startRow) < PREF_BODY_HEIGHT*3)
				maxLineHeight = line.endRow - line.startRow + 1;
		}

		// split very tall lines whose body height differs from the preferred one
		for(int i=0; i < lines.size(); i++) 	{
			line = (BlockBounds)lines.get(i);
			// A line whose body height is at least 3 away from 15 and that spans 60 or more rows
			// is treated as several lines stuck together; its bottom maxLineHeight rows are tried
			// as a separate line.
			if(Math.abs((line.bodyEnd - line.bodyStart) - PREF_BODY_HEIGHT) >= 3 && (line.endRow - line.startRow) >= PREF_BODY_HEIGHT*4) {
	
				BlockBounds l2 = new BlockBounds();
				line = (BlockBounds)lines.get(i);
				l2.startRow = line.endRow - maxLineHeight + 1;
				l2.endRow = line.endRow;
				
				findBodyRegion(l2);	// this second line is main body
				
				// Only when the bottom piece's body fits the preferred height is the cut made: the
				// row with the fewest ink pixels between 3 rows above its body and one row above
				// its first row becomes the last row of the upper part.
				if(l2.bodyEnd - l2.bodyStart - PREF_BODY_HEIGHT < 3) {
					
					int bestRow = l2.startRow;	// row with the fewest pixels so far
					int fewestPixels = blockWidth;
					for(int index = l2.bodyStart - 3; index > l2.startRow - 2; index--) {
						
						if(fewestPixels > rowCounts[index]) {
							fewestPixels = rowCounts[index];
							bestRow = index;
						}
					}
					
					l2.startRow = bestRow + 1;
					l2.endCol = line.endCol;
					l2.startCol = line.startCol;
					
					line.endRow = bestRow;
					// The inserted piece is visited next by this loop, so it can be split again,
					// while the shortened upper part is not checked again.
					lines.add(i+1, l2);	// insert new line after line i
					
					findBodyRegion(line);
				}
			}
			
		}
		
		// Indices are assigned only after all merges and splits so they match list positions; they
		// are written as line ids in the record stream.
		for(lineIndex = 0; lineIndex < lines.size(); lineIndex++){

			line = (BlockBounds)lines.get(lineIndex);
			line.index = lineIndex;
			
			if(debugLevel > 7)
				System.out.printf("   -- LineBegin = %d, BodyBegin = %d, BodyEnd = %d, LineEnd = %d, LineHeight = %d, BodyHeight = %d\n", 
						line.startRow, line.bodyStart, line.bodyEnd, line.endRow, 
						line.endRow - line.startRow + 1, line.bodyEnd - line.bodyStart + 1);
		}
	}
	
	
	/**
	 * Needs rowCounts filled by detectLines before it runs.
	 */
	static void computeLineBodies(){

		BlockBounds line;
		for(int i = 0; i < lines.size(); i++){
			
			line = (BlockBounds)lines.get(i);
			findBodyRegion(line);
			
		}
	}

	
	// finds body start and body end of the line from the row pixel counts
	static void findBodyRegion(BlockBounds line) {
		
		int maxRowsAfterBodyStart = 0;
		boolean bodyStarted = false;
		boolean bodyEnded = false;
		
		line.bodyStart = line.startRow;
		line.bodyEnd = line.endRow;
		
		int linesSampled = (line.endRow - line.startRow) / 3 + 1;	// body start is searched in the first third
		
		// Counts are raised to at least 1 so that the divisions below never divide by zero on
		// empty rows.
		int refNonZeroRow = Math.max(rowCounts[line.startRow], 1);
		int previousRowIndex = 0, currentRowIndex = 0;
		int previousRowCount, currentRowCount;
		
		int bodyStartOffset = 0;
		
		int index;
		for(index = 2; index < line.endRow - line.startRow + 1; index++) {

			previousRowIndex = line.startRow + index - 1;
			currentRowIndex = line.startRow + index;

			previousRowCount = Math.max(rowCounts[previousRowIndex], 1);
			currentRowCount = Math.max(rowCounts[currentRowIndex], 1);
			
			// A row is a body candidate when its count exceeds the reference or is within 4% of
			// it, and the reference grows to the largest count seen; e.g. reference 50 accepts 49
			// (2%) but not 47 (6%).
			if(index <= linesSampled && (currentRowCount > refNonZeroRow || Math.abs(refNonZeroRow - currentRowCount)*100/refNonZeroRow < 4)) {

				if(currentRowCount > refNonZeroRow) refNonZeroRow = currentRowCount;
				
				// The offset moves to this row in the first rows, when the previous row was under
				// three times the row before it (integer division), or when this row has over 1.5
				// times the previous count.
				if(index < 3 || previousRowCount/Math.max(rowCounts[line.startRow + index - 2], 1) < 3 || 
					(float)currentRowCount/previousRowCount > 1.5) 
					
					bodyStartOffset = index;
			}
			
			if(index == linesSampled) {
				
				line.bodyStart = line.startRow + bodyStartOffset;
				bodyStarted = true;
			}
			
			if(bodyStarted) {
				
				if(currentRowCount > maxRowsAfterBodyStart) maxRowsAfterBodyStart = currentRowCount;
			}
			
			// Body end is the row before a sharp drop: e.g. 30 then 9 gives 30/9 = 3 and ends the
			// body, while 30 then 16 gives 1 and does not; a drop of at least 2 also counts when
			// the previous row held the largest count since body start. The end is fixed only once
			// the body is over 4 rows, so earlier drops can be overridden.
			if(bodyStarted && bodyEnded == false && previousRowCount > currentRowCount && 
				(previousRowCount/currentRowCount >= BODY_END_FACTOR || 
				(previousRowCount/currentRowCount >= BODY_END_FACTOR2 && maxRowsAfterBodyStart == previousRowCount))) {

				line.bodyEnd = (line.startRow + index - 1);
				if(line.bodyEnd - line.bodyStart > 4) bodyEnded = true;
			}
		}
	}
	
	
	// separates the lines into character segments and computes word starts and average char width
	static void computeCharSpacing() {

		BlockBounds line;
		int startcol, topRow, bottomRow, sumWidth = 0;
		int prevColCount, colCount = 0;
		int rowEnd;
		boolean gap, ch, connected;
		ArrayList segStarts, segEnds, segTops, segBottoms;  // these are block - level pixels (relative to block contents)
		
		if(lines == null) return;

		for(int lineIndex = 0 ; lineIndex < lines.size(); lineIndex++){

			line = (BlockBounds)lines.get(lineIndex);

			if( (line.endRow - line.startRow) < MIN_LINE_HEIGHT){

				continue;
			}

			startcol = line.startCol;
			topRow = line.endRow;
			bottomRow = -1;
			segStarts = null;
			segEnds = null;
			segTops = null;
			segBottoms = null;
			// Scanning starts one column after the line start because startcol is seeded with
			// line.startCol, so the first segment begins there.
			for(int col = Math.min(line.startCol + 1, line.endCol) ; col <= line.endCol; col++) {
				
				// Only rows down to two below the body end decide segment breaks, so descending
				// marks do not join neighbouring characters.
				rowEnd = Math.min(line.bodyEnd + 2, line.endRow);
				gap = true;
			    prevColCount = colCount;
			    colCount = 0;
			    ch = false;
			    connected = false;
			    
				for(int row = line.startRow; row <= rowEnd; row++) {
					
					if(OCRServer.pixels[row][col] == 1){
						
						gap = false;
						if(row < topRow) topRow = row;
						if(row > bottomRow) bottomRow = row;
						
						colCount++;
						
						// A column is connected when any of its ink pixels has ink in the previous
						// column at the same row or one row up or down.
						if(connected == false && prevColCount > 0 && col > 0 &&
								(OCRServer.pixels[row][col - 1]  == 1	|| 
								(row > 0 && OCRServer.pixels[row - 1][col - 1] == 1) ||
								(row < rowEnd && OCRServer.pixels[row + 1][col - 1] == 1) )) {
							connected = true;
						}
					}
				}

				// The last column is forced to be a gap so the open segment is closed with end
				// endCol; incrementing col also ends the loop.
				if(col == line.endCol) {
					
					gap = true;
					col++;
				}
				
				// pixels in this column not touching the previous column begin a new segment
				if(colCount > 0 && prevColCount > 0 && connected == false) ch = true;
				
				// extend the vertical extent with the rows below the body
				if(ch == false && gap == false) {

					for(int row = rowEnd+1; row <= line.endRow; row++)	{
						if(OCRServer.pixels[row][col]  == 1) {
							if(row < topRow) topRow = row;
							if(row > bottomRow) bottomRow = row;
						}
					}
				}
				
				// A segment opens at the first column that has ink and does not start a new
				// segment; a gap or a break closes it with end col-1 and records its top and
				// bottom ink rows.
				if(gap == false && ch == false) {
					
					if(startcol == -1) startcol = col;
				}
				else if(startcol != -1) {
					
					if(segStarts == null) segStarts = new ArrayList();
					if(segEnds == null) segEnds = new ArrayList();
					segStarts.add(startcol);
					segEnds.add(col - 1);
					
					if(segTops == null) segTops = new ArrayList();
					if(segBottoms == null) segBottoms = new ArrayList();
					segTops.add(topRow);
					segBottoms.add(bottomRow);
					
   					startcol = -1;
   					topRow = line.endRow;
   					bottomRow = -1;
   					
   					// On a break the new segment starts here, with its vertical extent taken from
   					// this whole column down to the line end.
   					if(ch) {
   						startcol = col;
   						topRow = line.endRow;
   						bottomRow = -1;
   						
   						if(gap == false) {
   							for(int row = line.startRow; row <= line.endRow; row++) {
   								if(OCRServer.pixels[row][col] == 1) {
   									if(row < topRow) topRow = row;
   									if(row > bottomRow) bottomRow = row;
   								}
   							}
   						}
   					}
				}
			}
			
			line.segStarts = segStarts;
			line.segEnds = segEnds;
			// A separate list from clone, so later changes to segEndsWithMod leave segEnds as
			// found here.
			line.segEndsWithMod = (ArrayList)segEnds.clone();
			line.segTops = segTops;
			line.segBottoms = segBottoms;

		}
		
		//wordStarts conditional segment removal
        for(int lineIndex = 0 ; lineIndex < lines.size(); lineIndex++) 	{

			line = (BlockBounds)lines.get(lineIndex);
			
			if( (line.endRow - line.startRow) < MIN_LINE_HEIGHT){
				continue;
			}
	
			line.wordStarts = new ArrayList();	// first letter is a word start
			line.wordStarts.add(line.segStarts.get(0));
			for(int index = 0; index < line.segEnds.size() - 1; index++) {
				
				// E.g. a segment ending at column 120 followed by one starting at 133 gives 13,
				// which is over the default 10, so 133 starts a word.
				int whiteSpace = line.segStarts.get(index + 1) - line.segEnds.get(index); 
				if(whiteSpace > SPACE_WIDTH)
					line.wordStarts.add(line.segStarts.get(index + 1));
			}
			
		}

		// Widths are end minus start without adding 1, and the 50-segment limit is checked only
		// after whole lines, so the sample can go over 50; e.g. a sum of 540 over 54 segments
		// gives 10.
		int charCount = 0;
		for(int lineIndex = 0 ; lineIndex < lines.size(); lineIndex++)  {
			line = (BlockBounds)lines.get(lineIndex);
			
			if( (line.endRow - line.startRow) < MIN_LINE_HEIGHT){
				continue;
			}
			
			 for(int index = 0; index < line.segStarts.size(); index++) {

				 sumWidth += (line.segEnds.get(index) - line.segStarts.get(index));
				 charCount++;
			 }
			 
			 if(charCount > 50)
				 break;
		}
		avgCharWidth = defaultCharWidth;
		if(charCount > 0)
			avgCharWidth =sumWidth/charCount;
		
		if(debugLevel > 3)
			System.out.printf("Average char width = %d", avgCharWidth);
		
		System.out.println();
	}
	
	
	/**
	 * Removes ink pixels lying on outer corners or edges of strokes, one pattern per pass over the
	 * block; a pixel is removed when its neighbours match that pattern, e.g. the first pass
	 * removes a pixel whose top, left and top-left neighbours are white while its right and bottom
	 * neighbours are ink.
	 */
	static void thinPixels(){

		byte[][] copy = pixels.clone();
		byte[][] newPixels = pixels.clone();
		
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Top-left corner of a stroke.
                if(neighbours[2] == 0 && neighbours[4] == 1 && neighbours[6] == 1 && neighbours[8] == 0 && neighbours[9] == 0){

                	newPixels[i][j] = 0;
                }
            }
        }

        copy = newPixels.clone();
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Top-right corner: top, top-right and right are white while bottom and left are
                // ink.
                if(neighbours[2] == 0 && neighbours[3] == 0 && neighbours[4] == 0 && 
                		neighbours[6] == 1 && neighbours[8] == 1){
                	newPixels[i][j] = 0;
                }
            }
        }

        copy = newPixels.clone();
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Right edge pixel with ink above, below and left, and white at right and
                // bottom-right.
                if(neighbours[2] == 1 && neighbours[4] == 0 && neighbours[5] == 0 && 
                		neighbours[6] == 1 && neighbours[8] == 1){
                	newPixels[i][j] = 0;
                }
            }
        }

        copy = newPixels.clone();
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Bottom-left corner: ink above and right, white below, bottom-left and left.
                if(neighbours[2] == 1 && neighbours[4] == 1 && neighbours[6] == 0 && neighbours[7] == 0 && neighbours[8] == 0) {

                	newPixels[i][j] = 0;
                }
            }
        }

        copy = newPixels.clone();
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // left border
                if(neighbours[2] == 0 && neighbours[3] == 0 && neighbours[6] == 1 && neighbours[7] == 1 && neighbours[9] == 0){
                	newPixels[i][j] = 0; 
                }
            }
        }

        copy = newPixels.clone();
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Right side white (top-right, right, bottom-right) with ink at left and top-left.
                if(neighbours[3] == 0 && neighbours[4] == 0 && neighbours[5] == 0 && 
                		neighbours[8] == 1 && neighbours[9] == 1){
                	newPixels[i][j] = 0;
                }
            }
        }

        copy = newPixels.clone();
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Bottom side white (bottom-right, bottom, bottom-left) with ink above and
                // top-right.
                if(neighbours[2] == 1 && neighbours[3] == 1 && neighbours[5] == 0 && neighbours[6] == 0 && neighbours[7] == 0){

                	newPixels[i][j] = 0;
                }
            }
        }

        copy = newPixels.clone();
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Left side white (bottom-left, left, top-left) with ink at right and
                // bottom-right.
                if(neighbours[4] == 1 && neighbours[5] == 1 && neighbours[7] == 0 && neighbours[8] == 0 && neighbours[9] == 0){

                	newPixels[i][j] = 0;
                }
            }
        }

        pixels = newPixels.clone();

	}
	
	
	// remove pixels which are alone without any black pixels
	static void removeStrayPixels(){
		
		int whiteLen, blackLen, ri;
		int i, j, RunStart;
		
		whiteLen = 0; blackLen = 0; ri = 0;
		i = 0; j = 0; RunStart = 0;
		
		// Columns stop 3 before the right edge so that j+1 to j+3 stay in range.
		int lastIndex = curWidth - 3;
		int bottomIndex = curHeight - 1;
		
		// short vertical runs with nothing on their right
		for(j=0; j < lastIndex; j++){

			for(i=0; i < curHeight; i++){

				if(j == 221 && i == 81) {
					
					i = 81;
				}

				// whiteLen counts white above the first ink run of the column, blackLen the white
				// after the current run, and ri the length of that run; the bottom row is handled
				// as ink so the last run is still checked.
				if(pixels[i][j] == 0 && i != bottomIndex) {

					if(ri == 0) whiteLen++;
					else blackLen++;
					continue;
				}
				
				if(RunStart == 0) RunStart = i;

				if(blackLen > 0){
					
					// A run shorter than 4 pixels, with more than 8 white pixels before it and
					// more than 4 after, is checked for ink in the next three columns from 8 rows
					// above it to its end.
					if(ri < 4 && whiteLen > 8 && blackLen > 4) {

						// any black pixels in next 3 columns from 8 rows above to the end of the run
						boolean pixelsFound = false, stray = false;
						for(int k = RunStart - 8; k < RunStart + ri + 1; k++) {

							if(pixels[k][j + 1]  == 1 || pixels[k][j + 2]  == 1 || pixels[k][j + 3]  == 1) {

								pixelsFound = true;
								break;
							}					
						}
						
						if(pixelsFound == false) stray = true;
						
						if(stray) {
							
							// The flag stays true only when every pixel in column j-1 from one row
							// above the run to its end is ink; only then is the run cleared.
							boolean whitePixelsFound = true;
							for(int k = RunStart - 1; k < RunStart + ri + 1; k++) {

								if(pixels[k][j - 1]  == 0) {

									whitePixelsFound = false;
									break;
								}
							}

							if(whitePixelsFound)
								for(int k = RunStart; k < RunStart + ri; k++) {

									pixels[k][j]  = 0;
								}
						}
					}
					
					// The white after the run becomes the white before the next run, which starts
					// at this row.
					whiteLen = blackLen;
					blackLen = 0;
					ri = 1;
					RunStart = i;
				}else{
					
					ri++;
				}
			}
			
			whiteLen = 0; blackLen = 0; ri = 0; RunStart = 0;
		}
		
		bottomIndex = curHeight - 1;
		whiteLen = 0; blackLen = 0; ri = 0;
		i = 0; j = 0; RunStart = 0;
		
		// horizontal runs isolated from the rows above
		int success;
		// Rows start at 6 so the six rows above can be read, and stop before the last row so the
		// row below can be read.
		for(int rw=6; rw < bottomIndex; rw++ ) {
			
			for(int col=0; col < curWidth; col++) {
				
				if(pixels[rw][col] == 0) {

					if(ri == 0) whiteLen++;
					else blackLen++;
					continue;
				}
				
				if(RunStart == 0) RunStart = col;

				if(blackLen > 0){
					
					// A run shorter than 40 pixels is cleared when the six rows above it, from two
					// columns before it to one past its end, hold no ink and the row below is all
					// ink along it.
					if(ri < 40 && whiteLen > 0 && blackLen > 0) {

						success = 1;
						for(int k = RunStart - 2; k < RunStart + ri + 1; k++) {

							if(pixels[rw - 1][k]  == 1 || pixels[rw - 2][k]  == 1 || pixels[rw - 3][k]  == 1 ||
									pixels[rw - 4][k]  == 1 || pixels[rw - 5][k]  == 1 || pixels[rw - 6][k]  == 1) {
								success = 0;
								break;
							}
						}
						
						if(success != 0){
							
							success = 1;
							for(int k = RunStart; k < RunStart + ri + 1; k++) {

								if(pixels[rw + 1][k]  == 0) {
									
									success = 0;
									break;
								}
							}
							
							if(success != 0) {
								
								for(int k = RunStart; k < RunStart + ri; k++) {
									
									pixels[rw][k]  = 0;
								}
							}					
						}
					}
					
					whiteLen = blackLen;
					blackLen = 0;
					ri = 1;
					RunStart = col;
				}else{
					
					ri++;
				}
			}
			
			whiteLen = 0; blackLen = 0; ri = 0; RunStart = 0;
		}
	}
	
	
	/**
	 * Removes further outline pixels and moves some one row up or down to smooth stroke edges;
	 * each pass tests neighbours in a row-by-row copy of the state before it, while writes go to
	 * newPixels.
	 */
	static void thinOutline(){

		byte[][] copy = copyRows(pixels);
		byte[][] newPixels = pixels.clone();
		
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);
                
                // Pixels with ink at right and below and white at top-left are removed.
                if (neighbours[4] == 1 && neighbours[6] == 1 && neighbours[9] == 0){

                	newPixels[i][j] = 0;
                }
            }
        }

        copy = copyRows(newPixels);
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Pixels with ink above and left and white at bottom-right are removed.
                if(neighbours[2] == 1 && neighbours[5] == 0 && neighbours[8] == 1){

                	newPixels[i][j] = 0;
                }
            }
        }

        copy = copyRows(newPixels);
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);
                
                // Pixels with ink below and left and white at top-right are removed.
                if (neighbours[3] == 0 && neighbours[6] == 1 && neighbours[8] == 1){
                	
                	newPixels[i][j] = 0;
                }
            }
        }

        copy = copyRows(newPixels);
        // Starts at row 1 so the pixel can move to row i-1.
        for (int i = 1; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);
                
                // move the pixel one row up
                if (neighbours[3] == 1 && neighbours[4] == 0 && 
                		neighbours[5] == 0 && neighbours[6] == 1 && 
                		neighbours[7] == 0 && neighbours[8] == 1){

                	newPixels[i][j] = 0;
                	newPixels[i - 1][j] = 1;
                }
            }
        }

        copy = copyRows(newPixels);
        // Stops one row before the bottom so the pixel can move to row i+1.
        for (int i = 0; i < curHeight - 1 ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // move the pixel one row down
                if (neighbours[2] == 1 && neighbours[3] == 0 && 
                		neighbours[4] == 0 && neighbours[5] == 1 && 
                		neighbours[8] == 1 && neighbours[9] == 0){
                	
                	newPixels[i][j] = 0;
                	newPixels[i + 1][j] = 1;
                }
            }
        }

        copy = copyRows(newPixels);
        for (int i = 0; i < curHeight - 1 ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);
                
                // Pixels with ink at right, below and top-left and white at bottom-right,
                // bottom-left and left move one row up.
                if (neighbours[4] == 1 && neighbours[5] == 0 && 
                		neighbours[6] == 1 && neighbours[7] == 0 && 
                		neighbours[8] == 0 && neighbours[9] == 1){
                	
                	newPixels[i][j] = 0;
                	newPixels[i - 1][j] = 1;
                }
            }
        }

        copy = copyRows(newPixels);
        for (int i = 0; i < curHeight - 1 ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);

                // Same move for a pixel with ink at right, bottom-right, below and top-left and
                // white at top, top-right, bottom-left and left.
                if (neighbours[2] == 0 && neighbours[3] == 0 && neighbours[4] == 1 && 
                		neighbours[5] == 1 && neighbours[6] == 1 && neighbours[7] == 0 && 
                		neighbours[8] == 0 && neighbours[9] == 1){
                	newPixels[i][j] = 0;
                	newPixels[i-1][j] = 1;
                }
            }
        }

        copy = copyRows(newPixels);
        for (int i = 0; i < curHeight ; i++) {
            for (int j = 0; j < curWidth ; j++) {
            	
            	if (copy[i][j] == 0) continue;
                
                loadNeighbours(copy, i, j);
                
                // Final pass removes pixels with ink above and at right and white at bottom-left.
                if (neighbours[2] == 1 && neighbours[4] == 1 && 
                		neighbours[7] == 0){

                	newPixels[i][j] = 0;
                }
            }
        }
        
        pixels = newPixels.clone();
	}

	// copy of each row, so that a pass reads its input unchanged by its own writes
	static byte[][] copyRows(byte[][] rows){

		byte[][] copy = new byte[rows.length][];
		for (int i = 0; i < rows.length; i++)
			copy[i] = rows[i].clone();
		return copy;
	}

	// neighbours 2..9 clockwise from top: 2 top, 3 top right, 4 right, 5 bottom right,
	// 6 bottom, 7 bottom left, 8 left, 9 top left (0 outside the block)
	static void loadNeighbours(byte[][] pixelMap, int row, int col){

		for (int i = 2; i < 10; i++) {
        	neighbours[i] = 0;
		}
        
        for (int k = 2; k < 10; k++) {

            switch (k) {
                case 2:
                    if (row > 0) {
                        neighbours[k] = pixelMap[row - 1][col];
                    }
                    break;
                case 3:
                    if (row > 0 && col + 1 < curWidth) {
                    	neighbours[k] = pixelMap[row - 1][col + 1];
                    }
                    break;
                case 4:
                    if (col + 1 < curWidth) {
                        neighbours[k] = pixelMap[row][col + 1];
                    }
                    break;
                case 5:
                	if (row + 1 < curHeight && col + 1 < curWidth) {
                        neighbours[k] = pixelMap[row + 1][col + 1];
                    }
                    break;
                case 6:
                    if (row + 1 < curHeight) {
                        neighbours[k] = pixelMap[row + 1][col];
                    }
                    break;
                case 7:
                	if (row + 1 < curHeight && col > 0) {
                        neighbours[k] = pixelMap[row + 1][col - 1];
                    }
                    break;
                case 8:
                	if (col > 0) {
                        neighbours[k] = pixelMap[row][col - 1];
                    }
                    break;
                case 9:
                	if (row > 0 && col > 0) {
                        neighbours[k] = pixelMap[row - 1][col - 1];
                    }
                    break;
            }
        }

	}

	
    /**
     * Writes a 0/1 array as a black-and-white PNG; 0 becomes white and any other value black, and
     * a write failure is only logged.
     */
    static void saveImage(byte[][] pixels, int height, int width, String filename) {

    	int rgbColor;
    	
    	if(filename == null) return;
    	
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < height; i++){
	    	
			for (int j = 0; j < width ; j++){
				
				if(pixels[i][j] == 0) rgbColor =  ImageUtils.WHITE_PIX_VALUE;
				else rgbColor = ImageUtils.BLACK_PIX_VALUE; 
				
				image.setRGB(j, i, rgbColor);
			}
		}
		
		try {
			ImageIO.write(image, "png", new File(filename));
		} catch (IOException e) {
			System.out.println("IO Error 2 ***");
		}	
    }


	/**
	 * Same mapping into a one-bit image for scaling; null input gives null.
	 */
	static BufferedImage toBufferedImage(byte[][] pixels, int height, int width){
		
		int rgbColor;
		BufferedImage image;
		
		image = null;

		if(pixels == null) return null;
		
		image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		for (int i = 0; i < height; i++) {
	        
			for (int j = 0; j < width ; j++) {
	        	
				if(pixels[i][j] == 0) rgbColor =  ImageUtils.WHITE_PIX_VALUE;
				else rgbColor = ImageUtils.BLACK_PIX_VALUE; 
				
				image.setRGB(j, i, rgbColor);
	        }
		}
		return image;
	}
	
	
	/**
	 * Sets CName and UCodeChar for a character id from the two native lookups and returns false
	 * only when the code is 4369, which makes processBlock stop; e.g. a code of 65 gives "A".
	 */
	static boolean classifyChar(int index){
		
		OCRServer.CName = new OCRServer().GetPhonic(index);
		
		int CharID = new OCRServer().GetUCode(index);
		
		if (CharID == 4369) {
			return false;
		}

		if (CharID == 0) {
			UCodeChar = "";
			
		} else if (CharID == 1) {
			UCodeChar = UnknownCharIndicator;
		}
		else {
			UCodeChar = String.valueOf((char)(CharID + 0));
		}

		return true;
	}

	
	/**
	 * Both are assigned in parseArgs and processFile; the log stream stays null when output is not
	 * redirected.
	 */
	static PrintStream logStream;
	static DataOutputStream outStream;
	
	/**
	 * Indexed by character id with 170 slots; ids without an entry stay null.
	 */
	static String[] phonics = new String[170];
	static String[] unicodeChars = new String[170];
	
	static void initCharTables() {

		phonics[1] = "ah";
		phonics[2] = "Aah";
		phonics[3] = "e";
		phonics[4] = "Ee";
		phonics[5] = "oo";
		phonics[6] = "ooo";
		phonics[7] = "Rru";
		phonics[8] = "eh";
		phonics[9] = "Eeh";
		phonics[10] = "I";
		phonics[11] = "oH";
		phonics[12] = "OOH";
		phonics[13] = "OW";
		phonics[14] = "ka";
		phonics[15] = "khaH";
		phonics[16] = "ga";
		phonics[17] = "GHA";
		phonics[18] = "kgnya";
		phonics[19] = "cha";
		phonics[20] = "ChaH";
		phonics[21] = "ja";
		phonics[22] = "jhaH";
		phonics[23] = "jnya";
		phonics[24] = "Ta";
		phonics[25] = "TAH";
		phonics[26] = "DDA";
		phonics[27] = "DDAH";
		phonics[28] = "Nna";
		phonics[29] = "th";
		phonics[30] = "thAH";
		phonics[31] = "dha";
		phonics[32] = "dhaH";
		phonics[33] = "na";
		phonics[34] = "pa";
		phonics[35] = "PHA";
		phonics[36] = "ba";
		phonics[37] = "bHa";
		phonics[38] = "ma";
		phonics[39] = "ya";
		phonics[40] = "ra";
		phonics[41] = "la";
		phonics[42] = "va";
		phonics[43] = "sha";
		phonics[44] = "SHYA";
		phonics[45] = "sa";
		phonics[46] = "ha";
		phonics[47] = "Lla";
		phonics[49] = "am";
		phonics[52] = "@";
		phonics[53] = "E";
		phonics[65] = "oo";
		phonics[66] = "ooo";
		phonics[81] = ",";
		phonics[82] = ".";
		phonics[83] = ":";
		phonics[84] = "|";
		phonics[85] = "-";
		phonics[86] = "+";
		phonics[87] = "*";
		phonics[88] = "/";
		phonics[90] = "0";
		phonics[91] = "1";
		phonics[92] = "2";
		phonics[93] = "3";
		phonics[94] = "4";
		phonics[95] = "5";
		phonics[96] = "6";
		phonics[97] = "7";
		phonics[98] = "8";
		phonics[99] = "9";
		phonics[101] = "(";
		phonics[102] = ")";
		phonics[103] = "'";
		phonics[107] = "rru";
		phonics[110] = "ai";
		phonics[114] = "ka";
		phonics[128] = "Nna";
		phonics[129] = "th";
		phonics[139] = "ya";
		phonics[140] = "ra";
		phonics[141] = "la";
		phonics[151] = "1";
		phonics[152] = "2";
		phonics[153] = "3";
		phonics[154] = "4";
		phonics[156] = "6";
		phonics[157] = "7";
		phonics[158] = "8";
		
		unicodeChars[1] = "\u0c85";
		unicodeChars[2] = "\u0c86";
		unicodeChars[3] = "\u0c87";
		unicodeChars[4] = "\u0c88";
		unicodeChars[5] = "\u0c89";
		unicodeChars[6] = "\u0c8a";
		unicodeChars[7] = "\u0c8b";
		unicodeChars[8] = "\u0c8e";
		unicodeChars[9] = "\u0c8f";
		unicodeChars[10] = "\u0c90";
		unicodeChars[11] = "\u0c92";
		unicodeChars[12] = "\u0c93";
		unicodeChars[13] = "\u0c94";
		unicodeChars[14] = "\u0c95";
		unicodeChars[15] = "\u0c96";
		unicodeChars[16] = "\u0c97";
		unicodeChars[17] = "\u0c98";
		unicodeChars[18] = "\u0c99";
		unicodeChars[19] = "\u0c9a";
		unicodeChars[20] = "\u0c9b";
		unicodeChars[21] = "\u0c9c";
		unicodeChars[22] = "\u0c9d";
		unicodeChars[23] = "\u0c9e";
		unicodeChars[24] = "\u0c9f";
		unicodeChars[25] = "\u0ca0";
		unicodeChars[26] = "\u0ca1";
		unicodeChars[27] = "\u0ca2";
		unicodeChars[28] = "\u0ca3";
		unicodeChars[29] = "\u0ca4";
		unicodeChars[30] = "\u0ca5";
		unicodeChars[31] = "\u0ca6";
		unicodeChars[32] = "\u0ca7";
		unicodeChars[33] = "\u0ca8";
		unicodeChars[34] = "\u0caa";
		unicodeChars[35] = "\u0cab";
		unicodeChars[36] = "\u0cac";
		unicodeChars[37] = "\u0cad";
		unicodeChars[38] = "\u0cae";
		unicodeChars[39] = "\u0caf";
		unicodeChars[40] = "\u0cb0";
		unicodeChars[41] = "\u0cb2";
		unicodeChars[42] = "\u0cb5";
		unicodeChars[43] = "\u0cb6";
		unicodeChars[44] = "\u0cb7";
		unicodeChars[45] = "\u0cb8";
		unicodeChars[46] = "\u0cb9";
		unicodeChars[47] = "\u0cb3";
		unicodeChars[49] = "\u0c82";
		unicodeChars[52] = "\u0cd5";
		unicodeChars[53] = "\u0cef";
		unicodeChars[62] = "\u0cbe";
		unicodeChars[63] = "\u0cbf";
		unicodeChars[64] = "\u0cc0";
		unicodeChars[65] = "\u0cc1";
		unicodeChars[66] = "\u0cc2";
		unicodeChars[67] = "\u0cc3";
		unicodeChars[68] = "\u0cc4";
		unicodeChars[69] = "\u0cc6";
		unicodeChars[70] = "\u0cc7";
		unicodeChars[71] = "\u0cc8";
		unicodeChars[72] = "\u0cca";
		unicodeChars[73] = "\u0ccb";
		unicodeChars[74] = "\u0ccc";
		unicodeChars[75] = "\u0ccd";
		unicodeChars[81] = ",";
		unicodeChars[82] = ".";
		unicodeChars[83] = ":";
		unicodeChars[84] = "|";
		unicodeChars[85] = "-";
		unicodeChars[90] = "0";
		unicodeChars[91] = "1";
		unicodeChars[92] = "2";
		unicodeChars[93] = "3";
		unicodeChars[94] = "4";
		unicodeChars[95] = "5";
		unicodeChars[96] = "6";
		unicodeChars[97] = "7";
		unicodeChars[98] = "8";
		unicodeChars[99] = "9";
		unicodeChars[101] = "(";
		unicodeChars[102] = ")";
		unicodeChars[103] = "'";
		unicodeChars[107] = "\u0cc3";
		unicodeChars[110] = "\u0cd6";
		unicodeChars[114] = "\u0c95";
		unicodeChars[124] = "\u0c9f";
		unicodeChars[126] = "\u0ca1";
		unicodeChars[128] = "\u0ca3";
		unicodeChars[129] = "\u0ca4";
		unicodeChars[131] = "\u0ca6";
		unicodeChars[133] = "\u0ca8";
		unicodeChars[134] = "\u0caa";
		unicodeChars[136] = "\u0cac";
		unicodeChars[138] = "\u0cae";
		unicodeChars[139] = "\u0caf";
		unicodeChars[140] = "\u0cb0";
		unicodeChars[141] = "\u0cb2";
		unicodeChars[142] = "\u0cb5";
		unicodeChars[147] = "\u0cb3";
		unicodeChars[150] = "\u0ce6";
		unicodeChars[151] = "\u0ce7";
		unicodeChars[152] = "\u0ce8";
		unicodeChars[153] = "\u0ce9";
		unicodeChars[154] = "\u0cea";
		unicodeChars[156] = "\u0cec";
		unicodeChars[157] = "\u0ced";
		unicodeChars[158] = "\u0cee";
	}

	
	/**
	 * Writes one '#' record: the segment index, its column start, row start, column end, column
	 * end with modifier, body row end and row end in page coordinates, then 'Y' with UCodeChar or
	 * 'N' with "X", the TM char and nine flags. Ids of 999 write nothing, and any exception is
	 * only logged, which can leave a partial record.
	 */
	static void writeCharRecord(int lineIndex, int charNo, int tm){

		if(tm == 999) return;
		
		try{
			outStream.writeChar('#');
			outStream.writeInt(charNo);
			outStream.writeInt(currentChar.KC_col_begin + blockX - BLOCK_BORDER_SIZE);
			outStream.writeInt(currentChar.KC_row_begin + blockY - BLOCK_BORDER_SIZE);
			outStream.writeInt(currentChar.KC_col_end + blockX - BLOCK_BORDER_SIZE);
			outStream.writeInt(currentChar.KC_col_end_with_mod + blockX - BLOCK_BORDER_SIZE);
			outStream.writeInt(currentChar.KC_body_row_end + blockY - BLOCK_BORDER_SIZE);	// body row end
			outStream.writeInt(currentChar.KC_row_end + blockY - BLOCK_BORDER_SIZE); 
			
			if (tm != 0) {
				outStream.writeChar('Y');
				outStream.writeUTF(UCodeChar);
			}
			else {
				outStream.writeChar('N');
				outStream.writeUTF("X");
			}
			
			outStream.writeChar(currentChar.KC_TM_UCode);	// TM
			outStream.writeBoolean(currentChar.KC_Left_open);
			outStream.writeBoolean(currentChar.KC_very_small_opening_leftside);
			outStream.writeBoolean(currentChar.KC_Right_open);
			outStream.writeBoolean(currentChar.KC_Bottom_open);
			outStream.writeBoolean(currentChar.KC_LineBreak);
			outStream.writeBoolean(currentChar.KC_right_tick);
			outStream.writeBoolean((currentChar.KC_Tick == 1)? true : false);
			outStream.writeBoolean((currentChar.KC_Tick == 2)? true : false);
	        outStream.writeBoolean(currentChar.KC_JA_stroke);
		
		} 
        catch (Exception e) {

            System.out.println("Error: " + e.getMessage());
        }		
	}

}
