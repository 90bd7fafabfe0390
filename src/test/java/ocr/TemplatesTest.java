package ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Letter templates on an engine-made `_ks` page: identify, recognize, write, save and load,
 * through the window's menus, the image pane's listeners and the Identify Letter frame.
 */
public class TemplatesTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /** The page's `_ks.png`, and the box of its first letter (ಕ, the first of eight like lines). */
    static File ks;
    static Rectangle letter;
    static byte[] config;

    /**
     * Eight like lines at 32 px, made into ocrout/page_ks.png and page_kchars.dat behind the
     * licence check; a body height of 15 keeps the engine from scaling the page.
     */
    @BeforeClass
    public static void page() throws Exception {
        config = Files.readAllBytes(new File(ocrgui.JARPath, "kanscan.cfg").toPath());
        String[] lines = new String[8];
        Arrays.fill(lines, TestPages.TEXT[7]);
        File page = TestPages.write(dir.newFolder(), "page.png", TestPages.render(lines, 32f));
        EngineRun.digitize(page, 15);
        ks = new File(page.getParentFile(), "ocrout" + File.separator + "page_ks.png");
        BufferedImage img = ImageIO.read(ks);
        int left = 0, right, top = img.getHeight(), bottom = 0;
        while (!ink(img, left, TestPages.MARGIN + 40)) {
            left++;
        }
        for (right = left; ink(img, right + 1, TestPages.MARGIN + 40); right++) {
        }
        for (int y = 0; y < TestPages.MARGIN + 40; y++) {
            for (int x = left; x <= right; x++) {
                if (img.getRGB(x, y) != ImageUtils.WHITE_PIX_VALUE) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        letter = new Rectangle(left, top, right - left + 1, bottom - top + 1);
    }

    /** The Identify Letter frame saves the config whenever it loses the focus: put the tracked file back. */
    @AfterClass
    public static void config() throws Exception {
        Gui.onEdt(() -> { });
        Files.write(new File(ocrgui.JARPath, "kanscan.cfg").toPath(), config);
    }

    static boolean ink(BufferedImage img, int x, int rows) {
        for (int y = 0; y < rows; y++) {
            if (img.getRGB(x, y) != ImageUtils.WHITE_PIX_VALUE) {
                return true;
            }
        }
        return false;
    }

    /** The scanner keeps its templates, file name, page structure and pixels for a whole run: each test begins as a new run. */
    @Before
    public void newRun() throws Exception {
        for (String name : new String[] {"templates", "templateFilePath", "textBlocks", "pixelMap"}) {
            Field f = TemplateScanner.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void choose(File f) throws Exception {
        JFileChooser chooser = Gui.chooser();
        Gui.onEdt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
    }

    /** Alt + drag over the middle of the letter in the image pane; waits for the Identify Letter frame. */
    static void altDrag(ocrgui w, Rectangle r) throws Exception {
        JScrollPane pane = w.di_pane.scrollPane;
        JLabel label = w.di_pane.imageLabel;
        Gui.onEdt(() -> {
            Point p = SwingUtilities.convertPoint(label, (label.getWidth() - label.getIcon().getIconWidth()) / 2 + (int) r.getCenterX(),
                    (label.getHeight() - label.getIcon().getIconHeight()) / 2 + (int) r.getCenterY(), pane);
            MouseEvent m = new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1);
            for (MouseListener l : pane.getMouseListeners()) {
                l.mouseClicked(m);
            }
            OcrguiPageTest.key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT);
            SwingUtilities.invokeLater(() -> OcrguiPageTest.mouse(pane, MouseEvent.MOUSE_DRAGGED, p.x, p.y));
        });
        Gui.waitFor(() -> ocrgui.IdentifyLetter_jFrame.isShowing() ? ocrgui.IdentifyLetter_jFrame : null);
    }

    /** Types the text into the transliteration field (the frame reads it on key release); returns what the frame then shows. */
    static String type(String text) throws Exception {
        String[] shown = new String[1];
        Gui.onEdt(() -> {
            ocrgui.NL_TLitUserTxt_jTextField.setText(text);
            KeyEvent k = new KeyEvent(ocrgui.NL_TLitUserTxt_jTextField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
            for (KeyListener l : ocrgui.NL_TLitUserTxt_jTextField.getKeyListeners()) {
                l.keyReleased(k);
            }
            shown[0] = ocrgui.NL_Disp_jTextField.getText();
        });
        return shown[0];
    }

    static void ok() throws Exception {
        press("OK");
    }

    /** Presses the Identify Letter frame's button of this text. */
    static void press(String button) throws Exception {
        Gui.onEdt(() -> Gui.find(ocrgui.IdentifyLetter_jFrame, JButton.class, b -> button.equals(b.getText())).doClick());
    }

    /**
     * A template file: the header, then one record of a described symbol, of the header's rows and
     * as many columns as the cells fill.
     */
    static File templateFile(String name, String setName, int count, int rows, int cols, String label, byte[] cells) throws IOException {
        return templateFile(name, setName, count, rows, cols, label, cells, false, ocrgui.ENGLISH_ALPHANUM);
    }

    /** The same with the record's table flag (true: the vowel table) and mode (its row there). */
    static File templateFile(String name, String setName, int count, int rows, int cols, String label, byte[] cells, boolean vowel, int mode) throws IOException {
        File f = new File(dir.getRoot(), name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeUTF(setName);
            out.writeInt(count);
            out.writeInt(rows);
            out.writeInt(cols);
            out.writeInt(0);
            out.writeUTF(label);
            out.writeUTF("\\" + label);
            out.writeInt(rows);
            out.writeInt((cells.length + rows - 1) / rows);
            out.writeBoolean(vowel);
            out.writeInt(mode);
            out.write(cells);
        }
        return f;
    }

    /** Templates > Load Template: answers the question (if asked) and the chooser; returns the closing dialog's message. */
    static String loadTemplate(ocrgui w, String answer, File f, String title) throws Exception {
        Gui.fire(Gui.menuItem(w, "Templates", "Load Template"));
        if (answer != null) {
            Gui.answer("Select an Option", answer);
        }
        choose(f);
        return Gui.answer(title, "OK");
    }

    /** The first letter's cells, one in 30 turned, as a letter of another page would differ. */
    static byte[] letterCells() throws IOException {
        BufferedImage img = ImageIO.read(ks);
        byte[] cells = new byte[letter.width * letter.height];
        for (int k = 0; k < cells.length; k++) {
            cells[k] = (byte) (img.getRGB(letter.x + k % letter.width, letter.y + k / letter.width) == ImageUtils.WHITE_PIX_VALUE ^ k % 30 == 0 ? 0 : 1);
        }
        return cells;
    }

    /** Loads the page and the template file, runs Recognize and returns the count it reports. */
    static String recognize(File template) throws Exception {
        ocrgui w = Gui.start();
        OcrguiPageTest.load(w, ks);
        assertEquals("Template successfuly loaded from file.", loadTemplate(w, null, template, "Template Loaded"));
        Gui.fire(Gui.menuItem(w, "Templates", "Recognize Letters Using Template"));
        assertEquals("Finished Recognizing Letters using Template", Gui.answer("Template Match", "OK"));
        return ocrgui.ftpMessage;
    }

    static int templatesIn(File f) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readUTF();
            return in.readInt();
        }
    }

    @Test
    public void altDragOverALetterShowsItAndOkMakesATemplateOfTheTransliteration() throws Exception {
        ocrgui w = Gui.start();
        OcrguiPageTest.load(w, ks);
        altDrag(w, letter);
        assertTrue(ocrgui.NLDispImg_jLabel.getIcon().getIconWidth() >= letter.width);
        ok();
        assertEquals("Transliteration text cannot be empty !!", ocrgui.NL_MsgTxt_jTextField.getText());
        assertTrue(ocrgui.IdentifyLetter_jFrame.isShowing());
        assertEquals("a symbol", type("\\a symbol"));
        assertEquals("ಕ", type("ka"));
        assertFalse(TemplateScanner.IsTemplateAlreadyInMemory());
        ok();
        assertFalse(ocrgui.IdentifyLetter_jFrame.isShowing());
        assertTrue(TemplateScanner.IsTemplateAlreadyInMemory());
    }

    /** Templates loaded, then added from a second file, on a page just opened. */
    @Test
    public void recognizeGivesTheLettersThatALoadedTemplateMatchesItsText() throws Exception {
        ocrgui w = Gui.start();
        OcrguiPageTest.load(w, ks);
        Gui.fire(Gui.menuItem(w, "Templates", "Recognize Letters Using Template"));
        assertEquals("Error : No Templates. Please, create or load templates first.", Gui.answer("Template Match", "OK"));

        byte[] cells = letterCells();
        assertEquals("Template successfuly loaded from file.", loadTemplate(w, null, templateFile("dot_tpl.dat", "NONAME", 1, 5, 5, "dot", new byte[25]), "Template Loaded"));
        assertEquals("Template successfuly loaded from file.", loadTemplate(w, "Yes, Add", templateFile("ka_tpl.dat", "NONAME", 1, letter.height, letter.width, "ka", cells), "Template Loaded"));
        Gui.fire(Gui.menuItem(w, "Templates", "Recognize Letters Using Template"));
        assertEquals("Finished Recognizing Letters using Template", Gui.answer("Template Match", "OK"));
        assertEquals("8 characters were matched by templates.", ocrgui.ftpMessage);
        Gui.fire(Gui.menuItem(w, "Templates", "Write Recognized Letters to OCR File"));
        Gui.answer("OCR Filer", "OK");
        List<String> written = Files.readAllLines(new File(ks.getParentFile(), "page_tplocr.txt").toPath(), StandardCharsets.UTF_16);
        for (String line : written.subList(1, 9)) {
            assertTrue(line, line.startsWith("ka"));
        }
    }

    @Test
    public void writeAndAltWWriteTheLettersToTplocrTxt() throws Exception {
        ocrgui w = Gui.start();
        OcrguiPageTest.load(w, ks);
        Gui.fire(Gui.menuItem(w, "Templates", "Write Recognized Letters to OCR File"));
        assertEquals("Nothing to write to OCR output file!!", Gui.answer("File Error", "OK"));
        altDrag(w, letter);
        type("\\ka");
        ok();
        File out = new File(ks.getParentFile(), "page_tplocr.txt");
        out.delete();
        Gui.fire(Gui.menuItem(w, "Templates", "Write Recognized Letters to OCR File"));
        assertEquals("Finished writing to OCR output file", Gui.answer("OCR Filer", "OK"));
        List<String> written = Files.readAllLines(out.toPath(), StandardCharsets.UTF_16);
        assertEquals("***** Text Block0*****", written.get(0));
        assertEquals(9, written.size());
        assertTrue(written.get(1), written.get(1).startsWith("ka"));

        assertTrue(out.delete());
        JScrollPane pane = w.di_pane.scrollPane;
        Gui.onEdt(() -> OcrguiPageTest.key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT));
        SwingUtilities.invokeLater(() -> {
            OcrguiPageTest.key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_W);
            OcrguiPageTest.key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_ALT);
        });
        assertEquals("Finished writing to OCR output file", Gui.answer("OCR Filer", "OK"));
        assertEquals(written, Files.readAllLines(out.toPath(), StandardCharsets.UTF_16));
    }

    @Test
    public void saveThenLoadWithAddOrDiscard() throws Exception {
        ocrgui w = Gui.start();
        OcrguiPageTest.load(w, ks);
        altDrag(w, letter);
        type("ka");
        ok();
        File saved = new File(ks.getParentFile(), "page_ks_tpl.dat");
        Gui.fire(Gui.menuItem(w, "Templates", "Save Template"));
        assertEquals("Template saved to file " + saved, Gui.answer("Template Saved", "OK"));
        assertEquals(1, templatesIn(saved));

        assertEquals("Template successfuly loaded from file.", loadTemplate(w, "Yes, Add", saved, "Template Loaded"));
        Gui.fire(Gui.menuItem(w, "Templates", "Save Template"));
        Gui.answer("Template Saved", "OK");
        assertEquals(2, templatesIn(saved));

        assertEquals("Template successfuly loaded from file.", loadTemplate(w, "No, Discard", saved, "Template Loaded"));
        Gui.fire(Gui.menuItem(w, "Templates", "Save Template"));
        Gui.answer("Template Saved", "OK");
        assertEquals(2, templatesIn(saved));

        // adding a file that is refused keeps the templates and the file they are saved to
        File bad = templateFile("bad_tpl.dat", "NONAME", 1, 4, 5, "ka", new byte[20]);
        byte[] badBytes = Files.readAllBytes(bad.toPath());
        loadTemplate(w, "Yes, Add", bad, "Template Error");
        Gui.fire(Gui.menuItem(w, "Templates", "Save Template"));
        assertEquals("Template saved to file " + saved, Gui.answer("Template Saved", "OK"));
        assertEquals(2, templatesIn(saved));
        assertArrayEquals(badBytes, Files.readAllBytes(bad.toPath()));

        // a save that cannot write says so
        assertTrue(saved.delete() && saved.mkdir());
        Gui.fire(Gui.menuItem(w, "Templates", "Save Template"));
        assertTrue(Gui.answer("Template Error", "OK").startsWith("Error : Saving Template failed."));
        assertTrue(saved.delete());
    }

    /** A label is compared as text, not as a pattern. */
    @Test
    public void recognizeTakesALabelWithPatternCharacters() throws Exception {
        assertEquals("8 characters were matched by templates.", recognize(templateFile("paren_tpl.dat", "NONAME", 1, letter.height, letter.width, "(", letterCells())));
    }

    /** The letter's right side is open (its underline flag), which no vowel-table row of its other flags allows. */
    @Test
    public void recognizeChecksAVowelTemplateAgainstTheVowelTable() throws Exception {
        assertEquals("0 characters were matched by templates.", recognize(templateFile("vowel_tpl.dat", "NONAME", 1, letter.height, letter.width, "ka", letterCells(), true, 7)));
    }

    /** ManuallyCorrectUnrecognizedChars (no menu reaches it) goes through the page's _kchars.dat from one unknown letter to the next. */
    @Test
    public void manualCorrectionShowsEachLetterTheEngineDidNotKnowAndWritesThePage() throws Exception {
        ocrgui w = Gui.start();
        OcrguiPageTest.load(w, ks);
        Gui.onEdt(() -> {
            w.di_pane.handleMouseClicked(null);
            assertTrue(TemplateScanner.ManuallyCorrectUnrecognizedChars(ks.getPath(), w.di_pane));
        });
        Gui.waitFor(() -> ocrgui.IdentifyLetter_jFrame.isShowing() ? ocrgui.IdentifyLetter_jFrame : null);
        assertEquals("X", ocrgui.NL_Disp_jTextField.getText());
        // each answer goes on to the next unknown letter, until the whole file is written
        press("Skip");
        assertTrue(ocrgui.IdentifyLetter_jFrame.isShowing());
        for (int i = 0; i < 500 && ocrgui.IdentifyLetter_jFrame.isShowing(); i++) {
            press("Skip");
        }
        // the block tag, a blank line, then the page's eight lines
        assertEquals(10, Files.readAllLines(new File(ks.getParentFile(), "page_tplocr.txt").toPath(), StandardCharsets.UTF_16).size());
        // showing the later letters scrolled the pane; a page loaded next opens where it stands
        Gui.onEdt(() -> w.di_pane.imageLabel.scrollRectToVisible(new Rectangle(0, 0, 1, 1)));
    }

    /**
     * ScanUsingTemplates (no menu reaches it): three blocks that the template matches, in a line
     * under a mark three rows tall at the left edge.
     */
    @Test
    public void scanUsingTemplatesWritesWhatTheTemplatesMatch() throws Exception {
        ocrgui w = Gui.start();
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 100);
        g.setColor(Color.BLACK);
        g.fillRect(1, 10, 5, 1);
        g.fillRect(0, 11, 6, 2);
        for (int x = 30; x < 180; x += 50) {
            g.fillRect(x, 40, 20, 20);
        }
        g.dispose();
        File page = TestPages.write(dir.newFolder(), "blocks.png", img);
        byte[] cells = new byte[400];
        Arrays.fill(cells, (byte) 1);
        assertTrue(TemplateScanner.LoadTemplateFromFile(templateFile("block_tpl.dat", "NONAME", 1, 20, 20, "ka", cells).getPath()));
        Gui.onEdt(() -> assertTrue(TemplateScanner.ScanUsingTemplates("", page.getPath(), 17, w.di_pane)));
        assertEquals(Arrays.asList("", "ka ka ka"), Files.readAllLines(new File(page.getParentFile(), "blocks_tplocr.txt").toPath(), StandardCharsets.UTF_16));
    }

    @Test
    public void scanUsingTemplatesOfABlankOrUnreadablePage() throws Exception {
        ocrgui w = Gui.start();
        File blank = TestPages.write(dir.newFolder(), "blank.png", TestPages.render(new String[0], 32f));
        Gui.onEdt(() -> assertTrue(TemplateScanner.ScanUsingTemplates("", blank.getPath(), 17, w.di_pane)));
        assertEquals(0, Files.readAllLines(new File(blank.getParentFile(), "blank_tplocr.txt").toPath(), StandardCharsets.UTF_16).size());
        File text = new File(blank.getParentFile(), "text.png");
        Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        Gui.onEdt(() -> assertFalse(TemplateScanner.ScanUsingTemplates("", text.getPath(), 17, w.di_pane)));
    }

    @Test
    public void aTemplateFileWithABadHeaderOrPixelMapIsRefused() throws Exception {
        ocrgui w = Gui.start();
        String header = "Error : Loading Template failed. Invalid Header data in template file.";
        String pixels = "Error : Loading Template failed. Invalid pixel-map in template file.";
        assertEquals(header, loadTemplate(w, null, templateFile("a_tpl.dat", "", 1, 5, 5, "ka", new byte[25]), "Template Error"));
        assertEquals(header, loadTemplate(w, null, templateFile("b_tpl.dat", "NONAME", 0, 5, 5, "ka", new byte[25]), "Template Error"));
        assertEquals(header, loadTemplate(w, null, templateFile("c_tpl.dat", "NONAME", 1, 4, 5, "ka", new byte[20]), "Template Error"));
        assertEquals(pixels, loadTemplate(w, null, templateFile("d_tpl.dat", "NONAME", 1, 5, 5, "ka", new byte[15]), "Template Error"));
        assertEquals(pixels, loadTemplate(w, null, templateFile("e_tpl.dat", "NONAME", 1, 5, 5, "ka", new byte[24]), "Template Error"));
        assertFalse(TemplateScanner.IsTemplateAlreadyInMemory());
    }

    /** Load Template's chooser lists folders, to browse into. */
    @Test
    public void theTemplateChooserFilterKeepsFolders() {
        assertTrue(new TemplateFileFilter(null).accept(dir.getRoot()));
    }

    /** OK on the Identify Letter frame looks the typed letter up: "bha" is ಭ (row 23), not ಬ. */
    @Test
    public void bhaIsLookedUpAsTheAspiratedB() {
        assertEquals(new Point(1, 23), new ktranslit().GetIndexForEValue("bha"));
    }
}
