package ocr;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.Test;

/** The engine's page stages, in processFile's order, on rendered Kannada pages. */
public class EngineStagesTest
{
    private static BufferedImage rotated(BufferedImage page, double degrees)
    {
        BufferedImage r = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = r.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, r.getWidth(), r.getHeight());
        g.rotate(Math.toRadians(degrees), r.getWidth() / 2.0, r.getHeight() / 2.0);
        g.drawImage(page, 0, 0, null);
        g.dispose();
        return r;
    }

    /** processFile's stages up to CalcCharHeight (default arguments: automatic binarization, border noise kept). */
    private static byte[][] cleanPage(BinarizationUtils bin, int w, int h)
    {
        bin.setDebug(OCRServer.debugLevel);
        byte[][] binary = bin.BinarizeBySauvola();
        bin.RemoveBorderNoise(binary, w, h);
        binary = ImageUtils.performDeskew(binary, w, h);
        bin.smoothEdgesAndRemoveBlobs(binary, w, h);
        bin.RemoveLines(binary, w, h);
        return binary;
    }

    /** Rows without ink between the first and the last inked row: the gaps between text lines. */
    private static int blankRows(byte[][] page)
    {
        int first = -1, last = -1, blank = 0;
        for (int y = 0; y < page.length; y++) {
            boolean ink = false;
            for (byte b : page[y])
                ink |= b != 0;
            if (ink) {
                if (first < 0) first = y;
                else blank += y - last - 1;
                last = y;
            }
        }
        return blank;
    }

    private static byte[][] ink(BufferedImage img)
    {
        byte[][] p = new byte[img.getHeight()][img.getWidth()];
        for (int y = 0; y < p.length; y++)
            for (int x = 0; x < p[y].length; x++)
                p[y][x] = (byte) (ImageUtils.rgbToGrayScale(img.getRGB(x, y)) < 128 ? 1 : 0);
        return p;
    }

    @Test
    public void calcCharHeightGivesLetterHeight() throws Exception
    {
        BufferedImage page = TestPages.render(TestPages.TEXT, 40f);
        int w = page.getWidth(), h = page.getHeight();
        BinarizationUtils bin = new BinarizationUtils((byte) 0, page, (byte) 0);
        int height = bin.CalcCharHeight(cleanPage(bin, w, h), w, h);
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(TestPages.FONT_FILE)).deriveFont(40f);
        double letter = font.createGlyphVector(new FontRenderContext(null, true, true), "ನ").getVisualBounds().getHeight();
        assertEquals("average letter height", letter, height, letter * 0.25);
    }

    @Test
    public void deskewLevelsRotatedPage()
    {
        BufferedImage level = TestPages.render(TestPages.TEXT, 40f);
        int w = level.getWidth(), h = level.getHeight();
        int gaps = blankRows(ink(level));
        byte[][] skewed = ink(rotated(level, 3));
        assertTrue("rotated page has no line gaps", blankRows(skewed) < gaps / 5);
        byte[][] deskewed = ImageUtils.performDeskew(skewed, w, h);
        assertEquals(h, deskewed.length);
        assertEquals(w, deskewed[0].length);
        assertTrue("line gaps come back", blankRows(deskewed) > gaps * 4 / 5);
    }

    @Test
    public void deskewLevelsRotatedImage()
    {
        BufferedImage level = TestPages.render(TestPages.TEXT, 40f);
        int gaps = blankRows(ink(level));
        BufferedImage deskewed = ImageUtils.performDeskew(rotated(level, -4));
        assertEquals(level.getWidth(), deskewed.getWidth());
        assertEquals(level.getHeight(), deskewed.getHeight());
        assertTrue("line gaps come back", blankRows(ink(deskewed)) > gaps * 4 / 5);
    }

    @Test
    public void layoutFindsTextBlock()
    {
        BufferedImage page = rotated(TestPages.render(TestPages.TEXT, 40f), 3);
        int w = page.getWidth(), h = page.getHeight();
        BinarizationUtils bin = new BinarizationUtils((byte) 0, page, (byte) 0);
        byte[][] binary = cleanPage(bin, w, h);
        OCRServer.CALC_BODY_HEIGHT = (int) (0.75 * bin.CalcCharHeight(binary, w, h));
        OCRServer.normalizeScale(binary, w, h);
        Layout layout = new Layout(OCRServer.binary, OCRServer.pageWidth, OCRServer.pageHeight);
        assertEquals(1, layout.blockCount);
        assertEquals('T', layout.BlockType[0]);
        Rectangle block = (Rectangle) layout.Blocks.get(0);
        double f = (double) OCRServer.pageWidth / w;
        int m = (int) (TestPages.MARGIN * f);
        Rectangle text = new Rectangle(m, m, OCRServer.pageWidth - 2 * m, OCRServer.pageHeight - 2 * m);
        assertTrue(block + " within " + text, new Rectangle(text.x - 6, text.y - 6, text.width + 12, text.height + 12).contains(block));
        assertTrue(block + " covers " + text, block.width > text.width * 9 / 10 && block.height > text.height * 9 / 10);
        byte[][] extracted = layout.extract_block_image_from_page(0);
        assertEquals(block.height + 2 * OCRServer.BLOCK_BORDER_SIZE, extracted.length);
    }

    @Test
    public void thinOutlineKeepsInsideOfThickStroke()
    {
        OCRServer.curWidth = OCRServer.curHeight = 24;
        OCRServer.pixels = new byte[24][24];
        for (int y = 6; y < 18; y++)
            for (int x = 6; x < 18; x++)
                OCRServer.pixels[y][x] = 1;
        OCRServer.thinOutline();
        for (int y = 8; y < 16; y++)
            for (int x = 8; x < 16; x++)
                assertEquals("pixel " + x + "," + y, 1, OCRServer.pixels[y][x]);
    }

    @Test
    public void iterativeBinarizationOfBlankPage()
    {
        BufferedImage grey = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = grey.createGraphics();
        g.setColor(new Color(230, 230, 230));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        BinarizationUtils bin = new BinarizationUtils((byte) 1, grey, (byte) 0);
        bin.RegionalBinarization();
        for (byte[] row : bin.BinarizeImage())
            for (byte b : row)
                assertEquals(0, b);
    }

    @Test
    public void pageCleanupKeepsEdges()
    {
        BinarizationUtils bin = new BinarizationUtils((byte) 0, null, (byte) 0);
        // dark right and bottom halves: a dark border with no gap before the middle
        byte[][] page = new byte[200][200];
        for (int y = 0; y < 200; y++)
            for (int x = 100; x < 200; x++)
                page[y][x] = page[x][y] = 1;
        bin.RemoveBorderNoise(page, 200, 200);
        assertEquals(200, bin.ClippedImgWidth);
        assertEquals(200, bin.ClippedImgHeight);

        // a two-pixel overhang beside a stroke that runs to the bottom edge
        page = new byte[40][40];
        for (int y = 5; y < 40; y++)
            page[y][4] = 1;
        page[37][5] = page[38][5] = 1;
        bin.smoothEdgesAndRemoveBlobs(page, 40, 40);
        assertEquals(1, page[37][5]);

        // a speck of noise on a 100 x 100 page
        page = new byte[100][100];
        page[50][50] = page[50][51] = page[51][50] = page[51][51] = 1;
        bin.kFillNoiseFilter(page, 100, 100, 4);
        assertEquals(0, page[50][50] + page[51][51]);
    }

    @Test
    public void layoutTypesEachBlockByItsOwnBlankRows()
    {
        // left: a box of bars; right: three text lines below 20 blank rows
        byte[][] page = new byte[240][730];
        for (int y = 20; y < 220; y++)
            for (int x = 20; x < 710; x++)
                if (x < 350 && (x - 20) % 40 < 10 && (y - 20) % 20 < 15 || x >= 390 && y >= 40 && y % 80 >= 5)
                    page[y][x] = 1;
        Layout layout = new Layout(page, 730, 240);
        assertEquals(2, layout.blockCount);
        assertEquals('B', layout.BlockType[0]);
        assertEquals('T', layout.BlockType[1]);
    }

    @Test
    public void lineOfOneColumnIsOneLetter()
    {
        OCRServer.blockWidth = OCRServer.curWidth = 30;
        OCRServer.blockHeight = OCRServer.curHeight = 40;
        OCRServer.pixels = new byte[40][30];
        for (int y = 8; y < 30; y++)
            OCRServer.pixels[y][15] = 1;
        OCRServer.detectLines();
        OCRServer.computeCharSpacing();
        BlockBounds line = (BlockBounds) OCRServer.lines.get(0);
        assertEquals(1, line.segStarts.size());
        assertEquals(15, (int) line.segStarts.get(0));
        assertEquals(15, (int) line.segEnds.get(0));
    }

    @Test
    public void photoTextSearchNearPageEdges()
    {
        // a P whose stem is 20 rows tall, 32 columns from the left edge
        byte[][] p = pageWithP(40, 32);
        new RemovePhotoText();
        assertEquals(1, p[40][32]);
        // the same P with 80 blank rows below it
        p = pageWithP(200, 100);
        new RemovePhotoText();
        assertEquals(1, p[200][100]);
    }

    /** A 300 x 300 block holding a P of stem 20 rows from (top, left), as OCRServer.pixels. */
    static byte[][] pageWithP(int top, int left)
    {
        OCRServer.blockWidth = OCRServer.blockHeight = 300;
        byte[][] p = OCRServer.pixels = new byte[300][300];
        for (int y = top; y < top + 20; y++)
            p[y][left] = 1;
        for (int x = left; x <= left + 8; x++)
            p[top - 1][x + 1] = p[top + 10][x] = 1;
        for (int y = top; y < top + 10; y++)
            p[y][left + 9] = 1;
        return p;
    }
}
