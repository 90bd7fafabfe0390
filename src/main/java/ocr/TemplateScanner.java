package ocr;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class TemplateScanner {

	/**
	 * The template set: name is the file signature, size counts the used slots of items, y keeps
	 * the tallest and count the widest letter stored, and items has room for maxTemplates records.
	 */
	private static LineInfo templates = null;  
	
	/**
	 * Set by the first load or save and kept afterwards, so SaveTemplateIntoFile keeps writing to
	 * that path.
	 */
	private static String templateFilePath = null;  	

	/**
	 * Indexed [row][column]; 1 marks an ink pixel and 0 a white one, as set by loadScanImage.
	 */
	private static byte pixelMap[][] = null;  
	
	/**
	 * Values above 1 make buildLines print each line's geometry.
	 */
	private static int debugLevel = 1;  

	/**
	 * Expected letter height in pixels, replaced by ScanUsingTemplates; the line merge, split and
	 * minimum-size limits are derived from it.
	 */
	private static int charSize = 17;  

	/**
	 * A gap wider than this many pixels between two segments starts a new word in
	 * analyzeCharSegments.
	 */
	private static int wordGap = 8;  

	private static int imageHeight = 0;  

	private static int imageWidth = 0;  
	
	/**
	 * Recomputed by analyzeCharSegments; glyphs shorter than half of it are not matched or shown.
	 */
	private static int avgLineHeight = 0;  

	/**
	 * A gap wider than this many pixels before a segment writes one space to the output.
	 */
	private static int spaceThreshold = 10;  

	private static int maxTemplates = 500;  
		
	private static DocImagePanel docPanel;
		
	/**
	 * When true, letter height runs from the top to the line body end (or bodyBottom) instead of
	 * the glyph bottom.
	 */
	private static boolean rightToLeft = false; 
	
	/**
	 * A score above this ends matchGlyph's search at once.
	 */
	private static float exactMatchThreshold = 0.98f; 
		
	/**
	 * Output text writer shared by the scan methods, opened at the start of a scan and closed only
	 * when its input is used up.
	 */
	protected static BufferedWriter FOcrout=null;

	 /////////////// TEMPLATE CREATION FEATURE //////////////////////// 
	protected static boolean IsTemplateAlreadyInMemory() {
		// Any set, even one with no records, counts as present.
		if (templates != null) {  
			return true;
		}
		return false;
	}

	/**
	 * templateFilePath is kept, so a later save still writes to the old path.
	 */
	protected static void DestroyTemplatesInMemory(){
		templates = null;
	}
	/**
	 * Adds the file's records after any already in memory. The header count is added to the
	 * running total, while the two size fields are overwritten. A failed load or check leaves the
	 * templates as they were before it.
	 */
	public static boolean LoadTemplateFromFile(String filePath) {

		int i; 
		int mapSize; 
		byte tempMap[];
		
		int prevCount; 
		// A snapshot of the header fields taken before reading; every failure path puts it back
		// along with the old path. The items array is the same object, not a copy, so restoring
		// kept resets the count while records read past it stay in the array uncounted.
		String keptPath = templateFilePath;
		LineInfo kept = null;
		if (templates != null) {
			kept = new LineInfo();
			kept.name = templates.name; kept.size = templates.size; kept.y = templates.y; kept.count = templates.count; kept.items = templates.items;
		}
		
		templateFilePath = filePath;
		System.out.println("Loading template file " + templateFilePath);
		try {
			FileInputStream fileIn = new FileInputStream(filePath);
			DataInputStream dataIn = new DataInputStream(fileIn);			
			
			// The flag tables are built once here so RecognizeLettersUsingTemplate can index them
			// after a load.
			if (consonantFlags == null) {
				initKanFlagTables();
			}
			if (templates == null) {
				templates = new LineInfo();
			}
			
			templates.name = dataIn.readUTF();
			// Any non-empty name passes as a signature.
			if (templates.name != null && templates.name.length() >= 1) {
				/* valid signature */
				prevCount = templates.size; 
				// The file's count is added to what is already loaded. Example: 40 in memory and a
				// file of 25 gives size 65, with records read into slots 40 to 64.
				templates.size += dataIn.readInt(); 
				templates.y = dataIn.readInt(); 
				templates.count = dataIn.readInt();
				// The size limit applies to the new total; y and count are the file's maximum
				// letter height and width and must lie from 5 to 100.
				if (templates.size < 1 || templates.size > maxTemplates		
						|| templates.y < 5 || templates.y > 100			
						|| templates.count < 5 || templates.count > 100)	
				{
					templates = kept; templateFilePath = keptPath; 
					ocrgui.statusMessage = "Error : Loading Template failed. Invalid Header data in template file.";
					System.out.println(ocrgui.statusMessage);
					dataIn.close();fileIn.close();
					return false;
				}
			} else {
				templates = kept; templateFilePath = keptPath; 
				ocrgui.statusMessage = "Error : Loading Template failed. Invalid Header data in template file.";
				System.out.println(ocrgui.statusMessage);
				return false;
			}
			// Allocated once with full capacity, so later loads and CreateNewTemplate fill the
			// same array.
			if (templates.items == null) {
				templates.items = new ImageRecord[maxTemplates];
			}
			tempMap = null;
			
			// Each record holds kind (its slot in the saved set, moved past the templates already
			// in memory), label, path, width, height, flag and mode, then width * height bytes.
			// The bytes fill tiles one first-index slot at a time, the same order
			// SaveTemplateIntoFile writes.
			for (i = prevCount; i < templates.size; i++) {
				templates.items[i] = new ImageRecord();

				// Example: a record saved with kind 3, loaded after 40 templates, gets kind 43.
				templates.items[i].kind = dataIn.readInt() + prevCount;
				templates.items[i].label = dataIn.readUTF();
				templates.items[i].path = dataIn.readUTF();
				templates.items[i].width = dataIn.readInt();
				templates.items[i].height = dataIn.readInt();
				templates.items[i].loaded = dataIn.readBoolean();
				templates.items[i].mode = dataIn.readInt();
			
				mapSize = templates.items[i].width * templates.items[i].height;
				
				// Maps under 16 or over 20000 bytes are taken as a corrupt file.
				if (mapSize < 16 || mapSize > 20000) {
					templates = kept; templateFilePath = keptPath;
					ocrgui.statusMessage = "Error : Loading Template failed. Invalid pixel-map in template file.";
					System.out.println(ocrgui.statusMessage);
					return false;
				}
				
				tempMap = new byte[mapSize];
				// A short read counts as a corrupt map and restores the snapshot.
				if (dataIn.read(tempMap, 0, mapSize) < mapSize) {
					templates = kept; templateFilePath = keptPath;
					ocrgui.statusMessage = "Error : Loading Template failed. Invalid pixel-map in template file.";
					System.out.println(ocrgui.statusMessage);
					return false;
				}
				
				// The first index runs over width, which CreateNewTemplate fills with the letter's
				// row count.
				templates.items[i].tiles = new byte[templates.items[i].width][templates.items[i].height];
				int k = 0;
				for (int x = 0; x < templates.items[i].width; x++) {
					for (int y = 0; y < templates.items[i].height; y++) {
						templates.items[i].tiles[x][y] = tempMap[k++];
					}
				}
			} 
			dataIn.close();
			fileIn.close();
			return true;
		} catch (Exception e) {
			// Covers read errors and end of file as well, with the same rollback.
			templates = kept; templateFilePath = keptPath;
			ocrgui.statusMessage = "Error : Loading Template failed.";
			System.out.println(e);
			return false;
		}		
	}
	
	/**
	 * Writes to the first path ever loaded or saved. filePath is used only when there is none yet.
	 */
	public static boolean SaveTemplateIntoFile(String filePath) {
		int i;
		// An empty or missing set writes nothing and reports it in the status message.
		if (templates != null && templates.size >= 1) {
			if (templateFilePath == null) {
				templateFilePath = filePath;
			}			
			FileOutputStream fileOut = null;
			try {
				// Overwrites the file. The header is written the same way LoadTemplateFromFile
				// reads it, so a saved file loads back unchanged.
				fileOut = new FileOutputStream(templateFilePath);				
				DataOutputStream dataOut = new DataOutputStream(fileOut);				
				dataOut.writeUTF(templates.name);				
				dataOut.writeInt(templates.size);
				dataOut.writeInt(templates.y);
				dataOut.writeInt(templates.count);
				byte[] tempMap = null;				
				// Records go out in slot order with kind stored as is; only a load shifts it.
				for (i = 0; i < templates.size; i++) {
					dataOut.writeInt(templates.items[i].kind);
					dataOut.writeUTF(templates.items[i].label);
					dataOut.writeUTF(templates.items[i].path);
					dataOut.writeInt(templates.items[i].width);
					dataOut.writeInt(templates.items[i].height);
					dataOut.writeBoolean(templates.items[i].loaded);
					dataOut.writeInt(templates.items[i].mode);					
					// Flattened first index outermost, the order LoadTemplateFromFile rebuilds
					// tiles in.
					tempMap = new byte[templates.items[i].width
							* templates.items[i].height];					
					int k = 0;					
					for (int x = 0; x < templates.items[i].width; x++) {
						for (int y = 0; y < templates.items[i].height; y++) {							
							tempMap[k++] = templates.items[i].tiles[x][y];
						}
					}
					
					dataOut.write(tempMap);
				}
				
				dataOut.close();
				fileOut.close();
			} catch (Exception e) {
				// The stream is closed here too so a failed write does not keep the file open.
				System.out.println("Error: " + e.getMessage());
				ocrgui.statusMessage = "Error : Saving Template failed. " + e.getMessage();
				try {
					if (fileOut != null) fileOut.close();
				} catch (IOException ce) {
				}
				return false;
			}
			return true;
		}
		
		ocrgui.statusMessage = "Nothing to save. There are no templates.";
		System.out.println(ocrgui.statusMessage);
		return false;
	}

	 /////////////// TEMPLATE SCANNING FEATURE //////////////////////// 
	
	private static GlyphState currentChar = null;
	
	/**
	 * Runs a whole page: load the image, find lines, cut segments, open the output file and match
	 * until the end or until the first unmatched glyph. Both of those end with true; false means a
	 * null argument, an unreadable image or an output file that could not be opened.
	 */
	public static boolean ScanUsingTemplates(String str,String filePath, int charSize_in, DocImagePanel Udocpanel) {
		// Set before the null checks, so it changes even when the scan is refused.
		charSize = charSize_in;
		if (filePath == null || Udocpanel == null) {
			return false;  
		}
		ocrgui.SetTemplateScanMethod_to_Template();
		try {
			// The later steps read pixelMap, imageHeight and imageWidth, so this has to come
			// first.
			if (loadScanImage(filePath,Udocpanel) == false) return false;
			buildLines();
			analyzeCharSegments();
			
			// The output name is everything before the first dot plus "_tplocr.txt". Example:
			// "page.png" becomes "page_tplocr.txt", and "scan.v2.png" also becomes
			// "scan_tplocr.txt".
			String[] fileName = filePath.split("\\.");
			String path = fileName[0]+"_tplocr.txt"; 
			FOcrout= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),"UnicodeBig"));
			// Resets the cursor that MatchNextSetOfLetters keeps between calls.
			lineIndex=0;
			wordIndex=0;
			lineCount=lines.size();
			letterHeight=0;letterWidth=0;
			currentChar=new GlyphState();
	 		MatchNextSetOfLetters();
		} catch (IOException e) {			
			ocrgui.statusMessage = "Error while scanning using templates ...";
			System.out.println(ocrgui.statusMessage);
			return false;
		}
		return  true;  	
	}

	/**
	 * Resume cursor: the line being read, the segment within it, and the number of lines found.
	 */
	private static int lineIndex,wordIndex,lineCount;
	/**
	 * Size of the glyph last handled; showCharForUser and CreateNewTemplate read these.
	 */
	private static int letterHeight,letterWidth;


	/**
	 * Writes labels for segments from the saved cursor onward, one output line per text line. It
	 * returns early, with the writer still open, when a glyph matches no template, so calling it
	 * again continues with the following segment.
	 */
	protected static void MatchNextSetOfLetters(){
		
		int matchIndex; 
		try{	
			
			// Hidden at the start of each pass; showCharForUser shows it again when the scan
			// pauses.
			ocrgui.NewLetter_jPanel.setVisible(false);
			while (lineIndex < lineCount) {
						

				TextLine currentLine = lines.get(lineIndex);				
				// analyzeCharSegments leaves a line shorter than a letter without segments.
				int wordCount = currentLine.charLefts == null ? 0 : currentLine.charLefts.size();
				
				while (wordIndex < wordCount) {
					// The box starts as the segment found by analyzeCharSegments; matchGlyph then
					// grows currentChar, while letterHeight and letterWidth keep the sizes
					// computed here from the raw segment.
					currentChar.top = currentLine.charTops.get(wordIndex);
					currentChar.bottom = currentLine.charBottoms.get(wordIndex);
					
					
					if (rightToLeft == true) {
						// Uses the line's body end plus one, not the glyph's own bottom.
						letterHeight = currentLine.bodyEnd + 1 - currentChar.top + 1; 
					} else {
						letterHeight = currentLine.charBottoms.get(wordIndex)- currentChar.top + 1; 
					}
					
					currentChar.left = currentLine.charLefts.get(wordIndex);
					currentChar.right = currentLine.charRights.get(wordIndex);
					// rightWithMod begins equal to right; only growGlyphBounds moves it.
					currentChar.rightWithMod = currentChar.right;
					letterWidth = currentChar.rightWithMod - currentChar.left + 1;
				
					// Segments shorter than half of avgLineHeight, or narrower than 5 pixels, are
					// dropped with no output and no space.
					if ( letterHeight >= avgLineHeight / 2 && letterWidth >= 5) {						
						// The gap is measured from the previous segment's right edge in
						// charRightsCopy. Example: left 130, previous right 118 gives a gap of 12,
						// above 10, so a space is written.
						if (wordIndex != 0 && (currentChar.left -currentLine.charRightsCopy.get(wordIndex - 1)) > spaceThreshold) {
							FOcrout.write(" ");// Add this space to text output
						}

						// The space is written before the match, so a glyph that goes to the user
						// still has its preceding space in the output.
						if ((matchIndex = matchGlyph(currentChar)) == -1) {
							///////// Call gui maganer for printing /////////
							showCharForUser();

							// Advanced before returning so the resumed pass starts at the next
							// segment, not this one.
							wordIndex++;
							return; // Ask user about new letter
						} else {
							FOcrout.write(templates.items[matchIndex].label);							
						}
					} 

					wordIndex++;
				}
				
				// Every line ends with a newline, including lines left without segments.
				wordIndex = 0;
				FOcrout.newLine(); ////write CR to text
				lineIndex++;
			}
			FOcrout.close();
		}catch(IOException eio){
			System.out.println("Error while digitizing file using template: "+eio.getMessage());
		}
	}
	
	/////Methods for Graphical mode of scanning////////
	
	private static int scrollX=0;
	/**
	 * One icon reused for each shown glyph.
	 */
	private static ImageIcon letterIcon= new ImageIcon();
	/**
	 * Scrolls the document view to the current glyph, outlines it, shows a crop of it and opens
	 * the letter dialog. It reads currentChar, letterWidth and letterHeight, so those must be set
	 * first.
	 */
	private static void showCharForUser() {
		boolean scrollNeeded = false;

		// Setting visible panel for every character to be displayed
		if(currentChar.left+letterWidth+10 >(docPanel.PanelStartPixel_X + docPanel.JSP_Width)){
			// When the glyph plus 10 pixels runs past the view, the view moves right by a third of
			// its width, clamped so it does not pass the image edge. Example: start 0, view width
			// 600, glyph left 590 and width 20 gives 620 > 600, so the start becomes 200.
			docPanel.PanelStartPixel_X =   docPanel.PanelStartPixel_X + docPanel.JSP_Width / 3;
			if (docPanel.PanelStartPixel_X + docPanel.JSP_Width > docPanel.CurrII.getIconWidth()) {
				docPanel.PanelStartPixel_X = docPanel.CurrII.getIconWidth() - docPanel.JSP_Width;
			}			
			scrollX=docPanel.PanelStartPixel_X;
			scrollNeeded = true;
		}
		// A glyph left of the view resets the start to 0 and passes the negative of the old start
		// as the scroll x.
		if(currentChar.left< docPanel.PanelStartPixel_X){
			scrollX=-docPanel.PanelStartPixel_X;
			docPanel.PanelStartPixel_X = 0;
			scrollNeeded = true;
		}
		// Vertical scrolling only moves down, by a third of the view height, clamped to the image
		// height.
		if (currentChar.top +letterHeight+10 > (docPanel.PanelStartPixel_Y + docPanel.JSP_Height)) {
			docPanel.PanelStartPixel_Y = docPanel.PanelStartPixel_Y+ docPanel.JSP_Height / 3;
			
			if (docPanel.PanelStartPixel_Y + docPanel.JSP_Height > docPanel.CurrII.getIconHeight()) {
				docPanel.PanelStartPixel_Y = docPanel.CurrII.getIconHeight()- docPanel.JSP_Height;
			}
			scrollNeeded = true;
		}
		
		// scrollX is static, so a vertical-only scroll reuses the x from the last horizontal one.
		if (scrollNeeded) {
			docPanel.imageLabel.scrollRectToVisible(new Rectangle(scrollX,docPanel.PanelStartPixel_Y, docPanel.JSP_Width,docPanel.JSP_Height));
		}		

		// A null argument centres the dialog on the screen.
		ocrgui.IdentifyLetter_jFrame.setLocationRelativeTo(null);
		ocrgui.IdentifyLetter_jFrame.setVisible(true);
		ocrgui.IdentifyLetter_jFrame.requestFocus();
		
		//////////Display current char Image and related data
		
		docPanel.graphics.setColor(Color.BLUE);
		// Image coordinates become panel coordinates by subtracting the view start, with a 2-pixel
		// margin.
		docPanel.graphics.drawRect(currentChar.left - 2 - docPanel.PanelStartPixel_X,
				currentChar.top - 2 - docPanel.PanelStartPixel_Y, 
				letterWidth + 4, letterHeight + 2);
		
		// The crop has a 2-pixel margin all round; renderBitmap returns null when that margin
		// starts above or left of the image.
		BufferedImage bimg = renderBitmap(pixelMap, currentChar.top-2,currentChar.left-2,	letterHeight+4 ,letterWidth+4);

		letterIcon.setImage(bimg);
		
		ocrgui.NLDispImg_jLabel.setIcon(letterIcon);
				
		// The text comes from SetKanCharValue or from the character record, if either set it.
		if(currentChar.text!=null){
			ocrgui.NL_Disp_jTextField.setText(currentChar.text);
		}else{
			ocrgui.NL_Disp_jTextField.setText("");
		}
		
		ocrgui.NL_MsgTxt_jTextField.setText("");
		ocrgui.NL_TLitUserTxt_jTextField.setText("");

		ocrgui.NL_TLitUserTxt_jTextField.requestFocus();
		ocrgui.NewLetter_jPanel.setVisible(true);
	}
		
	/**
	 * Stores the glyph last shown as a new template labelled str and returns its slot, or -1 when
	 * maxTemplates are in use. It reads currentChar's top and left with letterHeight and
	 * letterWidth, so it must follow the code that set them.
	 */
	protected static int CreateNewTemplate(String str,String path,boolean is_KTL,int kbdIndex) {
		if (consonantFlags == null) {
			initKanFlagTables();
		}

		// A first template with nothing loaded starts an unnamed set whose size limits are raised
		// as templates are added.
		if (templates == null) {
			templates = new LineInfo(); /*create new templates*/
			templates.items = new ImageRecord[maxTemplates];			
			templates.name = "NONAME";
			templates.y = 0;
			templates.count = 0;
			templates.size = 0; 
		}
		
		if (templates.size == maxTemplates) {
		        ocrgui.setFTPMessage("Can't create any more templates");		        
		        return -1;		       
		}
		
		int newIndex = templates.size;
		templates.items[newIndex] = new ImageRecord();
		// kind equals the slot index here, which is what matchGlyph's best-score path returns.
		templates.items[newIndex].kind = newIndex;
		// width holds the row count and height the column count; matchGlyph and scoreTemplateAt
		// read them the same way.
		templates.items[newIndex].width = letterHeight;
		templates.items[newIndex].height = letterWidth;
		templates.items[newIndex].label = str;
		templates.items[newIndex].path = path;

		byte[][] bitmap = new byte[letterHeight][letterWidth]; 		
		// count and y keep the widest and tallest template, the header values a later load checks.
		if (templates.count < letterWidth) {
			templates.count = letterWidth;
		}
		
		if (templates.y < letterHeight) {
			templates.y = letterHeight;			
		}
		
		// Copies rows from the glyph's top and columns from its left edge. Example: top 40, left
		// 100, height 20 and width 12 copy rows 40 to 59 and columns 100 to 111.
		for (int i = 0; i < letterHeight; i++) {
			for (int j = 0; j < letterWidth; j++) {
				bitmap[i][j] = pixelMap[currentChar.top + i][currentChar.left + j];				
			}
		}
		
		templates.items[newIndex].tiles = bitmap;
		// loaded selects which flag table RecognizeLettersUsingTemplate compares with, and mode
		// indexes into it.
		templates.items[newIndex].loaded = is_KTL;
		templates.items[newIndex].mode = kbdIndex;
		templates.size++;

		return newIndex;		
	}
	
	/**
	 * Marks the current glyph as set by hand, so RecognizeLettersUsingTemplate leaves it alone,
	 * and stores the text showCharForUser displays.
	 */
	protected static void SetKanCharValue(String text,int index){
		currentChar.suffixChar = 'Y';
		currentChar.text=text ;
		currentChar.startCol=index;
	}

	 /////////////// CORE SCANNING FUNCTIONS //////////////////////// 
	
	private static ArrayList<TextLine> lines = null;
	/**
	 * Ink pixels per image row, filled by buildLines and read by fitLineBody and the line split.
	 */
	private static int rowInkCounts[];
	
	private static int minCharGap = 2;
	
	/**
	 * Drop ratios fitLineBody uses to find where a line body ends: 3 always ends it, 2 only after
	 * a peak row.
	 */
	private static int ratioHigh = 3;
	private static int ratioMid = 2;
	
	/**
	 * Recomputed for each template in matchGlyph as a seventh of its size.
	 */
	private static int widthTolerance;
	private static int heightTolerance;
	/**
	 * The best score must exceed this for matchGlyph to report a match without an exact hit.
	 */
	private static float matchThreshold = 0.82f;
	/**
	 * Score of the placement last tried, which on the best-score path need not be the best one.
	 */
	private static float lastScore=0.0f;
	/**
	 * True only when matchGlyph returned through an exact hit; RecognizeLettersUsingTemplate reads
	 * it right after the call.
	 */
	private static boolean exactMatchFound = false;
	private static boolean kanMatchFlag = false;
	
	
	/**
	 * Splits the page into text lines from row ink, merges thin fragments into the line above,
	 * splits tall boxes that hold two lines, fits each line's body and numbers the lines. Each
	 * TextLine has begin and end rows, leftmost and rightmost ink columns, and a body band.
	 */
	private static void buildLines() {

		
		int ledge = -1, width = 0;
		boolean contig = true;
		int xbeg = imageWidth;
		int y, r, x, left, right; 
		boolean nonblank;
		
	
		// Replaces any earlier lines, so one page at a time is held.
		lines = new ArrayList<TextLine>();
		rowInkCounts = new int[imageHeight];
		int lcount = 0;
		for (y = 0; y < imageHeight; y++) {

			nonblank = false;
			r = 0;
			left = 0;
			right = 0;
			contig = false;

			// ledge is the first row of the open line, -1 when none; xbeg and width collect the
			// open line's leftmost and rightmost ink column.
			for (x = 0; x < imageWidth; x++) {
				if (pixelMap[y][x] == 1) {
					r++; 
					// Column 0 also means unset here, so ink at column 0 lets a later ink pixel
					// set left.
					if (left == 0) {
						left = x;
					}
					right = x;

					nonblank = true;

					// An open line exists, so y is at least 1 and the row above can be read; any
					// pixel touching ink above, including diagonally, keeps the row in the same
					// line.
					if (ledge != -1 && contig == false) {
						if (pixelMap[y - 1][x] == 1 
								|| (x > 0 && pixelMap[y - 1][x - 1] == 1) || (x + 1 < imageWidth && pixelMap[y - 1][x + 1] == 1)) {
							contig = true;
						}
					}
				}
			}
			
			// Kept for every row, blank ones as 0.
			rowInkCounts[y] = r;

			// A row with ink where no pixel touches the open line closes that line at the row
			// above; the code below then starts a new line at this row.
			if (nonblank && ledge != -1 && contig == false) {
				TextLine newLine = new TextLine();				
				newLine.begin = ledge;
				newLine.end = y - 1; 
				newLine.left = xbeg; 
				newLine.right = width; 				
				lines.add(newLine);
				lcount++;
				ledge = -1;
				xbeg = imageWidth;
				width = 0;
			}

			// The last row is treated as blank so any open line closes with end at the last row; y
			// becomes imageHeight and the loop ends. That row's ink is not added to the column
			// extent.
			if (y == imageHeight - 1) {  
				nonblank = false; 
				y++; 
			}

			if (nonblank == false) {
				if (ledge != -1) {
					TextLine newLine = new TextLine();					
					newLine.begin = ledge; 
					newLine.end = y - 1;
					newLine.left = xbeg; 
					newLine.right = width; 					
					lines.add(newLine);
					lcount++;
					ledge = -1;
					xbeg = imageWidth;
					width = 0;
					
				}
			} else {
				if (ledge == -1) {
					ledge = y;
				}
				if (xbeg > left) {
					xbeg = left;
				}
				if (width < right) {
					width = right;					
				}
			}

		}
		
		
		// A line that starts less than charSize / 2 rows below the previous one and is shorter
		// than charSize rows joins it. Example with charSize 17: a line starting 5 rows below and
		// 10 rows tall merges.
		int joinPixels = charSize / 2;

		for (int i = 0; i < lines.size() - 1; i++) {
			TextLine lineA = lines.get(i);
			TextLine lineB = lines.get(i + 1);
			if (lineB.begin - lineA.end < joinPixels
                                && (lineB.end - lineB.begin < charSize)) {
				lineA.left = Math.min(lineA.left, lineB.left);
				lineA.right = Math.max(lineA.right, lineB.right);
				lineA.end = lineB.end;  
				lines.remove(i + 1);
			}
		}

		// / find the line body for each line, they might be trimmed afterwards
		// / as heuristics change
		fitLineBodies();

		// The tallest line under three charSize rows serves as the usual line height for the split
		// below.
		int defLineHeight = 1;
		for (int i = 0; i < lines.size(); i++) {
			TextLine l = lines.get(i);
			if (defLineHeight < (l.end - l.begin + 1) && l.end - l.begin < charSize * 3) {
				defLineHeight = l.end - l.begin + 1;
			}
		}

		// //////////////////////
		// / now cut vertically multiline boxes we must get to a single line all
		// the time

		for (int i = 0; i < lines.size(); i++) {
			TextLine l = lines.get(i);
			// Lines whose body is within 2 of charSize, or under four charSize rows tall, are kept
			// whole. Example with charSize 17: any line under 68 rows.
			if (Math.abs(l.bodyEnd - l.bodyBegin - charSize) < 3 || l.end - l.begin < charSize * 4) {
				continue;
			}

			// multiline box - break it in 2
			TextLine m = new TextLine();
			
			// approximation - cut at the default line height and see where the real multiline begins
			m.begin = l.end - defLineHeight + 1;
			// m first covers the bottom defLineHeight rows so fitLineBody can find where its body
			// starts.
			m.end = l.end;
			fitLineBody(m); 

			// When that body is no taller than charSize plus 2, the box is cut at the row with the
			// least ink between m.begin - 1 and m.bodyBegin - 3.
			if (m.bodyEnd - m.bodyBegin - charSize < 3) {

				// we probably need to adjust l here: cut at the row with the least ink
				int minInk = imageWidth;
				x = m.begin;
				r = m.bodyBegin - 3;
				for (; r > m.begin - 2; r--) {
					if (minInk > rowInkCounts[r]) {
						minInk = rowInkCounts[r];
						x = r;
					}
				}
				// l ends at the cut row and m starts the row after; m keeps the body found before
				// its begin moved.
				right = x;
				m.begin = right + 1;
				m.right = l.right;
				m.left = l.left;

				// reduce l to the beginning size
				l.end = right;
				// Inserted after l, so the next pass of the loop looks at m and can split it
				// again.
				lines.add(i + 1, m);
								
				// l's body is refitted because its end moved.
				fitLineBody(l); // correct lines
				
			}

		}

		// index follows list order after all merges and splits.
		for (int i = 0; i < lines.size(); i++) {
			TextLine l = lines.get(i);
			l.index = i; // set the line index
			if (debugLevel > 1) {
				System.out
						.printf(
								"   -- LineBegin = %d, BodyBegin = %d, BodyEnd = %d, LineEnd = %d, LineHeight = %d, BodyHeight = %d\n",
								l.begin, l.bodyBegin, l.bodyEnd, l.end, l.end - l.begin + 1, l.bodyEnd - l.bodyBegin+ 1);
			}

		}
							
	}
	
	/** find the line body for each line, they might be trimmed afterwards
	* as heuristics change
	*/
	private static void fitLineBodies() {
		// Must follow the rowInkCounts pass, which it reads for every line.
		for (int i = 0; i < lines.size(); i++) {			
			fitLineBody(lines.get(i));
		}
	}

	/**
	 * Sets a line's body band from row ink counts. Over the first third of the line it tracks the
	 * highest count so far and marks the last row that reached it or came within 4 percent; that
	 * row starts the body. After that, a drop to a third or less, or to half or less right after
	 * the peak, ends the body.
	 */
	private static void fitLineBody(TextLine l) {
		// l is the line we'll try to fix
		int lastCount = 0;
		// did we already detect the head?
		boolean detected = false;

		// did we found the end of line ?
		boolean done = false;
		// default body is the whole line
		l.bodyBegin = l.begin;
		// Lines with end - begin of 2 or less keep the whole line as body, since the loop below
		// has no row at which detection happens.
		l.bodyEnd = l.end;
		// Example: a line of 30 rows gives (29 / 3) + 1 = 10, so the body start is chosen within
		// the first 10 rows.
		int maxend = (l.end - l.begin) / 3 + 1; 
		int edge = 0; 
		// Counts are raised to at least 1 so the ratios below never divide by zero.
		int maxTrend = Math.max(rowInkCounts[l.begin], 1);
		int ccount, prevCount;
		int H = l.end - l.begin + 1; 

		for (int i = 2; i < H; i++) {
			prevCount = Math.max(rowInkCounts[l.begin + i - 1], 1);
			ccount = Math.max(rowInkCounts[l.begin + i], 1);
			
			// A row counts when its ink beats the running maximum or differs from it by under 4
			// percent, checked as an integer percentage.
			if (i <= maxend && (ccount > maxTrend || Math.abs(maxTrend - ccount) * 100 / maxTrend < 4)) {
				if (ccount > maxTrend) {
					maxTrend = ccount;
				}
				// maybe the line body height
				if (i < 3 || (prevCount / Math.max(rowInkCounts[l.begin + i - 2], 1)) < 3
						|| ((float) ccount / prevCount) > 1.5) {
					// The row before must not have risen threefold from the one before it, unless
					// this row jumps by more than half.
					edge = i;
					
				}
			}

			// the line follows an extended part
			if (i == maxend) {
				// guess the body
				l.bodyBegin = l.begin + edge;
				// edge stays 0 when no row qualified, leaving the body start at the line start.
				detected = true;
			}

			// lastCount tracks the peak from detection on, so the ratio-2 test only fires right
			// after a peak row.
			if (detected && ccount > lastCount) {
				lastCount = ccount;
			}
			// Integer ratios: prev 60 and current 15 give 4, at least 3, so the body ends at the
			// previous row.
			if (detected && done == false && prevCount > ccount
					&& ((prevCount / ccount) >= ratioHigh
							|| ((prevCount / ccount) >= ratioMid && lastCount == prevCount))
			) {
				l.bodyEnd = l.begin + i - 1;
				// A body of 4 rows or fewer may still be moved down by a later drop.
				if ((l.bodyEnd - l.bodyBegin) > 4) {
					done = true;
				}
				
			}
		}

	}
	
	/**
	 * Cuts each line into character segments by scanning columns, records each segment's columns
	 * and row extent, marks word starts and sets avgLineHeight. Lines shorter than
	 * minLettersPixels get no segment lists at all.
	 */
	private static void analyzeCharSegments() {
		int left, top, bottom; 
		int y2; 
		int r = 0;
		ArrayList<Integer> tb = null, tt = null, tbl = null, ttl = null;	
		int prev_count=0; // is used to check for contiguous pixels - knows count on previous col
		
		if(lines==null) return;
	
		// Example: charSize 17 gives (int) 11.33 = 11, so lines with end - begin under 11 are
		// skipped.
		int minLettersPixels=(int)(charSize/1.5);
		for (int i = 0; i < lines.size(); i++) {
			TextLine l = lines.get(i);
			if (l.end - l.begin < minLettersPixels) {
				continue;
			}
			
			left = l.left;
			tb = null;
			tt = null;
			tbl = null;
			ttl = null; 
			top = l.end;
			bottom = -1; 
			
			// left starts at l.left, so the first segment starts there even though that column
			// itself is not scanned.
			for (int j = l.left + 1; j <= l.right; j++) {
				// Ink is counted only down to two rows below the body, so descenders below do not
				// join neighbours.
				y2 = Math.min(l.bodyEnd + 2, l.end);
				
				boolean whole_white = true;
				prev_count = r;
				r = 0;				
				boolean local_contig = false;
				for (int t = l.begin; t <= y2; t++) {
					if (pixelMap[t][j] == 1) {  
						whole_white = false;
						if (t < top) {
							top = t;
						}
						
						if (t > bottom) {
							bottom = t;
						}
						
						r++;
						// search for contiguous pixels in current zone
						if (!local_contig && prev_count != 0 && j > 0) {
							// Contact means ink in the previous column on the same row or one row
							// up or down, within the zone.
							if (pixelMap[t][j - 1] == 1 
									|| (t > 0 && pixelMap[t - 1][j - 1] == 1)
									|| (t < y2 && pixelMap[t + 1][j - 1] == 1)) {
								local_contig = true;
							}
						}
					}
				}
				
				// The last column is closed as if blank, and j moves one past it so the segment
				// ends at l.right.
				if (j == l.right) {
					whole_white = true;
					j++; 
				}
				
				// A column with ink after a column with ink but not touching it starts a new
				// character with no blank gap between them.
				boolean is_detached = r != 0 && prev_count != 0 && !local_contig; 				
								
				// search for black pixels below the body
				if (!whole_white && !is_detached) {
					// For a continuing column the rows below the zone still widen the top and
					// bottom.
					for (int t = y2 + 1; t <= l.end; t++) {
						if (pixelMap[t][j] == 1) {
							if (t < top) {
								top = t;
							}
							if (t > bottom) {
								bottom = t;
							}
						}
					}
				}
				
				
				// left of -1 means no segment is open, so a run of blank columns adds nothing.
				if (whole_white || is_detached) {
					// The finished segment runs from left to the column before this one, with the
					// rows collected so far.
					if (left != -1) {
						if (tb == null) {
							tb = new ArrayList<Integer>();
						}
						if (tt == null) {
							tt = new ArrayList<Integer>();
						}						
						
						tb.add(left);
						tt.add(j - 1);
						
						if (tbl == null) {
							tbl = new ArrayList<Integer>();
						}
						
						if (ttl == null) {
							ttl = new ArrayList<Integer>();
						}
						
						tbl.add(top);
						ttl.add(bottom);		
						
						left = -1;						
						top = l.end;
						bottom = -1;						
						
						// a non-contiguous column starts the next char right here
						if (is_detached) {
							// The detached column opens the next segment, its rows taken over the
							// whole line height.
							left = j;
							top = l.end;
							bottom = -1;
							
							if (!whole_white) {
								for (int t = l.begin; t <= l.end; t++) {
									if (pixelMap[t][j] == 1) {
										if (t < top) {
											top = t;
										}
										if (t > bottom) {
											bottom = t;
										}
									}
								}
							}
						}
					}
				} else {
					if (left == -1) {
						left = j;
					}
				}
			}
			
			// These lists stay null for a line that produced no segment.
			l.charLefts = tb;
			l.charRights = tt;			
			// A separate list with the same right edges, which MatchNextSetOfLetters measures
			// space gaps against.
			l.charRightsCopy = (ArrayList<Integer>) tt.clone();
			l.charTops = tbl;
			l.charBottoms = ttl;			
		
		}
		
		
		for (int i = 0; i < lines.size(); i++) {
			TextLine l = lines.get(i);
			
			if (l.end - l.begin < minLettersPixels) {
				continue;
			}
			
			// The first segment always starts a word; others start one when the gap exceeds
			// wordGap. Example: right 100 and next left 112 give 12 > 8.
			l.wordStarts = new ArrayList<Integer>();
			l.wordStarts.add(l.charLefts.get(0));
			
			for (int j = 0; j < l.charRights.size() - 1; j++) {				
				
				if ((l.charLefts.get(j + 1) - l.charRights.get(j)) > wordGap) {
					l.wordStarts.add(l.charLefts.get(j + 1));
				} 
			}
		}

		// Average segment width over roughly the first 100 segments, counted whole lines at a
		// time; it is only printed.
		int avrgWidth = 0;
		int avrgCount = 0;
		avgLineHeight = 0;
		for (int i = 0; i < lines.size(); i++) {
			TextLine l = lines.get(i);
			if (l.end - l.begin < minLettersPixels) {
				continue;
			}
			// avgLineHeight gets the mean of bodyEnd - begin over all lines of this page, with
			// skipped lines counted in the divisor.
			avgLineHeight += (l.bodyEnd - l.begin);
			if(avrgCount < 100){
				for (int j = 0;j < l.charLefts.size(); j++) {
					avrgWidth += (l.charRights.get(j) - l.charLefts.get(j));
					avrgCount++;					
				}
			}
		}

		if (avrgCount > 0) {
			avrgWidth /= avrgCount;
		} else {
			avrgWidth = 0;
		}
	
		// Example: three counted lines with bodyEnd - begin of 20, 22 and 24 and one skipped line
		// give 66 / 4 = 16, so glyphs under 8 rows are skipped.
		avgLineHeight = avgLineHeight / Math.max(lines.size(), 1);
		System.out.printf("Average char width = %d", avrgWidth);
		System.out.println();
		
	}
	
	/**
	 * Finds the template that best fits glyph c and returns an index into templates.items, or -1.
	 * It grows c's box first, which changes the caller's object. An exact hit returns the slot at
	 * once; otherwise the best score must beat matchThreshold, and the template's kind is
	 * returned.
	 */
	private static int matchGlyph(GlyphState c) {
		// Scores of 0.4 or less are not recorded; bestm is only returned once bestd exceeds 0.82,
		// so its default 0 does not come back as a match.
		float bestd = 0.4f;
		int bestm = 0; /* best matched template */
		
		int x, y, l, lx, ly, ux, uy;
		exactMatchFound = false;
		lastScore = 0;
		
		// The match box and the sizes checked below come from the grown box.
		growGlyphBounds(c);
		// Matching is done on a box from growGlyphBounds: lx and ly are the left and right
		// columns, ux is the top row and uy is the bottom row.
		if (rightToLeft == true) {
			lx = c.left; ly = c.rightWithMod; ux = c.top; uy = c.bodyBottom + 1;
		} else {
			lx = c.left; ly = c.rightWithMod; ux = c.top; uy = c.bottom;
		}
		
		if (templates != null) {
			for (l = 0; l < templates.size; l++) {
				// Example: a 21-row by 14-column template gives tolerances of 3 rows and 2
				// columns.
				widthTolerance = Math.round(templates.items[l].width / 7f);
				heightTolerance = Math.round(templates.items[l].height / 7f);

				// Rows are compared with the template's width and columns with its height.
				// Example: a 23 by 13 glyph against a 21 by 14 template differs by 2 and 1, within
				// 3 and 2, so it is scored.
				if (Math.abs(uy - ux + 1 - templates.items[l].width) > widthTolerance
						|| Math.abs(ly - lx + 1 - templates.items[l].height) > heightTolerance) {
					continue;
				}
				
				// The glyph's own top-left corner is tried first.
				lastScore = scoreTemplateAt(lx, ux, l);
				
				if (lastScore > bestd) {
					bestd = lastScore;
					bestm = templates.items[l].kind;
				}
				if (lastScore > exactMatchThreshold) {
					exactMatchFound = true;
					return l;
				}
				
				// Then every corner from tolerance below to one less than tolerance above the
				// glyph's corner, rows in x and columns in y.
				for (x = ux - widthTolerance; x < ux + widthTolerance; x++) {
					for (y = lx - heightTolerance; y < lx + heightTolerance; y++) {
						if (x == ux && y == lx) {
							// we have scored that before
							continue;
						}
						lastScore = scoreTemplateAt(y, x, l);
						
						if (lastScore > bestd) {
							bestd = lastScore;
							bestm = templates.items[l].kind;
						}
						
						if (lastScore > exactMatchThreshold) {
							exactMatchFound = true;
							return l;

						}
					}
				}
			}
		}		
		// Scores between 0.4 and 0.82 are dropped, so the glyph goes to the user.
		if (bestd > matchThreshold) {
			return bestm;
		}
		
		return -1;
	}

	/**
	 * Returns the fraction of the template's pixels, ink and blank alike, that equal the image
	 * when its top-left sits at (left, top), or 0 when it does not fit inside the image.
	 */
	private static float scoreTemplateAt(int left, int top, int tmpl) {
		float occurs = 0;

		int i, k;
		int H = templates.items[tmpl].width; 
		int W = templates.items[tmpl].height;

		// Once mismatches pass a quarter of the area the scan stops. Matches counted so far are
		// then below three quarters, which is under matchThreshold, so stopping early cannot turn
		// a reject into a match.
		int off = (int) (H * W * .25);

		if (top < 0 || left < 0 || (top + H) > imageHeight || (left + W) > imageWidth) {
			return 0;
		}

		int fm = 0;
		int occ = 0;
		int max = H * W;
		byte t[][] = templates.items[tmpl].tiles;

		for (k = 0; k < H; k++) {
			for (i = 0; i < W; i++) {
				if (t[k][i] == pixelMap[top + k][left + i]) {
					fm++;
				} else {
					occ++;
				}
			}
			if (occ > off) {
				break;
			}
		}

		// Example: a 20 by 10 template with 190 equal pixels scores 0.95; one with 210 stops early
		// and scores at most 0.75.
		occurs = (float) fm / max;

		return occurs;
	}
	
	/**
	 * Copies the given rows and columns of a 0/1 map into a black-and-white image, zero as white
	 * and all else as black.
	 */
	private static BufferedImage renderBitmap(byte[][] bitmap, int top, int left,
			int height, int width) {
		int r, c;
		BufferedImage bimg = null;
		if (bitmap == null || top < 0 || left < 0) {
			return null;
		}
		// Returns null when the map is null or the corner lies above or left of it.
		bimg = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		int maxr = top + height;
		int maxc = left + width;
		int val;
		for (r = top; r < maxr; r++) {
			for (c = left; c < maxc; c++) {
				if (bitmap[r][c] == 0) {
					val = ImageUtils.WHITE_PIX_VALUE; // White pixel
				} else {
					val = ImageUtils.BLACK_PIX_VALUE; // black pixel
				}
				bimg.setRGB(c - left, r - top, val);
			}
		}
		return bimg;
	}
		
	 /////////////// KTRANS LETTER SCANNING FUNCTIONS & VARIABLES //////////////////////// 

	private static FileInputStream KCharFile = null;
	/**
	 * Stream over the _kchars.dat file, shared by the reading methods so a paused read can
	 * continue from where it stopped.
	 */
	private static DataInputStream DataI = null;
	
	/**
	 * Streams a _kchars.dat file into the text output: recognised characters are written as given,
	 * the rest are matched against templates or shown to the user. filePath names the page image,
	 * whose name must contain "_ks".
	 */
	public static boolean ManuallyCorrectUnrecognizedChars(String filePath,DocImagePanel Udocpanel){

	    ocrgui.SetTemplateScanMethod_to_ServerKanChar();
	    try{
		    // This also validates the name and builds textBlocks from the same file.
		    if(openKCharStructFile(filePath)==false) return false;		        
		       
		    if(loadScanImage(filePath,Udocpanel)==false) return false;
		    
		    // Example: "page_ks.png" gives "page_kchars.dat" for input and "page_tplocr.txt" for
		    // output.
		    String[] fileName = filePath.split("\\.");
		    fileName[0]=fileName[0].replaceFirst("_ks","");
			// openKCharStructFile closed the structure file: this pass reads it again from the start.
			KCharFile = new FileInputStream(fileName[0]+"_kchars.dat");
			DataI = new DataInputStream(KCharFile);
			String path = fileName[0]+"_tplocr.txt"; 
			FOcrout= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),"UnicodeBig"));
			currentChar = new GlyphState();			
		    // This path does not run analyzeCharSegments, so the size filter uses the
		    // avgLineHeight left by an earlier page scan, or 0 if none.
		    if (MatchNextSetOfLetters_fromOCRServerKanCharDataFile() == false) return false;
		}catch(Exception e){
			ocrgui.statusMessage = "Error while processing OCR characters...";
			System.out.println(e);
			return false;
		}
		return true;
	}

	
	/**
	 * Reads the image at filePath into pixelMap and sets the image size and the panel that
	 * showCharForUser draws on; false on any read failure.
	 */
	private static boolean loadScanImage(String filePath,DocImagePanel Udocpanel) {         
		int x,y,pix;	
		
		if(filePath == null || Udocpanel==null){
			return false;
		}
		try{
			// docPanel is set before reading, so it changes even when the image fails to load.
			docPanel=Udocpanel;
			// ImageIO.read returns null for a format it cannot read, which fails on the next line
			// and lands in the catch.
			BufferedImage img = ImageIO.read(new File(filePath));
			imageHeight=img.getHeight();
			imageWidth=img.getWidth();
			pixelMap = new byte[imageHeight][imageWidth];
			
			for(y=0;y<imageHeight;y++){
				for(x=0;x<imageWidth;x++){				
					pix = img.getRGB(x,y);				
					// Only a pixel exactly equal to the white value is blank, so grey or tinted
					// pixels count as ink.
					if(pix == ImageUtils.WHITE_PIX_VALUE){
						pixelMap[y][x] = 0;
					}else{
						pixelMap[y][x] = 1;
					}				
				}
			}
			return true;
            }catch(Exception e){
				System.out.println(e);
   				return false;
            }		 		
	
	}
	
	/**
	 * Reads tagged records up to 'E': '#' a character, 'B' a block header, 'L' a line header, 'S'
	 * a space, and 'b' and 'l' closing tags. It returns true with the streams open when a glyph
	 * goes to the user, so a later call resumes at the next record; end of file or a bad tag
	 * returns false.
	 */
	protected static boolean MatchNextSetOfLetters_fromOCRServerKanCharDataFile(){
		int matchIndex,x=0,r; //temporary indices
		boolean noErr=true;
		char suffixChar,cch;
		try{
			// Each record starts with a two-byte char tag as written by DataOutput.writeChar.
			while((suffixChar=DataI.readChar())!='E'){
				switch(suffixChar){
					case '#':						
						// Field order of a character record: number, left, top, right,
						// rightWithMod, bodyBottom, bottom, a status char, text, symbol, then nine
						// flags.
						currentChar.charNo = DataI.readInt();
						currentChar.left= DataI.readInt();
						currentChar.top= DataI.readInt();						
						currentChar.right= DataI.readInt();
						currentChar.rightWithMod= DataI.readInt();
						currentChar.bodyBottom= DataI.readInt();
						currentChar.bottom= DataI.readInt();
						// The status char: 'Y' means the text is already known, 'N' means the
						// glyph still needs recognition.
						cch= DataI.readChar();						
						currentChar.text= DataI.readUTF();
						currentChar.symbol= DataI.readChar();
						currentChar.leftOpen= DataI.readBoolean();
						currentChar.smallLeftOpening= DataI.readBoolean();
						currentChar.rightOpen= DataI.readBoolean();
						currentChar.bottomOpen= DataI.readBoolean();
						currentChar.lineBreak= DataI.readBoolean();
						currentChar.rightTick= DataI.readBoolean();
						currentChar.tick1= DataI.readBoolean();
						currentChar.tick2= DataI.readBoolean();
						currentChar.jaStroke= DataI.readBoolean();	
						
						if(cch=='Y') //character image was recognized by OCRServer
						{
							FOcrout.write(currentChar.text);
						}
						else if(cch=='N') //character image was not recognized
						{
							// Growing comes first so the size limits use the grown box.
							growGlyphBounds(currentChar);
							if(rightToLeft==true){
								letterHeight= currentChar.bodyBottom+ 1 - currentChar.top+1;
							}else{
								letterHeight= currentChar.bottom- currentChar.top+1;
							}
							letterWidth= currentChar.rightWithMod - currentChar.left+1;	
							
							// Glyphs too small for the limits write nothing.
							if(letterHeight >= avgLineHeight/2 && letterWidth >= 5){		
								if ((matchIndex = matchGlyph(currentChar)) == -1) {
									///////// Call gui maganer for printing /////////
									showCharForUser();
									// The streams and writer stay open for the resumed read.
									wordIndex++; 
									return true; // Ask user about new letter
								} else {
									FOcrout.write(templates.items[matchIndex].label);									
								}
								
							}
						}
						else{
							ocrgui.statusMessage = "Error : Invalid data in KChar file.";
							System.out.println(ocrgui.statusMessage);
							noErr=false;
						}
						break;
					case 'B':
						// Block number followed by four more ints, which are read and discarded.
						x=DataI.readInt();//block
						r=DataI.readInt();
						r=DataI.readInt();
						r=DataI.readInt();
						r=DataI.readInt();
						FOcrout.write("* * * BLOCK Num "+x+ " * * *\n");//Block tag						
						break;
					case 'b':
						break;//end block
					case 'L':
						// Line records carry five ints, skipped here, and start a new output line.
						DataI.skipBytes(20); // the line's index and box, five ints
						FOcrout.newLine(); //Line tag
						break;
					case 'l':
						break;//end line
					case 'S':
						FOcrout.write(' '); //space tag
						break;
					default:  
						ocrgui.statusMessage = "Error : Invalid data in KChar file.";
						System.out.println(ocrgui.statusMessage);
						noErr=false;
						break;
				}
				if(!noErr)
				{
					break;
				}				
			}
			// Reached on 'E' or after a bad tag.
			DataI.close();		
			KCharFile.close();
			FOcrout.close();			
			
		}catch(IOException e){
			ocrgui.statusMessage = "Error while scanning using templates ...";
			System.out.println(ocrgui.statusMessage);
			noErr= false;
		}		
	
		if(noErr==false) return false;
		return true;
	}
	
	/**
	 * Grows the glyph box by at most 4 pixels on each side, but only while each next column or row
	 * outward still holds ink. The first blank one stops growth on that side. top is the top row,
	 * bottom the bottom row, left the left column and rightWithMod the right column.
	 */
	private static void growGlyphBounds(GlyphState ch) {
		// Growth window: four rows above and below and four columns either side, clamped to the
		// image.
		int lx = ch.top - 4; 
		if (lx < 0) {
			lx = 0;
		}
		int ly = ch.bottom + 4; 
		if (ly >= imageHeight) {
			ly = imageHeight - 1;
		}
		int ux = ch.left- 4; 
		if (ux < 0) {
			ux = 0;
		}
		int uy = ch.rightWithMod + 4; 
		if (uy >= imageWidth) {
			uy = imageWidth - 1;
		}
		int i, j;
		boolean found;
		int ulx, uux, uly, uuy;
		// The box starts as ch's own edges; ulx and uly hold the left and right columns, uux and
		// uuy the top and bottom rows.
		ulx = ch.left;
		uux = ch.top;
		uly = ch.rightWithMod;
		uuy = ch.bottom;		
			
		// Moves left one column at a time while the column has ink anywhere in the window rows;
		// the first ink row found also widens top or bottom.
		for (j = ch.left - 1; j >= ux; j--) {
			found = false;
			for (i = lx; i <= ly; i++) {
				if (pixelMap[i][j] == 1) {
					found = true;
					ulx = j;
					if (i < uux) {
						uux = i;
					}
					if (i > uuy) {
						uuy = i;
					}
					break;
				}
			}
			if (!found) {
				break;
			}
		}
		// The same growth to the right.
		for (j = ch.rightWithMod + 1; j <= uy; j++) {
			found = false;
			for (i = lx; i <= ly; i++) {
				if (pixelMap[i][j] == 1) {
					found = true;
					uly = j;
					if (i < uux) {
						uux = i;
					}
					if (i > uuy) {
						uuy = i;
					}
					break;
				}
			}
			if (!found) {
				break;
			}
		}
		// Moves up over the original columns while each row has ink, skipped when the sideways
		// passes already reached the window top. Example: top 50 with ink in rows 49 and 48 but
		// not 47 gives top 48.
		for (i = ch.top - 1; uux > lx &&  i >= lx; i--) {
			found = false;
			for (j = ch.left; j <= ch.rightWithMod; j++) {
				if (pixelMap[i][j] == 1) {
					found = true;
					if (i < uux) {
						uux = i;
					}
					break;
				}
			}
			if (!found) {
				break;
			}
		}
		// The same growth downwards, skipped when the bottom already reached the window edge.
		for (i = ch.bottom + 1; uuy < ly && i <= ly ; i++) {
			found = false;
			for (j = ch.left; j <= ch.rightWithMod; j++) {
				if (pixelMap[i][j] == 1) {
					found = true;
					if (i > uuy) {
						uuy = i;
					}
					break;
				}
			}
			if (!found) {
				break;
			}
		}
		// right and bodyBottom keep their old values.
		ch.left = ulx;	
		ch.rightWithMod = uly;
		ch.top = uux;
		ch.bottom = uuy;
	}
	
	/**
	 * Reads the whole _kchars.dat file next to a "_ks" image into textBlocks: blocks hold lines
	 * and lines hold glyphs and spaces. Records must come in order: 'B' before its lines, 'L'
	 * before its glyphs, 'l' and 'b' closing them.
	 */
	private static boolean openKCharStructFile(String filePath){
		String kPath="";
		char suffixChar;
		boolean noErr=true;
		SegmentCursor tline = null;	
		SegmentState tblock = null;
		GlyphState tchar = null;		
		
		try{			
		    /////// Code to open and read KChar Struct data for letters and blocks
			if(filePath.indexOf("_ks") == -1){
				// Names without "_ks" are refused before any file is opened.
				ocrgui.statusMessage ="This is not the file generated by KanScan. Please, "
				+"select file with name ending with _ks only.";
				return false;
			}
			// Example: "page_ks.png" gives "page_kchars.dat".
			String[] fileName = filePath.split("\\.");
			kPath = fileName[0].replaceFirst("_ks",""); 
			kPath+="_kchars.dat";
			
			System.out.println("Reading Kchar struct file "+ kPath);
			KCharFile = new FileInputStream(kPath);
			DataI= new DataInputStream(KCharFile);
			
			noErr = true;
			// textBlocks is not reset here, so a second successful read adds its blocks after the
			// first.
			while( ((suffixChar=DataI.readChar())!='E')  && noErr==true ){
				switch(suffixChar){
					// A '#' or 'S' before any 'L', or an 'l' before any 'B', throws and ends in
					// the last catch, which clears textBlocks.
					case '#':
						tchar=new GlyphState();
						tchar.charNo = DataI.readInt();
						tchar.left= DataI.readInt();
						tchar.top= DataI.readInt();													
						tchar.right= DataI.readInt();
						tchar.rightWithMod= DataI.readInt();
						tchar.bodyBottom= DataI.readInt();
						tchar.bottom= DataI.readInt();
						// The status char is kept in prefixChar.
						tchar.prefixChar= DataI.readChar();
						tchar.text= DataI.readUTF();
						tchar.symbol= DataI.readChar();
						tchar.leftOpen= DataI.readBoolean();
						tchar.smallLeftOpening= DataI.readBoolean();
						tchar.rightOpen= DataI.readBoolean();
						tchar.bottomOpen= DataI.readBoolean();
						tchar.lineBreak= DataI.readBoolean();
						tchar.rightTick= DataI.readBoolean();
						tchar.tick1= DataI.readBoolean();
						tchar.tick2= DataI.readBoolean();				
						tchar.jaStroke= DataI.readBoolean();					
						if(tline.entries==null){							
							tline.entries=  new ArrayList<GlyphState>();
						}
						tline.entries.add(tchar);
						break;
					// Five ints: selectedIndex, then the box that findCharAt reads as start, end,
					// step and depth.
					case 'B':
						tblock=new SegmentState();
						tblock.selectedIndex = DataI.readInt();
						tblock.start= DataI.readInt();
						tblock.end = DataI.readInt();
						tblock.step= DataI.readInt();
						tblock.depth= DataI.readInt();
						break;
					// A block joins textBlocks only at its closing tag.
					case 'b'://end block
						if(textBlocks ==null){
							textBlocks = new ArrayList<SegmentState>();
						}
						textBlocks.add(tblock);
						break;
					case 'L':
						tline=new SegmentCursor();
						tline.selectedIndex= DataI.readInt();
						tline.start= DataI.readInt();
						tline.end = DataI.readInt();
						tline.step= DataI.readInt();
						tline.depth= DataI.readInt();
						break;
					// A line joins the current block only at its closing tag.
					case 'l'://end line
						if(tblock.entries==null){
							tblock.entries=  new ArrayList<SegmentCursor>();
						}
						tblock.entries.add(tline);
						break;
					case 'S':
						// A space becomes a glyph with text " " and prefixChar 'Y', so
						// WriteKCharDataToFile writes it like any character.
						tchar=new GlyphState();	//add Space to line
						tchar.charNo = 0;
						tchar.prefixChar='Y';
						tchar.text=" ";
						if(tline.entries==null){									 
							tline.entries=  new ArrayList<GlyphState>();
						}
						tline.entries.add(tchar);
						break;
					default:  
						ocrgui.statusMessage = "Error : Invalid data in KChar file.";
						System.out.println(ocrgui.statusMessage);
						textBlocks = null;
						noErr=false;
						break;
				}				
			}
			DataI.close();		
			KCharFile.close();
			
			
		  }catch(IOException e){
			noErr = false;
			ocrgui.statusMessage = "Error : Opening Kchar file "+kPath+" failed.";
			System.out.println(e);
				
		  }catch(Exception e){
			// Other errors, such as a record out of order, also clear textBlocks.
			noErr = false;
			textBlocks = null;
			ocrgui.statusMessage = "Error : Reading Kchar file failed.";
			System.out.println(e);
		  }				
			
		if (noErr == false) {
			return false;
		}
		return true;
	}
	/**
	 * Blocks read by openKCharStructFile; null until the first successful read.
	 */
	private static ArrayList<SegmentState> textBlocks=null;
	
	/**
	 * Returns the glyph whose box contains image point (x, y): start and step are the left and
	 * right x of blocks and lines, end and depth the top and bottom y.
	 */
	private static GlyphState findCharAt(int x,int y){
		if(textBlocks==null){ return null;}
		int i,j,k,n = textBlocks.size();
		SegmentState b=null;
		SegmentCursor l = null;
		GlyphState c=null;
		for(i=0 ;i<n ; i++){
			b=textBlocks.get(i);			
			// The first block containing the point is searched; points outside all blocks return
			// null.
			if(x<b.start|| y< b.end || x>b.step || y > b.depth) continue;
			// b is the block we clicked
			
			k = b.entries.size();			
			for(j=0;j<k;j++){  
				l = b.entries.get(j);
				// Within the block only the first line containing the point is searched; if no
				// glyph in it contains the point, null comes back without trying other blocks.
				if(l==null || x < l.start || y < l.end || x > l.step || y > l.depth ) continue;
				ArrayList<GlyphState> letters = l.entries;
				if(letters==null) return null;
				int m = letters.size();
				for(int q=0;q<m;q++){ 
					c=letters.get(q);
					// Glyph boxes use rightWithMod as the right edge.
					if(x < c.left || y < c.top || x > c.rightWithMod || y > c.bottom ) continue;
					return c;
				}
				return null;
			}//end for textLines			
		}//end for blocks
		return null;
	}
	
	/**
	 * Shows the glyph at image point (x, y) to the user, loading the structure file and image on
	 * the first call. False when no glyph is there or it is below the size limits.
	 */
	protected static boolean UserClicksToRecognizeKChar(String filePath,DocImagePanel Udocpanel,int x,int y) {
		
		// Later calls reuse textBlocks and pixelMap even if filePath names another page.
		if (textBlocks == null ) {
			if(openKCharStructFile(filePath)==false) return false;		
			ocrgui.initOCRGUI_KTranslit(); 
		     
			if(loadScanImage(filePath,Udocpanel)==false) return false;
			
		}
		
		// currentChar refers to the glyph stored in textBlocks, so growGlyphBounds below widens
		// that stored box, and each click grows it again.
		currentChar = findCharAt(x,y);
		if (currentChar == null) {
			ocrgui.statusMessage ="Error : No character generated by OCRServer at "
								 + x + ", " + y;
			return false;
		}
	
		growGlyphBounds(currentChar);
		
		if (rightToLeft == true) {
			letterHeight = currentChar.bodyBottom + 1 - currentChar.top + 1;
		} else {
			letterHeight = currentChar.bottom - currentChar.top + 1;
		}
		letterWidth = currentChar.rightWithMod - currentChar.left + 1;
		
		// The same size limits as the streaming scan.
		if(letterHeight >= avgLineHeight / 2 && letterWidth >= 5){
			ocrgui.SetTemplateScanMethod_to_UserClick();
			showCharForUser();
			return true;
		}		
		ocrgui.statusMessage = "Error : Char is too small at " + x + ", " + y;
		return false;
	}	
	 /////////////// FUNCTIONS FOR BOLD/ITALIC/UNDER MULTIINDIC
	
	private static ktranslit transliterator = null;
	/**
	 * Re-matches every glyph in textBlocks against the templates and replaces its text when a
	 * match passes the shape checks, then reports how many were replaced. Templates must be loaded
	 * or created first; the structure file and image load on the first call.
	 */
	protected static boolean RecognizeLettersUsingTemplate(String filePath,DocImagePanel Udocpanel){
		int i, j, k, l; 
		int k1;
		int match_count=0;
		
		// Checked before loading, so nothing is read without templates.
		if (templates == null) {
			ocrgui.statusMessage = "Error : No Templates. Please, create or load templates first.";
			return false;
		}
		
		if (textBlocks == null) {
			if(openKCharStructFile(filePath)==false) return false;
			if(loadScanImage(filePath,Udocpanel)==false) return false;
			if (transliterator == null) {
				transliterator = new ktranslit();
			}
			
		}
				
		SegmentState b = null;
		SegmentCursor ln = null;
		GlyphState c = null;
		int n = textBlocks.size();
		ArrayList<GlyphState> letters;
		int kso, tm;
		char cch;
		
		for (i = 0; i < n; i++) {
			b = textBlocks.get(i);
			
			if (b.entries == null) {
				continue;
			}
			k = b.entries.size();
			for (j = 0; j < k; j++) {
				ln = b.entries.get(j);
				
				if (ln == null) {
					continue;
				}
				
				letters = ln.entries;
				
				if (letters == null) {
					continue;
				}
				
				l = letters.size();
				
				c = null;
				for (k1 = 0; k1 < l; k1++) {					
					c = letters.get(k1);
					
					// A very small left opening is compared as not open on the left.
					if (c.smallLeftOpening == true) {
						c.leftOpen = false;
					}
					// Glyphs set by hand through SetKanCharValue are kept.
					if (c.suffixChar == 'Y') {
						continue;
					}
					
					// matchGlyph also grows the glyph's stored box and sets lastScore and
					// exactMatchFound, which the tests below read.
					tm = matchGlyph(c);
					if (tm == -1) {
						continue;
					}
					
					// Text that already equals the label is left alone.
					if (c.text.equals(templates.items[tm].label) == false) {
						// When the current text and the label start with these two letters, in
						// either order, the text is kept.
						if (c.text.charAt(0) == 'ದ' && templates.items[tm].label.charAt(0) == 'ಡ') {
							continue;
						} else if (c.text.charAt(0) == 'ಡ' && templates.items[tm].label.charAt(0) == 'ದ') {
							continue;
						}
					} else {
						continue;
					}
					
					// Without an exact hit, the template's mode picks a flag table entry whose
					// shape flags the glyph must agree with; an exact hit skips that and only
					// needs a higher score than the glyph's current scale.
					if (!exactMatchFound && !kanMatchFlag) {
						kso = templates.items[tm].mode;
						if (kso == -1) {
							continue;
						}
						// Templates in the English alphanumeric mode skip the shape check and
						// replace the text only when this score beats the glyph's earlier one.
						if (kso == -1 || kso == ocrgui.ENGLISH_ALPHANUM) {
							if (lastScore > c.scale) {
								c.separatorChar = 'Y';									
								c.text = templates.items[tm].label;
								c.startCol = tm;
								c.scale = lastScore;
								match_count++;
							}
							continue;
						}
						// there is no kan template match ...
						// try to classify the char
						if (templates.items[tm].loaded != true) { // not ktl file loaded
							cch = templates.items[tm].label.charAt(0);
							if (templates.items[tm].label.length() > 1) {
								templates.items[tm].label.charAt(1);
							}
							
							if (cch == 'ಜ' && !c.jaStroke) continue; // special case
							// lineBreak, leftOpen, rightOpen, rightTick and tick2 must equal the
							// entry's valid, ready, active, changed and cancelled flags.
							if (c.lineBreak == consonantFlags[kso].valid
									&& c.leftOpen == consonantFlags[kso].ready
									&& c.rightOpen == consonantFlags[kso].active
									&& c.rightTick == consonantFlags[kso].changed
									&& c.tick2 == consonantFlags[kso].cancelled) {

								cch = templates.items[tm].label.charAt(templates.items[tm].label.length() - 1);

								// templates ending in these vowel signs skip the 'found' check
								if (cch != 0xcbe && cch != 0xcc2 && cch != 0xcca && cch != 0xccb) {
									if (c.bottomOpen == consonantFlags[kso].found) {
										c.separatorChar = 'Y';
										c.text = templates.items[tm].label;
										
										c.startCol = tm;
										c.scale = lastScore;										
										match_count++;
									}
								} else {
									c.separatorChar = 'Y';
									c.text	= templates.items[tm].label;
									
									c.startCol = tm;
									c.scale = lastScore;									
									match_count++;
								}
							}
							continue; // loop back
						} // else ktl file loaded
						
						// lineBreak, leftOpen, rightOpen, bottomOpen and tick2 must equal the
						// entry's valid, ready, active, found and cancelled flags.
						if (c.lineBreak == vowelFlags[kso].valid
								&& c.leftOpen == vowelFlags[kso].ready
								&& c.rightOpen == vowelFlags[kso].active
								&& c.bottomOpen == vowelFlags[kso].found
								&& c.tick2 == vowelFlags[kso].cancelled) {
							
							c.separatorChar = 'Y';
							c.text = templates.items[tm].label;
							
							c.startCol = tm;
							c.scale = lastScore;
							match_count++;
						}
						continue; // loop back
					} 
					// there is exact-match kan template or character has matched
					// with exact-match kan template
					
					if (lastScore > c.scale) {
						// separatorChar 'Y' marks the glyph as template-matched, startCol keeps
						// the template slot and scale the score later matches must beat.
						c.separatorChar = 'Y';
						c.text = templates.items[tm].label;
						
						c.startCol = tm;
						c.scale = lastScore;						
						match_count++;
					}
				}
			}
		}
		
		ocrgui.setFTPMessage(match_count + " characters were matched by templates.");
		return true;
	}
	
	/**
	 * Writes the text of every glyph in textBlocks to the _tplocr.txt file, a header line per
	 * block and one output line per text line.
	 */
	protected static boolean WriteKCharDataToFile(DocImagePanel Udocpanel, String filePath) {
		if (filePath == null || textBlocks == null) {
			Udocpanel.PassMsg = "Nothing to write to OCR output file!!";  
			return false;
		}
		try {
			String[] fileName = filePath.split("\\.");
			fileName[0] = fileName[0].replaceFirst("_ks", "");
			String path = fileName[0] + "_tplocr.txt"; 
			// A local writer that shadows the static FOcrout, which this method leaves untouched.
			BufferedWriter FOcrout = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UnicodeBig"));
			
			int m = textBlocks.size();
			SegmentState b = null;
			SegmentCursor l = null;
			GlyphState c = null;
			int i, j, k, p;

			for (i = 0; i < m; i++) {
				// Blocks are numbered from 0 in list order, and empty blocks still get a header.
				FOcrout.write("***** Text Block" + i + "*****\n");
				b = textBlocks.get(i);
				if (b.entries == null) {
					continue;
				}
				
				k = b.entries.size();				
				for (j = 0; j < k; j++) {
					l = b.entries.get(j); // contains individual text lines
					if (l == null) {
						continue;
					}
					
					ArrayList<GlyphState> letters = l.entries; // contains sequence of letters
					if (letters == null) {
						continue;
					}
					
					p = letters.size();
					for (int q = 0; q < p; q++) {
						c = letters.get(q);						
						// Spaces are stored as glyphs with text " ", so words come out separated.
						FOcrout.write(c.text);		
					}
					FOcrout.newLine(); 
				}
				
			}
			FOcrout.close();
		} catch (IOException e) {
			Udocpanel.PassMsg = "Error while writing to OCR output file ...";
			System.out.println(Udocpanel.PassMsg);
		}
		
		return true;
	}
	
	
	/**
	 * Shape flags a glyph must match for a template of each mode: vowelFlags for templates with
	 * loaded true, consonantFlags for the rest.
	 */
	private static StateFlags[] vowelFlags = null;
	/**
	 * Built by initKanFlagTables on the first load or template creation.
	 */
	private static StateFlags[] consonantFlags = null;
	
		
	/**
	 * Fills both tables with fixed flag values per mode; sizes come from ktranslit. Fields not set
	 * here keep whatever StateFlags starts with.
	 */
	private static void initKanFlagTables(){
		vowelFlags = new StateFlags[ktranslit.NumVowels];
		for(int i = 0; i < ktranslit.NumVowels; i++) {
			vowelFlags[i] = new StateFlags();			
		}
				
		vowelFlags[0].ready = false;
		vowelFlags[0].active = false;
		vowelFlags[0].found = false;
		vowelFlags[0].valid = false;
		vowelFlags[0].locked = false;
		vowelFlags[0].cancelled = false;
		
		vowelFlags[1].ready = false;
		vowelFlags[1].active = false;
		vowelFlags[1].found = false;
		vowelFlags[1].valid = false;
		vowelFlags[1].locked = false;
		vowelFlags[1].cancelled = false;
			
		vowelFlags[2].ready = true;
		vowelFlags[2].active = false;
		vowelFlags[2].found = false;
		vowelFlags[2].valid = false;
		vowelFlags[2].locked = false;
		vowelFlags[2].cancelled = false;
		
		vowelFlags[3].ready = false;
		vowelFlags[3].active = false;
		vowelFlags[3].found = false;
		vowelFlags[3].valid = false;
		vowelFlags[3].locked = false;
		vowelFlags[3].cancelled = false;
		
		vowelFlags[4].ready = false;
		vowelFlags[4].active = false;
		vowelFlags[4].found = true;
		vowelFlags[4].valid = false;
		vowelFlags[4].locked = false;
		vowelFlags[4].cancelled = false;
		
		vowelFlags[5].ready = false;
		vowelFlags[5].active = false;
		vowelFlags[5].found = true;
		vowelFlags[5].valid = false;
		vowelFlags[5].locked = false;
		vowelFlags[5].cancelled = false;
		
		vowelFlags[6].ready = true;
		vowelFlags[6].active = false;
		vowelFlags[6].found = false;
		vowelFlags[6].valid = false;
		vowelFlags[6].locked = true;
		vowelFlags[6].cancelled = false;
		
		vowelFlags[7].ready = true;
		vowelFlags[7].active = false;
		vowelFlags[7].found = false;
		vowelFlags[7].valid = false;
		vowelFlags[7].locked = true;
		vowelFlags[7].cancelled = false;
		
		vowelFlags[8].ready = true;
		vowelFlags[8].active = false;
		vowelFlags[8].found = false;
		vowelFlags[8].valid = false;
		vowelFlags[8].locked = true;
		vowelFlags[8].cancelled = false;
		
		vowelFlags[9].ready = true;
		vowelFlags[9].active = false;
		vowelFlags[9].found = false;
		vowelFlags[9].valid = false;
		vowelFlags[9].locked = true;
		vowelFlags[9].cancelled = false;
		
		vowelFlags[10].ready = true;
		vowelFlags[10].active = false;
		vowelFlags[10].found = false;
		vowelFlags[10].valid = false;
		vowelFlags[10].locked = true;
		vowelFlags[10].cancelled = false;
		
		vowelFlags[11].ready = false;
		vowelFlags[11].active = true;
		vowelFlags[11].found = false;
		vowelFlags[11].valid = false;
		vowelFlags[11].locked = true;
		vowelFlags[11].cancelled = false;
		
		vowelFlags[12].ready = false;
		vowelFlags[12].active = true;
		vowelFlags[12].found = false;
		vowelFlags[12].valid = false;
		vowelFlags[12].locked = true;
		vowelFlags[12].cancelled = false;
		
		vowelFlags[13].ready = false;
		vowelFlags[13].active = true;
		vowelFlags[13].found = false;
		vowelFlags[13].valid = false;
		vowelFlags[13].locked = true;
		vowelFlags[13].cancelled = false;
		
		// Entries 14 to 18 only have ready set.
		vowelFlags[14].ready = false;
		vowelFlags[15].ready = false;
		vowelFlags[16].ready = false;
		vowelFlags[17].ready = false;
		vowelFlags[18].ready = false;
		
		// For consonants, changed is compared too, and found only for labels not ending in the
		// four code points RecognizeLettersUsingTemplate lists.
		consonantFlags = new StateFlags[ktranslit.NumConsonants];
		for(int i = 0; i < ktranslit.NumConsonants; i++) {
			consonantFlags[i] = new StateFlags();
		}
	
		consonantFlags[0].ready = false;
		consonantFlags[0].active = false;
		consonantFlags[0].found = false;
		consonantFlags[0].valid = false;
		consonantFlags[0].changed = false;
		consonantFlags[0].locked = false;
		consonantFlags[0].cancelled = false;
		
		consonantFlags[1].ready = true;
		consonantFlags[1].active = false;
		consonantFlags[1].found = false;
		consonantFlags[1].valid = true;
		consonantFlags[1].changed = false;
		consonantFlags[1].locked = false;
		consonantFlags[1].cancelled = false;
		
		consonantFlags[2].ready = false;
		consonantFlags[2].active = false;
		consonantFlags[2].found = true;
		consonantFlags[2].valid = false;
		consonantFlags[2].changed = false;
		consonantFlags[2].locked = false;
		consonantFlags[2].cancelled = false;		
		
		consonantFlags[3].ready = true;
		consonantFlags[3].active = true;
		consonantFlags[3].found = false;
		consonantFlags[3].valid = false;
		consonantFlags[3].changed = false;
		consonantFlags[3].locked = true;
		consonantFlags[3].cancelled = true;
		
		consonantFlags[4].ready = true;
		consonantFlags[4].active = false;
		consonantFlags[4].found = false;
		consonantFlags[4].valid = false;
		consonantFlags[4].changed = false;
		consonantFlags[4].locked = false;
		consonantFlags[4].cancelled = false;
		
		consonantFlags[5].ready = false;
		consonantFlags[5].active = false;
		consonantFlags[5].found = false;
		consonantFlags[5].valid = true;
		consonantFlags[5].changed = true;
		consonantFlags[5].locked = true;
		consonantFlags[5].cancelled = false;
		
		consonantFlags[6].ready = true;
		consonantFlags[6].active = false;
		consonantFlags[6].found = false;
		consonantFlags[6].valid = false;
		consonantFlags[6].changed = false;
		consonantFlags[6].locked = true;
		consonantFlags[6].cancelled = true;
		
		consonantFlags[7].ready = false;
		consonantFlags[7].active = true;
		consonantFlags[7].found = false;
		consonantFlags[7].valid = false;
		consonantFlags[7].changed = false;
		consonantFlags[7].locked = true;
		consonantFlags[7].cancelled = false;
		
		consonantFlags[8].ready = false;
		consonantFlags[8].active = false;
		consonantFlags[8].found = false;
		consonantFlags[8].valid = false;
		consonantFlags[8].changed = false;
		consonantFlags[8].locked = true;
		consonantFlags[8].cancelled = true;
		
		consonantFlags[9].ready = false;
		consonantFlags[9].active = true;
		consonantFlags[9].found = false;
		consonantFlags[9].valid = false;
		consonantFlags[9].changed = false;
		consonantFlags[9].locked = true;
		consonantFlags[9].cancelled = false;
		
		consonantFlags[10].ready = false;
		consonantFlags[10].active = false;
		consonantFlags[10].found = false;
		consonantFlags[10].valid = true;
		consonantFlags[10].changed = true;
		consonantFlags[10].locked = true;
		consonantFlags[10].cancelled = false;
		
		consonantFlags[11].ready = false;
		consonantFlags[11].active = false;
		consonantFlags[11].found = false;
		consonantFlags[11].valid = false;
		consonantFlags[11].changed = false;
		consonantFlags[11].locked = false;
		consonantFlags[11].cancelled = false;

		consonantFlags[12].ready = false;
		consonantFlags[12].active = false;
		consonantFlags[12].found = false;
		consonantFlags[12].valid = false;
		consonantFlags[12].changed = true;
		consonantFlags[12].locked = true;
		consonantFlags[12].cancelled = false;

		consonantFlags[13].ready = false;
		consonantFlags[13].active = false;
		consonantFlags[13].found = false;
		consonantFlags[13].valid = false;
		consonantFlags[13].changed = true;
		consonantFlags[13].locked = true;
		consonantFlags[13].cancelled = true;

		consonantFlags[14].ready = false;
		consonantFlags[14].active = false;
		consonantFlags[14].found = true;
		consonantFlags[14].valid = false;
		consonantFlags[14].changed = false;
		consonantFlags[14].locked = false;
		consonantFlags[14].cancelled = false;

		consonantFlags[15].ready = true;
		consonantFlags[15].active = false;
		consonantFlags[15].found = false;
		consonantFlags[15].valid = false;
		consonantFlags[15].changed = false;
		consonantFlags[15].locked = false;
		consonantFlags[15].cancelled = false;

		consonantFlags[16].ready = false;
		consonantFlags[16].active = false;
		consonantFlags[16].found = false;
		consonantFlags[16].valid = false;
		consonantFlags[16].changed = false;
		consonantFlags[16].locked = true;
		consonantFlags[16].cancelled = false;
		
		consonantFlags[17].ready = false;
		consonantFlags[17].active = false;
		consonantFlags[17].found = false;
		consonantFlags[17].valid = false;
		consonantFlags[17].changed = false;
		consonantFlags[17].locked = true;
		consonantFlags[17].cancelled = false;
		
		consonantFlags[18].ready = false;
		consonantFlags[18].active = false;
		consonantFlags[18].found = false;
		consonantFlags[18].valid = false;
		consonantFlags[18].changed = false;
		consonantFlags[18].locked = true;
		consonantFlags[18].cancelled = true;
		
		consonantFlags[19].ready = true;
		consonantFlags[19].active = false;
		consonantFlags[19].found = true;
		consonantFlags[19].valid = false;
		consonantFlags[19].changed = false;
		consonantFlags[19].locked = false;
		consonantFlags[19].cancelled = false;
		
		consonantFlags[20].ready = true;
		consonantFlags[20].active = true;
		consonantFlags[20].found = false;
		consonantFlags[20].valid = false;
		consonantFlags[20].changed = false;
		consonantFlags[20].locked = true;
		consonantFlags[20].cancelled = false;
		
		consonantFlags[21].ready = true;
		consonantFlags[21].active = true;
		consonantFlags[21].found = false;
		consonantFlags[21].valid = false;
		consonantFlags[21].changed = false;
		consonantFlags[21].locked = true;
		consonantFlags[21].cancelled = true;
		
		consonantFlags[22].ready = false;
		consonantFlags[22].active = false;
		consonantFlags[22].found = false;
		consonantFlags[22].valid = true;
		consonantFlags[22].changed = false;
		consonantFlags[22].locked = true;
		consonantFlags[22].cancelled = false;
		
		consonantFlags[23].ready = false;
		consonantFlags[23].active = false;
		consonantFlags[23].found = false;
		consonantFlags[23].valid = true;
		consonantFlags[23].changed = false;
		consonantFlags[23].locked = true;
		consonantFlags[23].cancelled = true;
		
		consonantFlags[24].ready = true;
		consonantFlags[24].active = false;
		consonantFlags[24].found = false;
		consonantFlags[24].valid = false;
		consonantFlags[24].changed = false;
		consonantFlags[24].locked = true;
		consonantFlags[24].cancelled = false;
		
		consonantFlags[25].ready = false;
		consonantFlags[25].active = false;
		consonantFlags[25].found = false;
		consonantFlags[25].valid = false;
		consonantFlags[25].changed = false;
		consonantFlags[25].locked = true;
		consonantFlags[25].cancelled = false;
		
		consonantFlags[26].ready = false;
		consonantFlags[26].active = false;
		consonantFlags[26].found = false;
		consonantFlags[26].valid = false;
		consonantFlags[26].changed = false;
		consonantFlags[26].locked = false;
		consonantFlags[26].cancelled = false;
		
		consonantFlags[27].ready = false;
		consonantFlags[27].active = false;
		consonantFlags[27].found = false;
		consonantFlags[27].valid = false;
		consonantFlags[27].changed = false;
		consonantFlags[27].locked = false;
		consonantFlags[27].cancelled = false;

		consonantFlags[28].ready = false;
		consonantFlags[28].active = false;
		consonantFlags[28].found = false;
		consonantFlags[28].valid = true;
		consonantFlags[28].changed = false;
		consonantFlags[28].locked = false;
		consonantFlags[28].cancelled = false;
		
		consonantFlags[29].ready = false;
		consonantFlags[29].active = false;
		consonantFlags[29].found = false;
		consonantFlags[29].valid = true;
		consonantFlags[29].changed = false;
		consonantFlags[29].locked = false;
		consonantFlags[29].cancelled = false;
		
		consonantFlags[30].ready = true;
		consonantFlags[30].active = false;
		consonantFlags[30].found = false;
		consonantFlags[30].valid = false;
		consonantFlags[30].changed = false;
		consonantFlags[30].locked = true;
		consonantFlags[30].cancelled = false;
		
		consonantFlags[31].ready = false;
		consonantFlags[31].active = false;
		consonantFlags[31].found = false;
		consonantFlags[31].valid = false;
		consonantFlags[31].changed = false;
		consonantFlags[31].locked = false;
		consonantFlags[31].cancelled = false;
		
		consonantFlags[32].ready = true;
		consonantFlags[32].active = true;
		consonantFlags[32].found = false;
		consonantFlags[32].valid = false;
		consonantFlags[32].changed = false;
		consonantFlags[32].locked = true;
		consonantFlags[32].cancelled = false;
		
		consonantFlags[33].ready = true;
		consonantFlags[33].active = true;
		consonantFlags[33].found = true;
		consonantFlags[33].valid = false;
		consonantFlags[33].changed = false;
		consonantFlags[33].locked = false;
		consonantFlags[33].cancelled = false;
		
		consonantFlags[34].ready = false;
		consonantFlags[34].active = false;
		consonantFlags[34].found = false;
		consonantFlags[34].valid = false;
		consonantFlags[34].changed = false;
		consonantFlags[34].locked = false;
		consonantFlags[34].cancelled = false;
		
		consonantFlags[35].ready = false;
		consonantFlags[34].active = false;
		consonantFlags[34].found = false;
		consonantFlags[34].valid = false;
		consonantFlags[34].changed = false;
		consonantFlags[34].locked = false;
		consonantFlags[34].cancelled = false;
	}
}
