package ocr;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

/**
 * Test helper: digitizes a page behind the licence check. processFile runs the engine's stages on
 * the page as the program does, writes ocrout/&lt;name&gt;_ks.png and stops at the first letter, where
 * the licence stand-in refuses. From there this goes on as processBlock does after a granted
 * answer, over every line of the block it stopped in, with UCodeChar set as classifyChar sets it
 * for a granted code, and writes ocrout/&lt;name&gt;_kchars.dat anew with the '#' records.
 * OCRServer's statics (lines, pixels) are left as the run leaves them.
 */
public class EngineRun
{
    /**
     * Returns the recognised text, one line per text line; the page must hold one text block.
     * bodyHeight is the BHeight argument (the letters' body height in pixels; 0 leaves it to the
     * engine's estimate, which samples the page at random).
     */
    public static String digitize(File page, int bodyHeight) throws IOException
    {
        int hDist = OCRServer.MIN_H_DIST_BETW_TXT_BLK, vDist = OCRServer.MIN_V_DIST_BETW_TXT_BLK;
        int inputBodyHeight = OCRServer.INPUT_BODY_HEIGHT;
        OCRServer.INPUT_BODY_HEIGHT = bodyHeight;
        OCRServer.PagesExceeded = false;
        OCRServer.initCharTables();
        try {
            if (OCRServer.processFile(page.getPath(), (byte) 0, (byte) 0) != 0 || !OCRServer.PagesExceeded)
                throw new IOException("the engine did not stop at the licence check on " + page);
        } finally {
            // normalizeScale scales these thresholds of the run, once per process in the program
            OCRServer.MIN_H_DIST_BETW_TXT_BLK = hDist;
            OCRServer.MIN_V_DIST_BETW_TXT_BLK = vDist;
            OCRServer.INPUT_BODY_HEIGHT = inputBodyHeight;
            OCRServer.PagesExceeded = false;
        }
        String name = page.getName();
        File dat = new File(page.getAbsoluteFile().getParentFile(),
                "ocrout" + File.separator + name.substring(0, name.indexOf('.')) + "_kchars.dat");
        KanChar stopped = OCRServer.currentChar;  // made and classified before the licence answer
        StringWriter text = new StringWriter();
        BufferedWriter out = new BufferedWriter(text);
        int border = OCRServer.BLOCK_BORDER_SIZE, bx = OCRServer.blockX, by = OCRServer.blockY;
        try (DataOutputStream dat2 = new DataOutputStream(new FileOutputStream(dat))) {
            OCRServer.outStream = dat2;
            OCRServer.PrevCharColEnd = 0;
            dat2.writeChar('B');
            dat2.writeInt(OCRServer.blockIndex);
            dat2.writeInt(bx);
            dat2.writeInt(by);
            dat2.writeInt(bx + OCRServer.blockWidth - 1);
            dat2.writeInt(by + OCRServer.blockHeight - 1);
            for (int l = 0; l < OCRServer.lines.size(); l++) {
                BlockBounds line = (BlockBounds) OCRServer.lines.get(l);
                if (line.endRow - line.startRow < OCRServer.MIN_LINE_HEIGHT
                        || line.endRow - line.startRow > OCRServer.MAX_LINE_HEIGHT)
                    continue;
                dat2.writeChar('L');
                dat2.writeInt(line.index);
                dat2.writeInt(line.startCol + bx - border);
                dat2.writeInt(line.startRow + by - border);
                dat2.writeInt(line.endCol + bx - border);
                dat2.writeInt(line.endRow + by - border);
                for (int c = 0; c < line.segStarts.size(); c++) {
                    if (stopped != null && stopped.KC_lno == l && stopped.KC_cno == c) {
                        OCRServer.currentChar = stopped;
                        stopped = null;
                    } else {
                        OCRServer.currentChar = new KanChar(l, c);
                        OCRServer.currentChar.ClassifyChar();
                    }
                    KanChar ch = OCRServer.currentChar;
                    grant(ch.KC_CharID);
                    if (ch.KC_CharID != 0)
                        ch.ClassifyBottomModifier();
                    ch.out_unicode_char(out);
                    OCRServer.writeCharRecord(l, c, ch.KC_CharID);
                    KanChar.KC_Prev_CharID = ch.KC_CharID;
                }
                out.newLine();
                dat2.writeChar('l');
            }
            dat2.writeChar('b');
            dat2.writeChar('E');
        }
        out.close();
        return text.toString();
    }

    /**
     * What classifyChar sets for a granted code: the letter of the ID from unicodeChars, the
     * unknown-letter indicator for an ID without one, nothing for a shape outside the table (999).
     */
    static void grant(int id)
    {
        String letter = id < OCRServer.unicodeChars.length ? OCRServer.unicodeChars[id] : "";
        OCRServer.UCodeChar = letter == null ? OCRServer.UnknownCharIndicator : letter;
    }
}
