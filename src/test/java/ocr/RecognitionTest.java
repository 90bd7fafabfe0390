/*
 * Renders a page of known Kannada letters, vowel signs and digits followed by the shared TestPages
 * lines, and digitizes it once per class. The tests check the engine's line and letter
 * segmentation, its character IDs, the Unicode text it writes and the binary character records it
 * leaves in ocrout. The segmentation and classification checks read OCRServer.lines, static state
 * that each digitize call replaces. Any test that digitizes another page must therefore run
 * digitize again afterwards.
 */
package ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Recognition behind the licence check (EngineRun) on a rendered page of known letters. */
public class RecognitionTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Seventeen letters, one per entry of LETTER_IDS in the same order, which is the comparison
     * classifiesLetters makes.
     */
    static final String LETTERS = "ಕ ಗ ನ ಮ ಯ ರ ಲ ಸ ಬ ದ ಅ ಎ ಒ ಚ ಟ ಡ ಳ";
    static final int[] LETTER_IDS = {14, 16, 33, 38, 39, 40, 41, 45, 36, 31, 1, 8, 11, 19, 24, 26, 47};
    static final String SIGNS = "ನ್ನಾ ಕಿ ಚೆ ಕೊ ಮೇ ಬಾ ನಿ";
    /**
     * Fifteen tokens. The 3s sit at indices 2, 12 and 13, and the 2, 7 and final 2 at indices 1, 6
     * and 14 are the near shapes that classifiesLetters must keep apart.
     */
    static final String DIGITS = "1 2 3 4 5 6 7 8 9 0 ( ) 3 3 2";

    static File page;
    static String[] text;

    @BeforeClass
    public static void digitize() throws Exception
    {
        String[] lines = new String[3 + TestPages.TEXT.length];
        lines[0] = LETTERS;
        lines[1] = SIGNS;
        lines[2] = DIGITS;
        System.arraycopy(TestPages.TEXT, 0, lines, 3, TestPages.TEXT.length);
        page = TestPages.write(tmp.getRoot(), "known.png", TestPages.render(lines, 40));
        // The second argument is the body height, as the 48 px / body 22 case below shows. The
        // returned text is split into lines for the writing checks.
        text = EngineRun.digitize(page, 21).split("\n");
    }

    static BlockBounds line(int i)
    {
        // The list is filled by the most recent digitize call, and the cast expects BlockBounds
        // entries.
        return (BlockBounds) OCRServer.lines.get(i);
    }

    static int[] classify(int lineIndex)
    {
        // There is one ID per segment the engine found on the line, so the array length follows
        // the segmentation, not the source string.
        int[] ids = new int[line(lineIndex).segStarts.size()];
        for (int c = 0; c < ids.length; c++) {
            // KC_CharID is read only after ClassifyChar has run on that letter.
            KanChar k = new KanChar(lineIndex, c);
            k.ClassifyChar();
            ids[c] = k.KC_CharID;
        }
        return ids;
    }

    @Test
    public void splitsLinesIntoLetters()
    {
        assertEquals(13, OCRServer.lines.size());
        assertEquals(17, line(0).segStarts.size());
        assertEquals(15, line(2).segStarts.size());
        // Each segment must start strictly after the previous one ends, so neighbouring letters
        // never share a column.
        for (int c = 1; c < 17; c++)
            assertTrue(line(0).segStarts.get(c) > line(0).segEnds.get(c - 1));
    }

    @Test
    public void classifiesLetters()
    {
        assertArrayEquals(LETTER_IDS, classify(0));
        // the digit 3 (its right side bows out between its ends), not 2 or 7
        int[] digits = classify(2);
        assertEquals(93, digits[2]);
        assertEquals(93, digits[12]);
        assertEquals(93, digits[13]);
        assertNotEquals(93, digits[1]);
        assertNotEquals(93, digits[6]);
        assertNotEquals(93, digits[14]);
    }

    @Test
    public void writesVowelSignsAndSubjoinedConsonants()
    {
        // text[0] is the letters line and text[1] the signs line, in the order they were rendered.
        assertTrue(text[0], text[0].startsWith("ಕ ಗ ನ ಮ ಯ"));
        // ನ, the subjoined ನ below it (virama + ನ) and the vowel sign ಾ
        assertTrue(text[1], text[1].startsWith("\u0ca8\u0ccd\u0ca8\u0cbe"));
        // ೇ comes out as its two parts (ೆ and the length mark ೕ), which NFC joins
        String signs = Normalizer.normalize(text[1], Normalizer.Form.NFC);
        for (String syllable : new String[] {"ಕಿ", "ಚೆ", "ಕೊ", "ಮೇ", "ಬಾ", "ನಿ"})
            assertTrue(text[1], signs.contains(syllable));
    }

    @Test
    public void cutsTheSignRightOfTheTopTick()
    {
        // ಗು, ಸಿಗು and ನ್ನ: the sign right of the letter's top tick is not read as part of it
        assertTrue(text[9], text[9].startsWith("ಗ"));
        assertTrue(text[7], text[7].contains("ಸಿಗ"));
        assertTrue(text[10], text[10].startsWith("ಕನ"));
    }

    @Test
    public void followsAStrokeLeftwardDownTheLetter()
    {
        // the length mark of ಹೇ, and ಗೆ and ಗಿ, whose strokes turn left on their way down
        String text6 = Normalizer.normalize(text[6], Normalizer.Form.NFC);
        assertTrue(text6, text6.contains("ಹೇ"));
        assertTrue(text[9], text[9].contains("ಗುಡಿಗೆ"));
        assertTrue(text[10], text[10].contains("ವಾಗಿವೆ"));
    }

    @Test
    public void writesVowelSignRWithItsLoopLeftBelow() throws Exception
    {
        // ೃ under ಮ: a bottom modifier with a loop on its left side (ID 107), at 48 px, body 22
        String[] lines = new String[1 + TestPages.TEXT.length];
        lines[0] = "ಮೃ ಮೃ";
        System.arraycopy(TestPages.TEXT, 0, lines, 1, TestPages.TEXT.length);
        File sign = TestPages.write(tmp.newFolder(), "sign.png", TestPages.render(lines, 48));
        try {
            // A new folder keeps this page's ocrout apart from the known page's. Only the first
            // output line is compared.
            String first = EngineRun.digitize(sign, 22).split("\n")[0];
            assertEquals("ಮೃ ಮೃ", first);
        } finally {
            digitize();  // the other cases read the known page's lines
        }
    }

    @Test
    public void charRecordsLieOnTheLetters() throws Exception
    {
        // digitize writes both files into ocrout beside the page, named after it.
        BufferedImage ks = ImageIO.read(new File(tmp.getRoot(), "ocrout/known_ks.png"));
        List<String> first = new ArrayList<>();
        int lines = 0, records = 0;
        try (DataInputStream dat = new DataInputStream(new FileInputStream(new File(tmp.getRoot(), "ocrout/known_kchars.dat")))) {
            // The layout read here is: 'B' and five header ints; then for each line an 'L' with
            // one int and the line box (left, top, right, bottom); then '#' letter records or bare
            // 'S' markers. 'l' closes a line, and 'b' followed by 'E' closes the file.
            assertEquals('B', dat.readChar());
            for (int i = 0; i < 5; i++)
                dat.readInt();
            char c = dat.readChar();
            while (c == 'L') {
                dat.readInt();
                int ll = dat.readInt(), lt = dat.readInt(), lr = dat.readInt(), lb = dat.readInt();
                int prevEnd = -1;
                // 'S' carries no payload, so it is skipped and the next marker is read.
                while ((c = dat.readChar()) == '#' || c == 'S') {
                    if (c == 'S')
                        continue;
                    // A '#' record holds an int, then cb, rb, ce, two ints, re, the known flag,
                    // the letter as UTF, one char and nine booleans. Every field is read, even
                    // unused ones, so the stream stays aligned.
                    dat.readInt();
                    int cb = dat.readInt(), rb = dat.readInt(), ce = dat.readInt();
                    dat.readInt();
                    dat.readInt();
                    int re = dat.readInt();
                    char known = dat.readChar();
                    String letter = dat.readUTF();
                    dat.readChar();
                    for (int i = 0; i < 9; i++)
                        dat.readBoolean();
                    // The letter's box must lie inside its line's box, and its start column must
                    // lie past the previous letter's end column.
                    assertTrue(ll <= cb && cb <= ce && ce <= lr && lt <= rb && rb <= re && re <= lb);
                    assertTrue(cb > prevEnd);
                    prevEnd = ce;
                    // hasInk gets the letter's start column as both column bounds, with the
                    // letter's row range, so each record must touch ink on the rendered page.
                    assertTrue(EngineCommandLineTest.hasInk(ks, cb, rb, cb, re));
                    // Only the first line's records are kept, each prefixed with its known flag,
                    // for comparison with the letters line.
                    if (lines == 0)
                        first.add(known + letter);
                    records++;
                }
                assertEquals('l', c);
                c = dat.readChar();
                lines++;
            }
            assertEquals('b', c);
            assertEquals('E', dat.readChar());
        }
        assertEquals(13, lines);
        assertTrue(records > 300);
        assertEquals(17, first.size());
        assertEquals("Yಕ", first.get(0));
        // Only two chars are compared, the flag and ಳ, because the letter string of the
        // seventeenth record may carry more after it.
        assertEquals("Yಳ", first.get(16).substring(0, 2));
    }
}
