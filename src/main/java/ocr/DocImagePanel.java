/*
 * Shows a deskewed document image in a scroll pane and lets the user measure it by holding a key
 * and dragging marker lines over it. Key presses set the shared keyMode and modifier flags. A
 * mouse click takes the scroll pane's Graphics, and drags then draw lines on it and record their
 * positions, which the getters turn into distances. Mouse moves report the image pixel, or its
 * grey value, through ocrgui. With Alt, a drag on a path containing "_ks" passes the clicked pixel
 * to TemplateScanner, and Alt+W writes its data; a click must come before any arrow key, since
 * both need graphics.
 */
package ocr;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DocImagePanel extends JPanel {

    /**
     * Kept so binarizeImage can read the original file again from disk.
     */
    File imageFile = null;
    /**
     * The deskewed full-size image; grey values are read from it at unscaled coordinates.
     */
    BufferedImage image;
    /**
     * OI holds the full-size deskewed icon and stays fixed until the next open; CurrII is the icon
     * on screen, which scaling or binarizing replaces.
     */
    protected ImageIcon OI, CurrII;
    JScrollPane scrollPane = null;
    JLabel imageLabel = null;
    /**
     * Key code of the arrow or G key held down, or 0 when no mode is active.
     */
    private int keyMode = 0;
    /**
     * Read once in the constructor and used as the lengths of the drawn marker lines.
     */
    protected int JSP_Width = -1, JSP_Height = -1;
    /**
     * Reset to zero each time a new image is opened.
     */
    protected int PanelStartPixel_X = 0, PanelStartPixel_Y = 0;
    Graphics graphics = null;
    /**
     * Marker positions in scroll pane pixels, with -1 meaning not placed: X1/X2 are the left/right
     * lines, Y1/Y2 the upper/lower lines, Top/Bottom the Shift lines.
     */
    private int markX1 = -1, markX2 = -1;
    private int markY1 = -1, markY2 = -1;
    private int markTop = -1, markBottom = -1;
    private boolean shiftDown = false, ctrlDown = false, altDown = false;
    private boolean debugMode = false;
    /**
     * Divides view coordinates to get image pixels; it is set apart from scaleDocImage, so the
     * caller must keep it equal to the scale shown.
     */
    private float scaleFactor = 1.0f;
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
        scrollPane.setSize(this.innerPreferredSize());
        scrollPane.setAutoscrolls(true);
        scrollPane.setSize(ocrgui.ImagePanelWidth, ocrgui.PanelHt);
        scrollPane.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

        // Read after the sizes are set, so the lengths follow ocrgui's panel size.
        JSP_Width = scrollPane.getWidth();
        JSP_Height = scrollPane.getHeight() - 16;

        scrollPane.addMouseMotionListener(new DocImagePanelDragListener(this));
        scrollPane.addMouseMotionListener(new DocImagePanelMoveListener(this));
        scrollPane.addMouseListener(new DocImagePanelClickListener(this));
        scrollPane.addKeyListener(new DocImagePanelKeyPressListener(this));
        scrollPane.addKeyListener(new DocImagePanelKeyReleaseListener(this));

        add(scrollPane);

    }

    public void setDebug(boolean mode) {
        debugMode = mode;
    }

    /**
     * The scroll pane is sized to this panel's current size less its border insets.
     */
    public void resizePanel(int w, int h) {

        scrollPane.setSize(this.innerSize());
    }

    public void openImageFile(String filename) {
        try {
            imageFile = new File(filename);
            // On IOException, also raised for a file no image reader knows, the previous image,
            // icon and scroll origin are left unchanged.
            image = ImageUtils.performDeskew(ImageUtils.readImageFile(imageFile));

            OI = new ImageIcon(image);
            CurrII = OI;
            imageLabel.setIcon(OI);
            PanelStartPixel_X = 0;
            PanelStartPixel_Y = 0;
            ocrgui.RefreshUserInputValues();

        } catch (IOException exc) {
            errorMessage = "Error while deskewing image " + filename + "...";
            System.out.println(errorMessage);
            JOptionPane.showMessageDialog(this, errorMessage, "Image DeSkew Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Always scales from OI, so repeated calls don't compound: a 1000x800 image at 0.5 becomes
     * 500x400 whatever scale was shown before.
     */
    public void scaleDocImage(float scale) {
        Image currentImage = OI.getImage();
        Image scaledImage = currentImage.getScaledInstance((int) (currentImage.getWidth(null) * scale),
                (int) (currentImage.getHeight(null) * scale),
                Image.SCALE_SMOOTH);
        CurrII = new ImageIcon(scaledImage);
        imageLabel.setIcon(CurrII);
        scrollPane.validate();
        scrollPane.repaint();
        // Markers are in screen pixels of the old scale, so they are cleared and the getters
        // return 0 until lines are drawn again.
        markX1 = markX2 = -1;
        markY1 = markY2 = -1;
        markTop = markBottom = -1;

    }

    public void setScaleFactor(float factor) {
        scaleFactor = factor;
    }

    /**
     * Rereads and binarizes the file, not the deskewed image, then scales it; OI is untouched, so
     * a later scaleDocImage shows the deskewed image again. Without an open file nothing happens.
     */
    public void binarizeImage(int threshold, float scale) {
        try {
            if (imageFile == null) {
                return;
            }

            BufferedImage bImage = ImageUtils.readImageFile(imageFile);
            bImage = ImageUtils.binarize(bImage, threshold);
            Image scaledImage = bImage.getScaledInstance((int) (bImage.getWidth() * scale),
                    (int) (bImage.getHeight() * scale),
                    Image.SCALE_SMOOTH);
            CurrII = new ImageIcon(scaledImage);
            imageLabel.setIcon(CurrII);
            scrollPane.validate();
            scrollPane.repaint();

        } catch (IOException ex) {
            ex.printStackTrace();
            errorMessage = "Error while binarizing image " + imageFile + "...";
            JOptionPane.showMessageDialog(this, errorMessage, "Image Binarize Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    void handleMouseClicked(MouseEvent e) {
        scrollPane.requestFocusInWindow();
        // Marker lines are drawn straight onto this Graphics, and key presses set its colour, so
        // it must come from a mouse press first. The previous press's one is released.
        if (graphics != null) {
            graphics.dispose();
        }
        graphics = scrollPane.getGraphics();
    }

    void handleMouseDragged(MouseEvent e) {
        // With no mode active, a drag with Alt held does one recognition; altDown is cleared so
        // later drag events of the same gesture don't repeat it.
        if (keyMode == 0) {
            if (altDown) {
                altDown = false;
                recognizeKCharAt(e.getX(), e.getY());
            }
            return;
        }
        switch (keyMode) {
            case KeyEvent.VK_LEFT:
                // The old line is erased by repainting the area it lay on before the new one is
                // drawn at the pointer.
                if (markX1 != -1) {
                    scrollPane.paintImmediately(markX1, 1, markX1, JSP_Height);
                }
                markX1 = e.getX();
                graphics.drawLine(markX1, 1, markX1, JSP_Height);
                break;

            case KeyEvent.VK_RIGHT:
                if (markX2 != -1) {
                    scrollPane.paintImmediately(markX2, 1, markX2, JSP_Height);
                }
                markX2 = e.getX();
                graphics.drawLine(markX2, 1, markX2, JSP_Height);
                break;

            case KeyEvent.VK_UP:
                // Shift with Up or Down places the letter top or bottom line instead of the block
                // spacing lines.
                if (shiftDown) {
                    if (markTop != -1) {
                        scrollPane.paintImmediately(1, markTop, JSP_Width, 1);
                    }
                    markTop = e.getY();
                    graphics.drawLine(1, markTop, JSP_Width, markTop);
                    break;
                }
                if (markY1 != -1) {
                    scrollPane.paintImmediately(1, markY1, JSP_Width, 1);
                }
                markY1 = e.getY();
                graphics.drawLine(1, markY1, JSP_Width, markY1);
                break;

            case KeyEvent.VK_DOWN:
                if (shiftDown) {
                    if (markBottom != -1) {
                        scrollPane.paintImmediately(1, markBottom, JSP_Width, 1);
                    }
                    markBottom = e.getY();
                    graphics.drawLine(1, markBottom, JSP_Width, markBottom);
                    break;
                }
                if (markY2 != -1) {
                    scrollPane.paintImmediately(1, markY2, JSP_Width, 1);
                }
                markY2 = e.getY();
                graphics.drawLine(1, markY2, JSP_Width, markY2);
                break;

            default:
                break;
        }
    }

    /**
     * Maps the pointer to image pixels and shows either the position or, in G mode, the grey value
     * there.
     */
    final void showPixelValue(MouseEvent e) {
        int dx = 0, dy = 0, x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        String msg = null;

        if (CurrII == null) {
            return;
        }

        x1 = scrollPane.getHorizontalScrollBar().getValue();
        x2 = scrollPane.getHorizontalScrollBar().getModel().getExtent();
        y1 = scrollPane.getVerticalScrollBar().getValue();
        y2 = scrollPane.getVerticalScrollBar().getModel().getExtent();
        // the image is centered when it is smaller than the visible area
        if (x2 > CurrII.getImage().getWidth(null)) {
            dx = (CurrII.getImage().getWidth(null) - x2 - 1) / 2;
        }
        if (y2 > CurrII.getImage().getHeight(null)) {
            dy = (CurrII.getImage().getHeight(null) - y2 - 1) / 2;
        }
        // Dividing by scaleFactor turns shown pixels into pixels of the unscaled image; at scale
        // 2.0 a view offset of 300 is pixel 150.
        int x = (int) ((x1 + dx + e.getX()) / scaleFactor);
        int y = (int) ((y1 + dy + e.getY()) / scaleFactor);
        // The grey value is read from the deskewed image at the unscaled coordinates; off the
        // image only the position is shown.
        if (keyMode == KeyEvent.VK_G && x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
            msg = String.format("Grey Value at %d, %d is %d",
                    x, y,
                    ImageUtils.rgbToGrayScale(image.getRGB(x, y)));
        } else {
            msg = String.format("   X = %d Y = %d",
                    x, y);
        }

        ocrgui.displayGreyValue(msg);

    }

    /**
     * Any key other than an arrow or G sets keyMode to 0, modifiers included, so Shift must be
     * pressed before the arrow. Colours: pink for vertical lines, green for Shift top/bottom
     * lines, blue for spacing lines.
     */
    void handleKeyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        switch (keyCode) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_G:
                keyMode = keyCode;
                break;

            case KeyEvent.VK_SHIFT:
                keyMode = 0;
                shiftDown = true;
                break;

            case KeyEvent.VK_CONTROL:
                keyMode = 0;
                ctrlDown = true;
                break;

            case KeyEvent.VK_ALT:
                keyMode = 0;
                altDown = true;
                break;

            default:
                keyMode = 0;
                break;
        }
        switch (keyMode) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
                graphics.setColor(Color.PINK);
                break;
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                if (shiftDown) {
                    graphics.setColor(Color.GREEN);
                } else {
                    graphics.setColor(Color.BLUE);
                }
                break;

            default:
                break;
        }
        // Consuming keeps the keys from reaching the scroll pane's own key bindings, so arrows
        // don't also scroll it.
        if (ctrlDown && (keyCode == KeyEvent.VK_O)) {
            // Ctrl+O is left unconsumed
        } else {
            e.consume();
        }

    }

    void handleKeyReleased(KeyEvent e) {
        // Any release ends the mode, so lines are drawn only while the key is held down.
        keyMode = 0;
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = false;
        } else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            ctrlDown = false;
        } else if (e.getKeyCode() == KeyEvent.VK_ALT) {
            altDown = false;
        } else if ((e.getKeyCode() == KeyEvent.VK_W && altDown)) {
            writeKCharData();
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    private Dimension innerPreferredSize() {
        Dimension dim = new Dimension();
        Insets insets = this.getInsets();

        dim.width = this.getPreferredSize().width - insets.left - insets.right;
        dim.height = this.getPreferredSize().height - insets.top - insets.bottom;

        return dim;
    }

    private Dimension innerSize() {
        Dimension dim = new Dimension();
        Insets insets = this.getInsets();

        dim.width = this.getSize().width - insets.left - insets.right;
        dim.height = this.getSize().height - insets.top - insets.bottom;

        return dim;
    }

    /**
     * Distance in view pixels, not divided by scaleFactor, and 0 until both lines are placed;
     * lines at 120 and 80 give 40.
     */
    public int getUserHSpaceBetwTextBlk() {
        if (markX1 != -1 && markX2 != -1) {
            return Math.max(Math.abs(markX1 - markX2), 0);
        } else {
            return 0;
        }
    }

    public int getUserVSpaceBetwTextBlk() {
        if (markY1 != -1 && markY2 != -1) {
            return Math.max(Math.abs(markY1 - markY2), 0);
        } else {
            return 0;
        }
    }

    public int getUserLetterheight() {
        if (markTop != -1 && markBottom != -1) {
            return Math.max(Math.abs(markTop - markBottom), 0);
        } else {
            return 0;
        }
    }

    /**
     * Works only for paths containing "_ks"; it uses the same view-to-image mapping as
     * showPixelValue and on failure shows ocrgui.statusMessage.
     */
    private void recognizeKCharAt(int x, int y) {
        int dx = 0, dy = 0, x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        int targetPixelx = -1, targetPixely = -1;

        if (ocrgui.ImageFilePath.indexOf("_ks") == -1) {
            return;
        }
        x1 = scrollPane.getHorizontalScrollBar().getValue();
        x2 = scrollPane.getHorizontalScrollBar().getModel().getExtent();
        y1 = scrollPane.getVerticalScrollBar().getValue();
        y2 = scrollPane.getVerticalScrollBar().getModel().getExtent();
        if (x2 > CurrII.getImage().getWidth(null)) {
            dx = (CurrII.getImage().getWidth(null) - x2 - 1) / 2;
        }
        if (y2 > CurrII.getImage().getHeight(null)) {
            dy = (CurrII.getImage().getHeight(null) - y2 - 1) / 2;
        }

        targetPixelx = (int) ((x1 + dx + x) / scaleFactor);
        targetPixely = (int) ((y1 + dy + y) / scaleFactor);

        boolean rc = TemplateScanner.UserClicksToRecognizeKChar(ocrgui.ImageFilePath, this, targetPixelx, targetPixely);
        if (!rc) {
            JOptionPane.showMessageDialog(this, ocrgui.statusMessage, "File Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes only for paths containing "_ks"; on failure it shows PassMsg, otherwise a finish
     * notice.
     */
    private void writeKCharData() {
        boolean rc;
        if (ocrgui.ImageFilePath == null) {
            return;
        }
        if (ocrgui.ImageFilePath.indexOf("_ks") == -1) {
            return;
        }

        rc = TemplateScanner.WriteKCharDataToFile(this, ocrgui.ImageFilePath);
        if (!rc) {
            JOptionPane.showMessageDialog(this, PassMsg, "File Error", JOptionPane.ERROR_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(this, "Finished writing to OCR output file", "OCR Filer", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void initLayout() {

        // The 4-pixel border is why the layout gaps are 392x452: the 400x460 preferred size less 4
        // on each side.
        this.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 255), 4));
        this.setAutoscrolls(true);
        this.setMinimumSize(new java.awt.Dimension(10, 15));
        this.setPreferredSize(new java.awt.Dimension(400, 460));

        // Preferred and minimum sizes set here are later replaced by the constructor's ocrgui
        // sizes.
        GroupLayout jPanel3Layout = new GroupLayout(this);
        this.setLayout(jPanel3Layout);

        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 392, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 452, Short.MAX_VALUE)
        );

    }

}
