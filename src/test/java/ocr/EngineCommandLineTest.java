/*
 * Runs the packaged jar as a separate JVM inside temporary folders, on pages that TestPages
 * renders. It checks the exit code, the files written under ocrout beside the image, and the
 * per-image log that sits next to the jar. checkOutputs reads the kchars.dat record stream in
 * order: block, line, end-of-line, end-of-block and end marks. One test calls OCRServer.parseArgs
 * in-process and restores the static settings it changes.
 */
package ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The engine's job: java -jar target/ocr.jar File=... on a rendered page, and its arguments. */
public class EngineCommandLineTest
{
    /**
     * Each test gets a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The path is absolute because runJar starts the jar from other working directories.
     */
    static final File JAR = new File("target/ocr.jar").getAbsoluteFile();
    /**
     * Logs are named <image base name>_ocrserver.log and are looked up here, not in the folder of
     * the image.
     */
    static final File LOGS = new File(JAR.getParentFile(), "logs");

    /** Runs the jar in dir and returns its exit code; its console output goes to out. */
    static int runJar(File dir, File out, String... args) throws Exception
    {
        // The first three slots hold the java binary, -jar and the jar; the caller's arguments
        // follow.
        String[] cmd = new String[args.length + 3];
        // Uses the same Java installation the tests run on.
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-jar";
        cmd[2] = JAR.getPath();
        System.arraycopy(args, 0, cmd, 3, args.length);
        // Standard error is merged into the console file, so the usage message can be read from a
        // single file.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(out).start();
        // waitFor with a timeout returns false if the engine is still running after 180 seconds,
        // which fails the test instead of hanging it.
        assertTrue("the engine finished", p.waitFor(180, TimeUnit.SECONDS));
        return p.exitValue();
    }

    static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Both bounds are inclusive, and any pixel that is not exactly WHITE_PIX_VALUE counts as ink.
     */
    static boolean hasInk(BufferedImage img, int left, int top, int right, int bottom)
    {
        for (int y = top; y <= bottom; y++)
            for (int x = left; x <= right; x++)
                if (img.getRGB(x, y) != ImageUtils.WHITE_PIX_VALUE)
                    return true;
        return false;
    }

    @Test
    public void digitizesPageFromAnyFolder() throws Exception
    {
        File dir = tmp.newFolder("pages");
        File page = TestPages.write(dir, "cmdline.png", TestPages.render(TestPages.TEXT, 40));
        File log = new File(LOGS, "cmdline_ocrserver.log");
        // The old log is removed so that one left by an earlier run cannot satisfy the checks
        // below.
        log.delete();

        // The engine runs from the temp root with the image's full path, yet the outputs must land
        // in ocrout next to the image.
        assertEquals(0, runJar(tmp.getRoot(), tmp.newFile("console.txt"), "File=" + page.getPath()));
        checkOutputs(new File(dir, "ocrout"));
        String logText = read(log);
        assertTrue(logText, logText.contains("Digitizing completed for " + page.getPath()));
        assertTrue(logText, logText.contains("1 blocks found"));

        // a file given without a folder: the outputs go beside it
        for (File f : new File(dir, "ocrout").listFiles())
            f.delete();
        assertEquals(0, runJar(dir, tmp.newFile("console2.txt"), "File=cmdline.png"));
        checkOutputs(new File(dir, "ocrout"));

        // a file name without an extension
        for (File f : new File(dir, "ocrout").listFiles())
            f.delete();
        // The copy has no extension, and its outputs must still be named cmdline_*.
        Files.copy(page.toPath(), new File(dir, "cmdline").toPath());
        assertEquals(0, runJar(dir, tmp.newFile("console3.txt"), "File=cmdline"));
        checkOutputs(new File(dir, "ocrout"));
    }

