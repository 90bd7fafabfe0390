package ocr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Shows the deskewed document image in a scroll pane. The user measures spacing by holding an
 * arrow key while moving the mouse, which draws guide lines; Alt triggers recognition of a single
 * clicked character.
 */
public class DocImagePanel extends javax.swing.JPanel {

    File imageFile = null;
    BufferedImage image;
    /**
     * OI holds the deskewed image at its original size. CurrII is what is shown, scaled or
     * binarized.
     */
    protected javax.swing.ImageIcon OI;
    protected javax.swing.ImageIcon CurrII;
    
    /**
     * A scroll pane for smooth scrolling the image
     */
    JScrollPane scrollPane = null;
    JLabel imageLabel = null;
    //Which kind of line is drawn?
    private int pressedKey = 0;
    //Width and height of the scroll pane
    protected int JSP_Width = -1;
    protected int JSP_Height = -1;
    //x,y-coordinates of topleft corner of this panel
    protected int PanelStartPixel_X = 0;
    protected int PanelStartPixel_Y = 0;
    /**
     * Once start drawing, a graphics object is returned for later drawing.
     */
    Graphics graphics = null;

    /**
     * -1 means the line has not been placed yet. The getters return 0 until both lines of a pair
     * exist.
     */
    private int vLine1X = -1;//vLine1 is vertical lines, x-coordinate
    private int vLine2X = -1;
    private int hLine1Y = -1;//hLine1 is horizontal lines, y-coordinate
    private int hLine2Y = -1;
    private int letterLine1Y = -1;
    private int letterLine2Y = -1;
    private boolean shiftDown = false;
    private boolean ctrlDown = false;
    private boolean altDown = false;
    private boolean debugMode = false;
    
    /**
     * Divides view coordinates to get image pixels. scaleDocImage does not set it, so callers must
     * keep it equal to the zoom they applied.
     */
    private float scaleFactor = 1;//Default factor is to see image unchanged
    
    private String errorMessage = null;
    protected String PassMsg = null;

