/*
 * Feeds SpellCheck a UTF-16 OCR text file and checks the list of unknown words it writes beside
 * that file. It also checks that an unreadable input leaves no list and that OcrFileFilter accepts
 * folders.
 */
package ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpellCheckTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void listsExactlyTheWordsTheKannadaDictionaryDoesNotKnow() throws Exception {
        File ocrFile = new File(dir.getRoot(), "page_ocr.txt");
        // UnicodeBig writes a big-endian byte-order mark first. The block header line is expected
        // not to appear among the listed words.
        Writer w = new OutputStreamWriter(new FileOutputStream(ocrFile), "UnicodeBig");
        w.write("***** Text Block 1 *****\nಕನ್ನಡ ಭಾಷೆ ಕನನಡ\nಭಶೆ ಕನ್ನಡ ಕನನಡ\n");
        w.close();

        new SpellCheck().checkFile(ocrFile.getAbsolutePath());

        // page_ocr.txt gives page_spell.txt, which must begin with the FE FF mark and list each
        // unknown word once, in first-seen order: ಕನನಡ occurs twice but is listed once, before
        // ಭಶೆ.
        byte[] out = Files.readAllBytes(new File(dir.getRoot(), "page_spell.txt").toPath());
        assertEquals((byte) 0xFE, out[0]);
        assertEquals((byte) 0xFF, out[1]);
        assertEquals(Arrays.asList("ಕನನಡ", "ಭಶೆ"), Arrays.asList(new String(out, "UTF-16").split("\n")));
    }

    @Test
    public void aFileThatCannotBeReadLeavesNoOutput() {
        new SpellCheck().checkFile(new File(dir.getRoot(), "missing_ocr.txt").getAbsolutePath());
        assertFalse(new File(dir.getRoot(), "missing_spell.txt").exists());
    }

    /** Spell Check's chooser lists folders, to browse into. */
    @Test
    public void theChooserFilterKeepsFolders() {
        assertTrue(new OcrFileFilter(null).accept(dir.getRoot()));
    }
}
