package ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening, measuring, binarizing and running OCR on a rendered page, through the window's own controls. */
public class OcrguiPageTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /** A rendered Kannada page, turned by two degrees. */
    static File page(String name) throws Exception {
        BufferedImage flat = TestPages.render(TestPages.TEXT, 40f);
        BufferedImage turned = new BufferedImage(flat.getWidth(), flat.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = turned.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, flat.getWidth(), flat.getHeight());
        g.rotate(Math.toRadians(2), flat.getWidth() / 2.0, flat.getHeight() / 2.0);
        g.drawImage(flat, 0, 0, null);
        g.dispose();
        return TestPages.write(dir.newFolder(), name, turned);
    }

    /** File > Load Image File, answered in the chooser. */
    static JFileChooser load(ocrgui w, File page) throws Exception {
        Gui.fire(Gui.menuItem(w, "File", "Load Image File"));
        JFileChooser chooser = Gui.chooser();
        Gui.onEdt(() -> {
            chooser.setSelectedFile(page);
            chooser.approveSelection();
        });
        Gui.waitFor(() -> page.getAbsolutePath().equals(ocrgui.ImageFilePath) ? page : null);
        return chooser;
    }

    static AbstractButton button(ocrgui w, String text) {
        return Gui.find(w, AbstractButton.class, b -> b.getText() != null && b.getText().contains(text));
    }

    /** Zoom spinner, then the Zoom button. */
    static void zoom(ocrgui w, Object scale) throws Exception {
        Gui.onEdt(() -> Gui.described(w, JSpinner.class, "Enter factor").setValue(scale));
        Gui.fire(button(w, "Zoom"));
    }

    static void key(JScrollPane pane, int id, int code) {
        KeyEvent e = new KeyEvent(pane, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : pane.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) {
                l.keyPressed(e);
            } else {
                l.keyReleased(e);
            }
        }
    }

    static void mouse(JScrollPane pane, int id, int x, int y) {
        MouseEvent e = new MouseEvent(pane, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
        for (MouseMotionListener l : pane.getMouseMotionListeners()) {
            if (id == MouseEvent.MOUSE_DRAGGED) {
                l.mouseDragged(e);
            } else {
                l.mouseMoved(e);
            }
        }
    }

    /** Holds the key (after Shift, if given) and drags to (x, y). */
    static void drag(JScrollPane pane, boolean shift, int code, int x, int y) {
        if (shift) {
            key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT);
        }
        key(pane, KeyEvent.KEY_PRESSED, code);
        mouse(pane, MouseEvent.MOUSE_DRAGGED, x, y);
        key(pane, KeyEvent.KEY_RELEASED, code);
        if (shift) {
            key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT);
        }
    }

    static int[] pixels(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    public void loadImageOpensThePageDeskewedResetsTheFieldsUnlessKeptAndStartsThereNextTime() throws Exception {
        ocrgui w = Gui.start();
        File page = page("page.png");
        JFormattedTextField height = Gui.described(w, JFormattedTextField.class, "Enter Body Height");
        JCheckBox keep = Gui.described(w, JCheckBox.class, "Check this BOX");
        Gui.onEdt(() -> {
            height.setValue(20);
            keep.setSelected(false);
        });
        JFileChooser chooser = load(w, page);
        assertTrue(chooser.getFileFilter().accept(page.getParentFile()));
        assertTrue(chooser.getFileFilter().accept(page));
        assertFalse(chooser.getFileFilter().accept(new File(page.getParentFile(), "page.txt")));
        BufferedImage raw = ImageIO.read(page);
        assertFalse(Arrays.equals(pixels(raw), pixels(w.di_pane.image)));
        assertArrayEquals(pixels(ImageUtils.performDeskew(raw)), pixels(w.di_pane.image));
        assertEquals("", height.getText());

        Gui.onEdt(() -> {
            height.setValue(20);
            keep.setSelected(true);
        });
        load(w, page);
        assertEquals("20", height.getText());
        Gui.fire(Gui.menuItem(w, "File", "Load Image File"));
        JFileChooser next = Gui.chooser();
        assertEquals(page.getParentFile(), next.getCurrentDirectory());
        Gui.onEdt(next::cancelSelection);
    }

    @Test
    public void zoomShowsThePageAtTheSpinnersScale() throws Exception {
        ocrgui w = Gui.start();
        load(w, page("page.png"));
        JSpinner spinner = Gui.described(w, JSpinner.class, "Enter factor");
        Object up = spinner.getNextValue();
        zoom(w, up);
        Gui.waitFor(() -> w.di_pane.CurrII != w.di_pane.OI ? w : null);
        assertEquals((int) (w.di_pane.image.getWidth() * Float.valueOf(up.toString())), w.di_pane.CurrII.getIconWidth());
    }

    @Test
    public void measuringFillsLetterHeightAndSpacesDividedByTheZoom() throws Exception {
        ocrgui w = Gui.start();
        load(w, page("page.png"));
        zoom(w, 2.0f);
        JScrollPane pane = w.di_pane.scrollPane;
        Gui.onEdt(() -> {
            for (MouseListener l : pane.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 200, 1, false, MouseEvent.BUTTON1));
            }
            drag(pane, true, KeyEvent.VK_UP, 200, 100);
            drag(pane, true, KeyEvent.VK_DOWN, 200, 140);
            drag(pane, false, KeyEvent.VK_LEFT, 50, 200);
            drag(pane, false, KeyEvent.VK_RIGHT, 130, 200);
            drag(pane, false, KeyEvent.VK_UP, 200, 60);
            drag(pane, false, KeyEvent.VK_DOWN, 200, 160);
        });
        Gui.fire(button(w, "Body Height"));
        Gui.fire(button(w, "Horizontal Space"));
        Gui.fire(button(w, "Vertical Space"));
        Gui.onEdt(() -> { });
        assertEquals(20, Gui.described(w, JFormattedTextField.class, "Enter Body Height").getValue());
        assertEquals(40, Gui.described(w, JFormattedTextField.class, "Minimum number of white pixels between Left").getValue());
        assertEquals(50, Gui.described(w, JFormattedTextField.class, "Minimum number of white pixels between Upper").getValue());
    }

    @Test
    public void movingTheMouseShowsThePositionAndWithGTheGreyValue() throws Exception {
        ocrgui w = Gui.start();
        load(w, page("page.png"));
        JScrollPane pane = w.di_pane.scrollPane;
        Gui.onEdt(() -> mouse(pane, MouseEvent.MOUSE_MOVED, 150, 110));
        JLabel label = Gui.find(w, JLabel.class, l -> "   X = 150 Y = 110".equals(l.getText()));
        assertTrue(label.isShowing());
        Gui.onEdt(() -> {
            key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_G);
            mouse(pane, MouseEvent.MOUSE_MOVED, 150, 110);
            key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_G);
        });
        assertEquals("Grey Value at 150, 110 is " + ImageUtils.rgbToGrayScale(w.di_pane.image.getRGB(150, 110)), label.getText());
        // the whole readout shows: its text's own width fits the part of the label the window shows
        int[] widths = new int[2];
        Gui.onEdt(() -> {
            widths[0] = label.getUI().getPreferredSize(label).width;
            widths[1] = label.getVisibleRect().width;
        });
        assertTrue(Arrays.toString(widths), widths[0] <= widths[1]);

        // zoomed out, the page sits in the middle of the pane: over the margin only the position shows
        zoom(w, 0.2f);
        Gui.waitFor(() -> w.di_pane.CurrII != w.di_pane.OI ? w : null);
        Gui.onEdt(() -> {
            key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_G);
            mouse(pane, MouseEvent.MOUSE_MOVED, 5, 5);
            key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_G);
        });
        assertTrue(label.getText(), label.getText().startsWith("   X = -"));
    }

    @Test
    public void loadingAFileThatIsNoImageSaysSo() throws Exception {
        ocrgui w = Gui.start();
        File bad = new File(dir.newFolder(), "bad.png");
        Files.write(bad.toPath(), "not an image".getBytes());
        load(w, bad);
        assertEquals("Error while deskewing image " + bad + "...", Gui.answer("Image DeSkew Error", "OK"));
    }

    @Test
    public void binarizeShowsTheBlackAndWhitePage() throws Exception {
        ocrgui w = Gui.start();
        load(w, page("page.png"));
        Gui.onEdt(() -> Gui.described(w, JSpinner.class, "Enter WHITE threshold").setValue(200));
        Gui.fire(button(w, "Binarize"));
        Gui.waitFor(() -> w.di_pane.CurrII != w.di_pane.OI ? w : null);
        BufferedImage shown = new BufferedImage(w.di_pane.CurrII.getIconWidth(), w.di_pane.CurrII.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        shown.createGraphics().drawImage(w.di_pane.CurrII.getImage(), 0, 0, null);
        int black = 0;
        for (int p : pixels(shown)) {
            assertTrue(Integer.toHexString(p), p == 0xFF000000 || p == 0xFFFFFFFF);
            black += p == 0xFF000000 ? 1 : 0;
        }
        assertTrue(black > 1000);
    }

    @Test
    public void runOcrChecksItsInputBeforeItStartsTheEngine() throws Exception {
        ocrgui w = Gui.start();
        AbstractButton run = button(w, "Run OCR");
        JFormattedTextField height = Gui.described(w, JFormattedTextField.class, "Enter Body Height");
        JSpinner white = Gui.described(w, JSpinner.class, "Enter WHITE threshold");
        File page = page("page.png");
        ocrgui.ImageFilePath = null;
        Gui.fire(run);
        assertEquals("Please select an image file to digitize.", Gui.answer("Image File Open Error", "OK"));
        ocrgui.ImageFilePath = new File(page.getParentFile(), "page_ks.png").getPath();
        Gui.fire(Gui.menuItem(w, "File", "Run OCR"));
        assertTrue(Gui.answer("Invalid Image File", "OK").contains("binary image generated by KanScan"));

        ocrgui.ImageFilePath = page.getPath();
        String editor = Gui.setParameters(w, null, "/bin/vi").split(" \\| ")[1];
        Gui.fire(run);
        assertTrue(Gui.answer("IE not found", "OK").startsWith("OCR Editor application path not found."));
        Gui.setParameters(w, null, editor);

        Gui.onEdt(() -> height.setValue(14));
        Gui.fire(run);
        assertTrue(Gui.answer("Low Resolution", "OK").startsWith("Letter Height is less than 15 pixels."));
        Gui.onEdt(() -> height.setValue(45));
        Gui.fire(run);
        assertEquals("Image resolution is very high. Cannot digitize image.", Gui.answer("High Resolution", "OK"));

        Gui.onEdt(() -> {
            height.setValue(30);
            white.setValue(115);
        });
        Gui.fire(run);
        assertTrue(Gui.answer("White Threshold Value Error", "OK").startsWith("White Threshold value is too low or too high."));
        Gui.onEdt(() -> white.setValue(235));
        Gui.fire(run);
        assertTrue(Gui.answer("White Threshold Value Error", "OK").startsWith("White Threshold value is too low or too high."));
        Gui.onEdt(() -> white.setValue(0));
    }

    @Test
    public void runOcrRunsTheEngineJarOnThePageAndOpensItsTextInTheEditor() throws Exception {
        ocrgui w = Gui.start();
        File page = TestPages.write(new File(dir.newFolder(), "my pages"), "page.png", TestPages.render(TestPages.TEXT, 40f));
        File opened = dir.newFolder();
        load(w, page);
        Gui.setParameters(w, null, "/bin/cp -t " + opened.getAbsolutePath());
        Gui.onEdt(() -> {
            Gui.described(w, JFormattedTextField.class, "Enter Body Height").setValue(30);
            Gui.described(w, JSpinner.class, "Enter WHITE threshold").setValue(0);
        });
        // run from the classes folder ocrgui keeps its default engine path; from the jar it is the jar's folder
        Field jar = ocrgui.class.getDeclaredField("ocrJarPath");
        jar.setAccessible(true);
        jar.set(null, new File("target/ocr.jar").getAbsolutePath());
        AbstractButton run = button(w, "Run OCR");
        Gui.fire(run);
        long end = System.currentTimeMillis() + Gui.WAIT_MS;
        while (!"Please Wait...".equals(run.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Please Wait...", run.getText());
        Gui.waitFor(() -> "Run OCR".equals(run.getText()) ? run : null);

        File out = new File(page.getParentFile(), "ocrout");
        assertTrue(new File(out, "page_ks.png").isFile());
        assertTrue(new File(out, "page_kchars.dat").isFile());
        String text = new String(Files.readAllBytes(new File(out, "page_ocr.txt").toPath()), "UTF-16");
        assertTrue(text, text.contains("Text Block 1") && text.contains("You do not have a valid license"));
        File copy = new File(opened, "page_ocr.txt");
        Gui.waitFor(() -> copy.isFile() ? copy : null);
    }

    @Test
    public void parametersShowTheSettingsCloseAppliesThemAndExitWritesThem() throws Exception {
        File cfg = new File("target/kanscan.cfg");
        byte[] before = Files.readAllBytes(cfg.toPath());
        try {
            Properties was = new Properties();
            was.load(new FileInputStream(cfg));
            String folder = dir.getRoot().getAbsolutePath();
            String[] run = Gui.run("ocr.Gui", "--parameters-then-exit", folder, "/usr/bin/xmessage -file");
            assertEquals(run[1], "0", run[0]);
            assertTrue(run[1], run[1].contains("SHOWN " + was.getProperty("image_folder") + " | " + was.getProperty("ocr_editor")));
            Properties now = new Properties();
            now.load(new FileInputStream(cfg));
            assertEquals(folder, now.getProperty("image_folder"));
            assertEquals("/usr/bin/xmessage -file", now.getProperty("ocr_editor"));
        } finally {
            Files.write(cfg.toPath(), before);
        }
    }
}
