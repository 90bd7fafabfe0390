/*
 * Renders lines of Kannada text into RGB test pages and saves them as PNG files. render first
 * measures the lines with a throwaway 1x1 graphics context to size the page, then draws each line
 * onto a white canvas. write stores a finished image, creating its directory first. The font is
 * loaded from a fixed path on every call to render, so render throws IllegalStateException
 * wherever that file is absent.
 */
package ocr;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Kannada pages rendered with Lohit Kannada for the tests: black text on white, antialiased. */
public class TestPages
{
    public static final String FONT_FILE = "/usr/share/fonts/truetype/lohit-kannada/Lohit-Kannada.ttf";
    /**
     * All three values are in pixels.
     */
    public static final int MARGIN = 60, LINE_GAP = 12, MIN_WIDTH = 600;

    /** Ten lines of plain Kannada sentences, 30-40 letters each. */
    public static final String[] TEXT = {
        "ನಮ್ಮ ಊರಿನ ಹೊಲಗಳಲ್ಲಿ ಈ ವರ್ಷ ಹಸಿರು ಬೆಳೆ ಚೆನ್ನಾಗಿ ಬೆಳೆದಿದೆ ಎಂದು ಜನ ಹೇಳಿದರು",
        "ಮಳೆ ಬಂದ ಮೇಲೆ ಕೆರೆಯ ನೀರು ತುಂಬಿ ಹಳ್ಳದ ಕಡೆಗೆ ಹರಿಯುತ್ತಿದೆ ಊರಿನ ಬಾವಿಯೂ ತುಂಬಿದೆ",
        "ಮಕ್ಕಳು ಬೆಳಗ್ಗೆ ಶಾಲೆಗೆ ಹೋಗಿ ಪಾಠ ಕಲಿತು ಸಂಜೆ ಮನೆಗೆ ಬರುವರು ಆಟವನ್ನೂ ಆಡುವರು",
        "ಅಜ್ಜಿ ರಾತ್ರಿ ಹೊತ್ತು ಕತೆ ಹೇಳಿ ಮನೆಯ ಎಲ್ಲರನ್ನು ನಗಿಸುವಳು ಅವಳ ಕತೆಗಳು ಬಹಳ ಚೆಂದ",
        "ಪೇಟೆಯಲ್ಲಿ ಹಣ್ಣು ತರಕಾರಿ ಮಾರುವ ಜನರು ಬಹಳ ಮಂದಿ ಇದ್ದಾರೆ ಅಲ್ಲಿ ಹೂವು ಸಿಗುತ್ತದೆ",
        "ರೈತನು ಬೇಗ ಎದ್ದು ತನ್ನ ಎತ್ತುಗಳ ಜೊತೆ ಹೊಲಕ್ಕೆ ಹೋದನು ಅಲ್ಲಿ ಅವನು ದಿನವೆಲ್ಲ ದುಡಿದನು",
        "ಗುಡ್ಡದ ಮೇಲಿನ ಗುಡಿಗೆ ಊರಿನ ಜನರು ನಡೆದು ಹೋಗಿ ಬರುವರು ಅಲ್ಲಿ ಜಾತ್ರೆ ನಡೆಯುತ್ತದೆ",
        "ಕನ್ನಡ ನಾಡಿನ ನದಿಗಳು ಕಾಡು ಬೆಟ್ಟಗಳು ತುಂಬ ಸುಂದರವಾಗಿವೆ ನೋಡಲು ಜನರು ಬರುವರು",
        "ಹಬ್ಬದ ದಿನ ಮನೆಯ ಮುಂದೆ ರಂಗೋಲಿ ಹಾಕಿ ದೀಪ ಹಚ್ಚುವರು ಎಲ್ಲರೂ ಹೊಸ ಬಟ್ಟೆ ತೊಡುವರು",
        "ಊಟದ ನಂತರ ಎಲ್ಲರೂ ಒಟ್ಟಿಗೆ ಕುಳಿತು ಹಾಡು ಹೇಳಿ ನಲಿದರು ಮಕ್ಕಳು ಬಹಳ ಕುಣಿದರು",
    };

    /** The lines at fontPx, 60 px margins, 12 px extra between lines, at least 600 px wide. */
    public static BufferedImage render(String[] lines, float fontPx)
    {
        Font font;
        try {
            font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE)).deriveFont(fontPx);
        } catch (Exception e) {
            throw new IllegalStateException("Lohit Kannada not found at " + FONT_FILE, e);
        }
        // The scratch image exists only to obtain FontMetrics. The same antialias hint is set here
        // as on the page so that measured widths match the drawn text.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics(font);
        int textWidth = 0;
        for (String line : lines)
            textWidth = Math.max(textWidth, fm.stringWidth(line));
        g.dispose();
        // For example, an ascent of 30 and a descent of 10 give a line height of 52.
        int lineHeight = fm.getAscent() + fm.getDescent() + LINE_GAP;
        // The last line has no gap after it, hence the subtracted LINE_GAP: ten lines of 52 give
        // 520 - 12 + 120 = 628 px. An empty array gives 600 by 108.
        BufferedImage img = new BufferedImage(Math.max(MIN_WIDTH, textWidth + 2 * MARGIN),
                lines.length * lineHeight - LINE_GAP + 2 * MARGIN, BufferedImage.TYPE_INT_RGB);
        g = img.createGraphics();
        // A new TYPE_INT_RGB image starts black, so the page is painted white before any text is
        // drawn.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], MARGIN, MARGIN + i * lineHeight + fm.getAscent());
        g.dispose();
        return img;
    }

    /** Writes the image as dir/name (PNG) and returns the file. */
    public static File write(File dir, String name, BufferedImage img) throws IOException
    {
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }
}