    static void checkOutputs(File out) throws IOException
    {
        BufferedImage ks = ImageIO.read(new File(out, "cmdline_ks.png"));
        byte[] txt = Files.readAllBytes(new File(out, "cmdline_ocr.txt").toPath());
        // FE FF is the big-endian byte-order mark.
        assertEquals((byte) 0xFE, txt[0]);
        assertEquals((byte) 0xFF, txt[1]);
        String text = new String(txt, "UTF-16");
        assertTrue(text, text.startsWith("***** Text Block 1 *****"));
        assertTrue(text, text.contains("You do not have a valid license"));

        // 'B' block, then the 'L' record of the line where the licence check stopped, 'l', 'b', 'E'
        try (DataInputStream dat = new DataInputStream(new FileInputStream(new File(out, "cmdline_kchars.dat")))) {
            assertEquals('B', dat.readChar());
            assertEquals(0, dat.readInt());
            int bl = dat.readInt(), bt = dat.readInt(), br = dat.readInt(), bb = dat.readInt();
            assertTrue(bl >= 0 && bt >= 0 && br < ks.getWidth() && bb < ks.getHeight());
            assertEquals('L', dat.readChar());
            assertEquals(0, dat.readInt());
            int ll = dat.readInt(), lt = dat.readInt(), lr = dat.readInt(), lb = dat.readInt();
            // The line box must lie inside the block box and be non-empty in both directions.
            assertTrue(bl <= ll && ll < lr && lr <= br && bt <= lt && lt < lb && lb <= bb);
            // the first of the page's ten lines
            assertTrue(lr - ll > ks.getWidth() / 2 && lb - lt < (bb - bt) / 8);
            // Ink on both the top and the bottom row shows that the box edges reach the text
            // rather than blank margin.
            assertTrue(hasInk(ks, ll, lt, lr, lt) && hasInk(ks, ll, lb, lr, lb));
            assertEquals('l', dat.readChar());
            assertEquals('b', dat.readChar());
            assertEquals('E', dat.readChar());
            // read() returns -1 at the end of the stream, so nothing may follow the 'E' mark.
            assertEquals(-1, dat.read());
        }
    }

    @Test
    public void refusesRunWithoutFileAndPageTooSmall() throws Exception
    {
        File console = tmp.newFile("console.txt");
        // Without a File= argument the engine exits with 1 and prints its usage, even when the
        // other arguments are valid.
        assertEquals(1, runJar(tmp.getRoot(), console, "BValue=150"));
        assertTrue(read(console), read(console).contains("Usage: ocr.jar File=<image file>"));

        File dir = tmp.newFolder("small");
        // The page is rendered with 16 instead of the first test's 40, and the engine must refuse
        // it as too low in resolution.
        TestPages.write(dir, "smallpage.png", TestPages.render(TestPages.TEXT, 16));
        File log = new File(LOGS, "smallpage_ocrserver.log");
        log.delete();
        assertEquals(1, runJar(dir, tmp.newFile("console2.txt"), "File=smallpage.png"));
        assertTrue(read(log), read(log).contains("Image resolution is too low"));
        // A refused page leaves no ks image behind.
        assertFalse(new File(dir, "ocrout/smallpage_ks.png").exists());

        // a file that no image reader reads
        Files.write(new File(dir, "notes.png").toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        log = new File(LOGS, "notes_ocrserver.log");
        log.delete();
        assertEquals(1, runJar(dir, tmp.newFile("console3.txt"), "File=notes.png"));
        assertTrue(read(log), read(log).contains("Error while processing file notes.png"));
    }

    @Test
    public void argumentsOutOfRangeFallBack()
    {
        // parseArgs sets static fields, so they are saved here and restored in finally to keep
        // other tests in the same JVM unaffected.
        int white = OCRServer.WHITE_TSHLD_VALUE, space = OCRServer.SPACE_WIDTH;
        boolean user = OCRServer.BinarizationUserValue;
        String unknown = OCRServer.UnknownCharIndicator;
        try {
            // Each value is out of range and falls back: BValue 30 gives 210 with
            // BinarizationUserValue false, MinSpaceWidth 5 gives 10, and "|" gives an empty
            // indicator.
            OCRServer.parseArgs(new String[] {"File=p.png", "BValue=30", "MinSpaceWidth=5", "UnknownLetInd=|"});
            assertEquals(210, OCRServer.WHITE_TSHLD_VALUE);
            assertFalse(OCRServer.BinarizationUserValue);
            assertEquals(10, OCRServer.SPACE_WIDTH);
            assertEquals("", OCRServer.UnknownCharIndicator);

            // 241 is rejected as well, so BValue has an upper limit as well as a lower one.
            OCRServer.parseArgs(new String[] {"File=p.png", "BValue=241"});
            assertEquals(210, OCRServer.WHITE_TSHLD_VALUE);
            assertFalse(OCRServer.BinarizationUserValue);

            // In-range values are kept as given, and an accepted BValue sets
            // BinarizationUserValue.
            OCRServer.parseArgs(new String[] {"File=p.png", "BValue=150", "MinSpaceWidth=6", "UnknownLetInd=*"});
            assertEquals(150, OCRServer.WHITE_TSHLD_VALUE);
            assertTrue(OCRServer.BinarizationUserValue);
            assertEquals(6, OCRServer.SPACE_WIDTH);
            assertEquals("*", OCRServer.UnknownCharIndicator);
        } finally {
            OCRServer.WHITE_TSHLD_VALUE = white;
            OCRServer.SPACE_WIDTH = space;
            OCRServer.BinarizationUserValue = user;
            OCRServer.UnknownCharIndicator = unknown;
        }
    }
}
