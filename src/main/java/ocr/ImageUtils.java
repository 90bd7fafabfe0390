package ocr;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/*
Image helpers shared by the engine and the desktop program: grey values, conversion of
toolkit images, reading, black-and-white conversion and deskewing of a page.
 */

public class ImageUtils
{
    // getRGB() results of an opaque white and black pixel
    public static final int WHITE_PIX_VALUE = 0xFFFFFFFF;
    public static final int BLACK_PIX_VALUE = 0xFF000000;

    private static final double MAX_SKEW = 10.0;   // degrees searched on either side of level

    // Luminance 0..255 of an ARGB pixel.
    public static int rgbToGrayScale(int argb)
    {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        return (299 * r + 587 * g + 114 * b) / 1000;
    }

    // Draws a (scaled) toolkit image into an opaque image, after waiting until it is loaded.
    public static BufferedImage toBufferedImage(Image img)
    {
        img = new ImageIcon(img).getImage();
        BufferedImage out = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return out;
    }

    public static BufferedImage readImageFile(File file) throws IOException
    {
        BufferedImage img = ImageIO.read(file);
        if(img == null)
            throw new IOException("Not a readable image: " + file);
        return img;
    }

    // Grey above the threshold becomes white, the rest black.
    public static BufferedImage binarize(BufferedImage img, int threshold)
    {
        int w = img.getWidth(), h = img.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        for(int y = 0; y < h; y++)
            for(int x = 0; x < w; x++)
                out.setRGB(x, y, rgbToGrayScale(img.getRGB(x, y)) > threshold ? WHITE_PIX_VALUE : BLACK_PIX_VALUE);
        return out;
    }

    // Deskews a 0/1 page (1 = ink) of [height][width]; the result has the same size.
    public static byte[][] performDeskew(byte[][] page, int width, int height)
    {
        double angle = skewAngle(page, width, height);
        if(angle == 0)
            return page;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        double cx = width / 2.0, cy = height / 2.0;
        byte[][] out = new byte[height][width];
        for(int y = 0; y < height; y++)
        {
            for(int x = 0; x < width; x++)
            {
                // the source point of (x, y) on the skewed page
                double dx = x - cx, dy = y - cy;
                int sx = (int)Math.round(cx + dx * cos - dy * sin);
                int sy = (int)Math.round(cy + dx * sin + dy * cos);
                if(sx >= 0 && sy >= 0 && sx < width && sy < height)
                    out[y][x] = page[sy][sx];
            }
        }
        return out;
    }

    // Deskews a colour or grey page; the result has the same size, the uncovered corners white.
    public static BufferedImage performDeskew(BufferedImage img)
    {
        int w = img.getWidth(), h = img.getHeight();
        byte[][] ink = new byte[h][w];
        for(int y = 0; y < h; y++)
            for(int x = 0; x < w; x++)
                ink[y][x] = (byte)(rgbToGrayScale(img.getRGB(x, y)) < 128 ? 1 : 0);
        double angle = skewAngle(ink, w, h);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.rotate(-angle, w / 2.0, h / 2.0);
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return out;
    }

    /*
    Skew of the text lines in radians (positive: lines fall to the right). The ink is projected
    onto rows sheared by each candidate angle; the angle whose profile has the largest variance
    (sharpest peaks of lines and gaps) wins. A coarse search in half degrees is refined in
    twentieths of a degree.
     */
    private static double skewAngle(byte[][] page, int width, int height)
    {
        int count = 0;
        for(int y = 0; y < height; y++)
            for(int x = 0; x < width; x++)
                count += page[y][x] != 0 ? 1 : 0;
        if(count == 0)
            return 0;
        int step = Math.max(1, count / 200000);   // at most about 200000 ink pixels are used
        int[] xs = new int[count / step + 1], ys = new int[count / step + 1];
        int n = 0, k = 0;
        for(int y = 0; y < height; y++)
            for(int x = 0; x < width; x++)
                if(page[y][x] != 0 && k++ % step == 0)
                {
                    xs[n] = x;
                    ys[n++] = y;
                }
        int margin = (int)Math.ceil(width * Math.tan(Math.toRadians(MAX_SKEW + 1)));
        int[] profile = new int[height + 2 * margin + 1];
        double best = 0, bestScore = -1;
        for(double a = -MAX_SKEW; a <= MAX_SKEW + 1e-9; a += 0.5)
        {
            double score = profileScore(xs, ys, n, Math.toRadians(a), profile, margin);
            if(score > bestScore) { bestScore = score; best = a; }
        }
        double coarse = best;
        for(double a = coarse - 0.5; a <= coarse + 0.5 + 1e-9; a += 0.05)
        {
            double score = profileScore(xs, ys, n, Math.toRadians(a), profile, margin);
            if(score > bestScore) { bestScore = score; best = a; }
        }
        return Math.abs(best) < 0.05 ? 0 : Math.toRadians(best);
    }

    // Sum of squared row counts of the ink sheared by the angle (the profile's variance up to constants).
    private static double profileScore(int[] xs, int[] ys, int n, double angle, int[] profile, int margin)
    {
        java.util.Arrays.fill(profile, 0);
        double tan = Math.tan(angle);
        for(int i = 0; i < n; i++)
        {
            int row = (int)Math.round(ys[i] - xs[i] * tan) + margin;
            if(row >= 0 && row < profile.length)
                profile[row]++;
        }
        double sum = 0;
        for(int c : profile)
            sum += (double)c * c;
        return sum;
    }
}