	public DocImagePanel() {
        
        initLayout();
        this.setSize(ocrgui.ImagePanelWidth, ocrgui.PanelHt);
        
        this.setPreferredSize(new Dimension(ocrgui.ImagePanelWidth, ocrgui.PanelHt));
        this.setVisible(true);
        OI = null;
        CurrII = null;
        imageLabel = new JLabel(OI);
        scrollPane = new JScrollPane(imageLabel);
        scrollPane.setSize(getPreferredViewportSize());
        scrollPane.setAutoscrolls(true);
        scrollPane.setSize(ocrgui.ImagePanelWidth, ocrgui.PanelHt);
        scrollPane.setCursor(new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR));
        JSP_Width = scrollPane.getWidth();
        JSP_Height = scrollPane.getHeight() - 16;
        // Listeners sit on the scroll pane, so event coordinates are relative to the viewport; the
        // pixel readout adds the scroll offsets.
        scrollPane.addMouseListener(new PanelMouseListener(this));
        scrollPane.addMouseMotionListener(new PanelMouseMotionListener(this));
        scrollPane.addMouseListener(new PanelMouseClickListener(this));
        scrollPane.addKeyListener(new PanelKeyPressListener(this));
        scrollPane.addKeyListener(new PanelKeyReleaseListener(this));
        this.add(scrollPane);
        }

	/**
	 * Set the debug flag
	 *
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		this.debugMode = debug;
	}
        
        public void resizePanel(int width, int height) {
       
                    scrollPane.setSize(getViewportSize());
        } 

	/**
	 * Opens the image file
	 *
	 * @param filePath
	 */
	public void openImageFile(String filePath) {

		try {
			this.imageFile = new File(filePath);
			image = ImageUtils.performDeskew(ImageIO.read(imageFile));    
			//deskew image
                        OI = new ImageIcon(image);     
                        CurrII = OI;
			imageLabel.setIcon(OI);
	        // The scroll origin is reset for the new image.
	        PanelStartPixel_X = 0;
	        PanelStartPixel_Y = 0;
			ocrgui.RefreshUserInputValues();
		} catch (IOException ex) {
			errorMessage = "Error while deskewing image " + filePath + "...";
			System.out.println(errorMessage);
			JOptionPane.showMessageDialog(this, errorMessage, "Image DeSkew Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
        
	/**
	 * Always scales from OI, never CurrII, so repeated zooms don't compound: 0.5 on an 800x600
	 * image gives 400x300. Guide lines are cleared because their positions no longer match.
	 */
	public void scaleDocImage(float scaleFactor) {
	/** 
         * Load a new image with specified factor.
         * @param scaleFactor
         */
		Image img = OI.getImage();
		Image toolkitImage = img.getScaledInstance((int)(img.getWidth(null) * scaleFactor),
				(int)(img.getHeight(null) * scaleFactor), Image.SCALE_SMOOTH);
		CurrII = new ImageIcon(toolkitImage);
		imageLabel.setIcon(CurrII);
		scrollPane.validate();
		scrollPane.repaint();

		// Resetting all line variables
		vLine1X = -1;
		vLine2X = -1;
		hLine1Y = -1;
                hLine2Y = -1;
                letterLine1Y = -1;
                letterLine2Y = -1;
	}

	/**
	 * Setting the zoom factor
	 * 
	 * @param sf
	 *            Value of 1 means not to change the image
	 */
	public void setScaleFactor(float sf) {
		scaleFactor = sf;
	}

	/**
	 * Convert to black & white image.
	 * 
	 * @param threshold
	 * @param f
	 */
	public void binarizeImage(int threshold, float f) {
		try {
			// Does nothing until an image file has been opened.
			if (imageFile == null) {
				return;
			}

                        BufferedImage bw = ImageUtils.binarize(ImageUtils.readImageFile(imageFile), threshold);
			Image toolkitImage = bw.getScaledInstance((int) (bw.getWidth() * f), (int) (bw.getHeight() * f),
                                Image.SCALE_SMOOTH);

			CurrII= new ImageIcon(toolkitImage);
			imageLabel.setIcon(CurrII);
			scrollPane.validate();
			scrollPane.repaint();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Focus goes to the scroll pane so its key listeners receive the arrow keys. Lines are drawn
	 * straight onto the pane's graphics and vanish on its next repaint.
	 */
	private void beginDrawing(MouseEvent e) {
    scrollPane.requestFocusInWindow();
    graphics = scrollPane.getGraphics();
	}

	/**
	 * The PINK vertical separator lines that help user-image interaction.
	 * Intended for user to move mouse onto image and press an arrow key. The
	 * vertical lines are used to measure line widths of characters.
	 *
	 * @param e
	 */
	private void drawGuideLines(MouseEvent e) {

      // With Alt held, recognition runs and altDown is cleared, so one Alt press recognizes only
      // one position.
      if (pressedKey == 0) {//any key pressed except VK arrow-keys
          if (altDown) {
              altDown = false;
              recognizeClickedChar(e.getX(), e.getY());
          }
          return;
      }
      switch (pressedKey) {
          case KeyEvent.VK_LEFT:
          { //x-coordinate of left vertical line of the segment
              // Repaints over the previous line position to erase it before the new line is drawn.
              if (vLine1X != -1) {
                  scrollPane.paintImmediately((int) vLine1X, (int) 1,
                      (int) vLine1X, (int) JSP_Height);
              }
              vLine1X = e.getX();
              graphics.drawLine(vLine1X, 1, vLine1X, JSP_Height);
              break;
          }
          case KeyEvent.VK_RIGHT:
          { //x-coordinate of right vertical line of the segment
              if (vLine2X != -1) {
                  scrollPane.paintImmediately((int) vLine2X, (int) 1, 
                              (int) vLine2X, (int) JSP_Height);
              }
              vLine2X = e.getX();
              graphics.drawLine(vLine2X, 1, vLine2X, JSP_Height);
              break;
          }
          case KeyEvent.VK_UP:
          {
              // Shift selects the letter-height pair (green) instead of the block-spacing pair
              // (blue); handleKeyPress sets the colour.
              if (shiftDown) { //y-coord of top line of line containing a word
                  if (letterLine1Y != -1) scrollPane.paintImmediately(
                          1, (int) letterLine1Y, JSP_Width, (int) 1);
                  letterLine1Y = e.getY();
                  graphics.drawLine(1, letterLine1Y, JSP_Width, letterLine1Y);
              }
              else //y-coord of top line of line containing a block of text
              {
                  if (hLine1Y != -1) scrollPane.paintImmediately(
                          1, (int) hLine1Y, JSP_Width, (int) 1);
                  hLine1Y = e.getY();
                  graphics.drawLine(1, hLine1Y, JSP_Width, hLine1Y);
              }
              break;
          }
          case KeyEvent.VK_DOWN:
          {
              if (shiftDown)//y-coord of bottom line containing a word
                  {
                  if (letterLine2Y != -1) scrollPane.paintImmediately(
                          (int) 1, (int) letterLine2Y, JSP_Width, (int) 1);
                  letterLine2Y = e.getY();
                  graphics.drawLine(1, letterLine2Y, JSP_Width, letterLine2Y);
              }
              else //y-coord of bottom line of seg containing a block of text
              {
                  if (hLine2Y != -1) scrollPane.paintImmediately(
                          (int) 1, (int) hLine2Y, JSP_Width, (int) 1);
                  hLine2Y = e.getY();
                  graphics.drawLine(1, hLine2Y, JSP_Width, hLine2Y);
              }
              break;
          }
          default:
              break;
      }
}

	/**
	 * Shows the x,y position of pixels in status bar
	 *
	 * @param ev
	 */
	final void showPixelInfo(MouseEvent ev) {
		
		// No image is shown yet.
		if(CurrII == null)
			return;
		
		int x1 = scrollPane.getHorizontalScrollBar().getValue();
		int x2 = scrollPane.getHorizontalScrollBar().getModel().getExtent();
		int y1 = scrollPane.getVerticalScrollBar().getValue();
		int y2 = scrollPane.getVerticalScrollBar().getModel().getExtent();
		int horizontaloffset = 0;
		int verticaloffset = 0;

		//Image is smaller than the viewer
		if(x2 > CurrII.getImage().getWidth(null)) {
			horizontaloffset = (CurrII.getImage().getWidth(null) - x2 - 1)/2;
		}
		if(y2 > CurrII.getImage().getHeight(null)) {
			verticaloffset = (CurrII.getImage().getHeight(null) - y2 - 1)/2;
		}
		
		
		// Example: scroll value 100, mouse x 50 and scale 2 give image pixel 75.
		int x = (int) ((x1 + horizontaloffset + (int) (ev.getX())) / scaleFactor);
		int y = (int) ((y1 + verticaloffset +(int) (ev.getY())) / scaleFactor);

		String msg = null;
		// Holding G reads from image, the unscaled deskewed picture, so x and y must lie within
		// its pixel bounds.
		if (pressedKey == KeyEvent.VK_G) {//press G to show the grey value
			msg = String.format("Grey Value at %d, %d is %d", x, y, ImageUtils.rgbToGrayScale(image.getRGB(x, y)));
		} else {
		msg=String.format("   X = %d Y = %d", x, y);
          }
		ocrgui.displayGreyValue(msg);
	}

	/**
	 * Modifier keys clear pressedKey, so holding Shift alone draws nothing. The arrow keys set the
	 * pen colour before the mouse moves, which requires graphics from beginDrawing.
	 */
	private void handleKeyPress(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_SHIFT:
                        pressedKey = 0;
                        shiftDown = true;
                        break;
                    case KeyEvent.VK_CONTROL:
                        pressedKey = 0;
                        ctrlDown = true;
                        break;
                    case KeyEvent.VK_ALT:
                        pressedKey = 0;
                        altDown = true;
                        break;
                    case KeyEvent.VK_LEFT:
                        pressedKey = KeyEvent.VK_LEFT;
                        graphics.setColor(Color.PINK);
                        break;
                    case KeyEvent.VK_RIGHT:
                        pressedKey = KeyEvent.VK_RIGHT;
                        graphics.setColor(Color.PINK);
                        break;
                    case KeyEvent.VK_UP:
                        pressedKey = KeyEvent.VK_UP;
                        if (shiftDown)graphics.setColor(Color.GREEN);
                        else graphics.setColor(Color.BLUE);
                        break;
                    
                    case KeyEvent.VK_DOWN:
                        pressedKey = KeyEvent.VK_DOWN;
                        if (shiftDown)graphics.setColor(Color.GREEN);
                        else graphics.setColor(Color.BLUE);
                        break;
                        
                    case KeyEvent.VK_G:
                        pressedKey = KeyEvent.VK_G;
                        break;
                    default:
                        pressedKey = 0;
                        break;
                }
	}

	private void handleKeyRelease(KeyEvent e) {
		// Releasing any key ends the current drawing mode.
		pressedKey = 0;
		if (e.getKeyCode() == KeyEvent.VK_SHIFT)shiftDown = false;
		else if (e.getKeyCode() == KeyEvent.VK_CONTROL)ctrlDown = false;
		else if (e.getKeyCode() == KeyEvent.VK_ALT)altDown = false;
	}

	/**
	 * The main drawing method. Draws image on the ImageFrame
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	/**
	 * Get the ideal viewport size
	 *
	 *
	 * @return ideal viewport size
	 */
	private Dimension getPreferredViewportSize() {
		Dimension size = new Dimension();
		Insets insets = getInsets();
		//alter the widths to account for the border, if there is one
		size.width = getPreferredSize().width - insets.left - insets.right;
		size.height = getPreferredSize().height - insets.top - insets.bottom;
		return size;
	}
    
        private Dimension getViewportSize() {
		Dimension size = new Dimension();
		Insets insets = getInsets();
		//alter the widths to account for the border, if there is one
		size.width = getSize().width - insets.left - insets.right;
		size.height = getSize().height - insets.top - insets.bottom;
		return size;
	}
    
	/**
	 * The distance is in view pixels and is not divided by scaleFactor: lines at 40 and 95 give
	 * 55.
	 */
	public int getUserHSpaceBetwTextBlk() {
		if (vLine1X == -1 || vLine2X == -1) {
			return 0;
		}
	return (Math.max(Math.abs(vLine1X - vLine2X),0));
	}

	public int getUserVSpaceBetwTextBlk() {
		if (hLine1Y == -1 || hLine2Y == -1) return 0;
		return (Math.max(Math.abs(hLine1Y - hLine2Y),0));
	}
        
	public int getUserLetterheight() {
          if (letterLine1Y == -1 || letterLine2Y == -1) return 0;
          return (Math.max(Math.abs(letterLine1Y - letterLine2Y),0));
	}

	/**
	 * Recognize any letter/image segment pointed by mouse. Interactive.
	 *
	 * @param mouseX
	 * @param mouseY
	 */
	private void recognizeClickedChar(int mouseX, int mouseY) {

                // Click recognition only runs for image paths containing "_ks"; for other paths
                // the click is ignored.
                if(ocrgui.ImageFilePath.indexOf("_ks") == -1)return;
              
		int x1 = scrollPane.getHorizontalScrollBar().getValue();
		int x2 = scrollPane.getHorizontalScrollBar().getModel().getExtent();
		int y1 = scrollPane.getVerticalScrollBar().getValue();
		int y2 = scrollPane.getVerticalScrollBar().getModel().getExtent();
		int horizontaloffset = 0;
		int verticaloffset = 0;

		//Image is smaller than the viewer
		if(x2 > CurrII.getImage().getWidth(null)) {
			horizontaloffset = (CurrII.getImage().getWidth(null) - x2 - 1)/2;
		}
		if(y2 > CurrII.getImage().getHeight(null)) {
			verticaloffset = (CurrII.getImage().getHeight(null) - y2 - 1)/2;
		}
		
		// Uses the same view-to-image mapping as showPixelInfo.
		int x = (int) ((x1 + horizontaloffset + (int) (mouseX)) / scaleFactor);
		int y = (int) ((y1 + verticaloffset +(int) (mouseY)) / scaleFactor);

		// A false result shows ocrgui.fileErrorMessage in an error dialog.
		if (!TemplateScanner.UserClicksToRecognizeKChar(ocrgui.ImageFilePath, this, x, y)) {
			JOptionPane.showMessageDialog(this, ocrgui.fileErrorMessage, "File Error",JOptionPane.ERROR_MESSAGE);
		}
	}

    private void initLayout() {

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 255), 4));

        setAutoscrolls(true);
        setMinimumSize(new java.awt.Dimension(10, 15));
        // The constructor replaces this preferred size with the ocrgui panel dimensions.
        setPreferredSize(new java.awt.Dimension(400, 460));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 392, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 452, Short.MAX_VALUE)
        );
    }
        
}
