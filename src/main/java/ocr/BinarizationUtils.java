package ocr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;

/*
This class is to handle binarization methods that are used to compute image data to
a binary configuration (black-white).
 */

public class BinarizationUtils
{
    private  byte debugLevel = 6;
    private  byte blockSize = 4;    // subsampling block size used by RemoveLines
    private  byte binarizeMode = 0; // 0 is otsu.
    private  byte thresholdOffset = 0;  // added to the threshold calculated for each region
    private  int regionColumns = 5, regionRows = 5;
    private  BufferedImage sourceImage = null;
    private  int imageWidth, imageHeight;
	private  int lineMaxLength = OCRServer.PREF_BODY_HEIGHT * 3;
	private  int lineMinLength = OCRServer.PREF_BODY_HEIGHT * 5;
    /**
     * Field initialisers run in textual order, so blockSize is already 4 here. This makes the
     * value a length in subsampled blocks, e.g. 20*12/4 = 60 for a body height of 20.
     */
    private  int longRunWidth = OCRServer.PREF_BODY_HEIGHT * 12 / blockSize;
    private boolean checkNeighbors = true;

    // Error code set by the constructor
    public int bu_error = 0;

    Rectangle[][] regions = null;
    private int[][] regionThresholds = null;
    private int[][] adjustedThresholds = null;
    private int[][] peakCounts = null;
    private float[][] regionMeans = null;
    private float[][] regionStdDevs = null;

    public byte[][] ClippedImg = null;
    public int ClippedImgWidth = 0, ClippedImgHeight = 0;

    public BinarizationUtils(byte binarizeMode, BufferedImage sourceImage, byte thresholdOffset)
    {
        // With a null image the object keeps its defaults, including bu_error 0 and a null
        // sourceImage. Every method that reads pixels needs a non-null image.
        if(sourceImage == null)
            return;

        this.binarizeMode = binarizeMode;
        this.imageWidth = sourceImage.getWidth();
        this.imageHeight = sourceImage.getHeight();

        if((imageHeight < 50) || (imageWidth < 50))
        {
            if(debugLevel != 0)
                System.out.printf("Binarization cannot be applied because image is too small.\n");
            // sourceImage stays null on this path. binarizeMode was already stored above.
            bu_error = 1;
            return;
        }

        this.sourceImage = sourceImage;
        this.thresholdOffset = thresholdOffset;

        // Images 50..100 pixels in a dimension get a single region in that dimension, so each
        // region stays at least 20 pixels wide or high.
        if(imageHeight < 101)
            regionRows = 1;
        if(imageWidth < 101)
            regionColumns = 1;
    }

    public void setDebug(byte dbgLvl)
    {
        debugLevel = dbgLvl;
    }

    /*
    Regional Binarization : A single threshold value calculated from the histogram of the whole image
    may not be valid in all regions of the image. So the image is divided into regions
    (regionColumns x regionRows) and a threshold value is calculated separately for each region.
     */

    public void RegionalBinarization()
    {
        int regionWidth, regionHeight;

        regions = new Rectangle[regionRows][regionColumns];
        regionThresholds = new int[regionRows][regionColumns];
        adjustedThresholds = new int[regionRows][regionColumns];
        peakCounts = new int[regionRows][regionColumns];
        regionMeans = new float[regionRows][regionColumns];
        regionStdDevs = new float[regionRows][regionColumns];

        // Each region gets the integer share and the last column or row takes the remainder. For a
        // width of 523 with 5 columns, regions are 104 wide and the last is 107, so the final
        // region always ends at the image edge. This holds because the remainder is under
        // regionColumns, which is smaller than regionWidth once the width is 101 or more.
        regionWidth = imageWidth / regionColumns;
        regionHeight = imageHeight / regionRows;

        for(int row = 0; row < regionRows; row++)
        {
            for(int col = 0; col < regionColumns; col++)
            {
                regions[row][col] = new Rectangle();
                regions[row][col].x = col * regionWidth;
                regions[row][col].y = row * regionHeight;
                regions[row][col].width = regionWidth;
                if(col == (regionColumns - 1))
                    regions[row][col].width += imageWidth % regionWidth;
                regions[row][col].height = regionHeight;
                if(row == (regionRows - 1))
                    regions[row][col].height += imageHeight % regionHeight;
            }
        }

        for(int row = 0; row < regionRows; row++)
        {
            for(int col = 0; col < regionColumns; col++)
            {
                if(binarizeMode == 0)
                    regionThresholds[row][col] = otsuThreshold(regions[row][col]);
                else
                    regionThresholds[row][col] = iterativeThreshold(regions[row][col]);

                GrayStatistics gs = grayStatistics(regions[row][col]);
                if(gs != null)
                {
                    regionMeans[row][col] = gs.mean;
                    regionStdDevs[row][col] = gs.stdDev;
                    // This equals 0.9*mean + 0.1*threshold + offset. For example, a mean of 180
                    // and an Otsu value of 120 give 180 - 6 = 174 plus the offset, which is then
                    // clamped to 50..245.
                    adjustedThresholds[row][col] = (int)(gs.mean -
                            .1*(gs.mean-regionThresholds[row][col]))+thresholdOffset;
                    adjustedThresholds[row][col] = Math.max(50, adjustedThresholds[row][col]);
                    adjustedThresholds[row][col] = Math.min(245, adjustedThresholds[row][col]);
                    // Low-contrast regions are forced to one colour instead of splitting noise.
                    // binarizeRegion marks gray > threshold as white, so 0 turns almost the whole
                    // region white and 255 turns all of it to ink. adjustedThresholds above were
                    // already taken from the unforced value.
                    if(gs.stdDev < 15)	// Look for low contrast region
                    {
                        if(gs.mean > 128)
                            regionThresholds[row][col] = 0;
                        else
                            regionThresholds[row][col] = 255;
                    }
                }
                else
                {
                    adjustedThresholds[row][col] = regionThresholds[row][col] + thresholdOffset;
                    adjustedThresholds[row][col] = Math.max(50, adjustedThresholds[row][col]);
                    adjustedThresholds[row][col] = Math.min(245, adjustedThresholds[row][col]);
                }
            }
        }
    }

    private int iterativeThreshold(Rectangle rect)
    {
        int histSum = 0;
        int mu1, mu2, n1, n2, X;
        float threshold, newThreshold;

        int limitX = rect.x + rect.width;
        int limitY = rect.y + rect.height;
        //Taking average of all the gray values for threshold
        for(int row = rect.y; row < limitY; row++)
            for(int col = rect.x; col < limitX; col++)
                histSum += ImageUtils.rgbToGrayScale(sourceImage.getRGB(col, row));
        // This is integer division, so the first threshold is a whole gray level.
        threshold = (histSum) / (rect.height * rect.width);
        //done taking average gray values
        while(true)
        {
            //This loop will be repeated until threshold value becomes constant
            mu1 = 0;
            mu2 = 0;
            n1 = 0;
            n2 = 0;
            for(int row = rect.y; row < limitY; row++)
            {
                for(int col = rect.x; col < limitX; col++)
                {
                    X = ImageUtils.rgbToGrayScale(sourceImage.getRGB(col, row));
                    if(X < threshold)
                    {
                        mu1 = mu1 + X;
                        n1 = n1 + 1;
                    }
                    else
                    {
                        mu2 = mu2 + X;
                        n2 = n2 + 1;
                    }
                }
            }
            // With no pixel below the threshold (a region of one gray level) the threshold stays.
            if(n1 == 0)
                return Math.round(threshold);
            // Each class mean uses integer division before halving. For example, mu1 = 250 with n1
            // = 3 gives 83.
            newThreshold = 0.5f * (mu1 / n1 + mu2 / n2);

            // Condition for constant threshold
            if(Math.abs(threshold - newThreshold) < 1)
                return Math.round(newThreshold);
            threshold = newThreshold;
        }
    }

    /**Implements Otsu's thresholding technique.
     */
    private int otsuThreshold(Rectangle rect)
    {

        int ahisto[] = new int[256];
        int X = 0, Astddev = 0, Aindex = 0;

        for(int i = 0; i < ahisto.length; i++)
            //Resetting the histogram
            ahisto[i] = 0;

        int maxhistogramcount = 0;

        int limitX = rect.x + rect.width;
        int limitY = rect.y + rect.height;

        //Finding the histogram of the gray values
        for(int row = rect.y; row < limitY; row++)
        {
            for(int col = rect.x; col < limitX; col++)
            {
                X = ImageUtils.rgbToGrayScale(sourceImage.getRGB(col, row));
                // The histogram index is the gray value, so rgbToGrayScale must stay within 0..255
                // or this throws.
                ahisto[X] = ahisto[X] + 1;
                if(ahisto[X] > maxhistogramcount)
                    maxhistogramcount = ahisto[X];
            }
        }

        int Total = rect.width * rect.height;
        // Asum is the sum of all gray values. It gives the mean of the upper class as (Asum -
        // Aobj) / wB in the loop below.
        float Asum = 0;
        //Total sum of intensity

        for(int t = 0; t < 256; t++)
            Asum += (float)(t * ahisto[t]);

        Astddev = (int)Asum / Total;
        float sum = 0;


        for(int t = 0; t < 256; t++)
            sum += ahisto[t] * ((t - Astddev) * (t - Astddev));
        Astddev = (int)Math.sqrt(sum / Total);
        //Standard deviation is calculated
        float Aobj = 0;
        int wO = 0, wB = 0;

        float max = 0;
        // wO counts the pixels at gray levels 0..t and wB the rest. Empty leading bins are
        // skipped. The loop stops once every pixel is in the lower class, so a region of a single
        // gray level returns 0.
        for(int t = 0; t < 256; t++)
        {

            wO += ahisto[t];
            if(wO == 0) continue;
            wB = Total - wO;
            if(wB == 0) break;
            Aobj += (float)(t * ahisto[t]);
            float mB = Aobj / wO;
            float mF = (Asum - Aobj) / wB;
            float VarianceBetween = (float)wO * wB * (mB - mF) * (mB - mF);
            //Condition to get the highest variance
            if(VarianceBetween > max)
            {
                max = VarianceBetween;
                Aindex = t;
            }
        }
        return Aindex;
    }

    private GrayStatistics grayStatistics(Rectangle rect)
    {

        float sum = 0, vsum = 0, stddev = 0, mean = 0;
        int X = 0;

        int[] gray_histogram = new int[256];

        int limitX = rect.x + rect.width;
        int limitY = rect.y + rect.height;
        int pixel_count = rect.width * rect.height;

        //Loop to get the histogram of the image in the rectangle selected
        for(int row = rect.y; row < limitY; row++)
        {
            for(int col = rect.x; col < limitX; col++)
            {
                X = ImageUtils.rgbToGrayScale(sourceImage.getRGB(col, row));
                gray_histogram[X] = gray_histogram[X] + 1;
            }
        }

        //Taking the average
        for(int t = 0; t < 256; t++)
            sum += (float)(t * gray_histogram[t]);
        mean = sum / pixel_count;
        //Variance is found
        for(int t = 0; t < 256; t++)
            vsum += gray_histogram[t] * (t - mean) * (t - mean);
        stddev = (float)Math.sqrt(vsum / pixel_count);

        GrayStatistics gs = new GrayStatistics();
        gs.mean = mean;
        gs.stdDev = stddev;
        return gs;
    }


    /**
     * This method implements the adaptive thresholding technique by Sauvola,
     * using integral images of the gray values and of their squares.
     *
     * @return A black and white binary Image (bValue[][]), or null on error
     */
    public byte[][] BinarizeBySauvola()
    {
        byte[][] bValue;
        byte windowSize = 40;
        float K = 0.3f;

        try
        {
            double threshold;
            double threshold_sum = 0;
            int window_sum = 0;
            int window_sum_sq = 0;
            float R = 128;
            double current_sqr_sum = 0;
            double mean_sqr_sum = 0;
            double standard_dev = 0;
            int count = 0;
            double s;
            // w = 20, so the window is up to 41x41 pixels centred on the pixel and clipped at the
            // image edges. On an image of at least 50 pixels even a corner window holds 21x21 =
            // 441 pixels, so count - 1 below is never zero.
            int w = windowSize >> 1;
            bValue = new byte[imageHeight][imageWidth];
            // Four long arrays the size of the image are held at once. A 2000x3000 image needs 48
            // MB for each of them.
            long[][] integral_image_R = new long[imageHeight][imageWidth];
            long[][] rowSum_R = new long[imageHeight][imageWidth];
            long[][] integral_image_SQR = new long[imageHeight][imageWidth];
            long[][] rowSum_SQR = new long[imageHeight][imageWidth];

            for(int y = 0; y < imageHeight; y++)
            {
                int red = ImageUtils.rgbToGrayScale(sourceImage.getRGB(0, y));
                rowSum_R[y][0] = red;
                rowSum_SQR[y][0] = (long)red * (long)red;
            }

            // rowSum_* holds prefix sums along each row. The next loop adds them down each column,
            // so integral_image_*[y][x] is the sum over rows 0..y and columns 0..x.
            for(int x = 1; x < imageWidth; ++x)
            {
                for(int y = 0; y < imageHeight; ++y)
                {
                    int red = ImageUtils.rgbToGrayScale(sourceImage.getRGB(x, y));
                    rowSum_R[y][x] = rowSum_R[y][x - 1] + red;
                    rowSum_SQR[y][x] = rowSum_SQR[y][x - 1] + ((long)red * (long)red);
                }
            }

            for(int x = 0; x < imageWidth; ++x)
            {
                integral_image_R[0][x] = rowSum_R[0][x];
                integral_image_SQR[0][x] = rowSum_SQR[0][x];
            }

            for(int x = 0; x < imageWidth; ++x)
            {
                for(int y = 1; y < imageHeight; ++y)
                {
                    integral_image_R[y][x] = integral_image_R[y - 1][x] + rowSum_R[y][x];
                    integral_image_SQR[y][x] = integral_image_SQR[y - 1][x] + rowSum_SQR[y][x];
                }
            }

            for(int x = 0; x < imageWidth; ++x)
            {
                for(int y = 0; y < imageHeight; ++y)
                {
                    int x_0 = (x - w > 0) ? x - w : 0;
                    int y_0 = (y - w > 0) ? y - w : 0;
                    int x_1 = (x + w < imageWidth - 1) ? x + w : imageWidth - 1;
                    int y_1 = (y + w < imageHeight - 1) ? y + w : imageHeight - 1;

                    count = ((x_1 - x_0 + 1) * (y_1 - y_0 + 1));
                    // The four cases apply inclusion-exclusion without reading index -1 when the
                    // window touches the top or left edge.
                    if((x_0 == 0) && (y_0 == 0))
                    {
                        // The int casts fit. The largest window sum is 41*41*255 = 428,655, and
                        // the largest sum of squares is 41*41*65025 = 109,307,025.
                        window_sum = (int)integral_image_R[y_1][x_1];
                        window_sum_sq = (int)integral_image_SQR[y_1][x_1];
                    }
                    else if((x_0 == 0) && (y_0 > 0))
                    {
                        window_sum = (int)(integral_image_R[y_1][x_1] - integral_image_R[y_0 - 1][x_1]);
                        window_sum_sq = (int)(integral_image_SQR[y_1][x_1] - integral_image_SQR[y_0 - 1][x_1]);
                    }
                    else if((x_0 > 0) && (y_0 == 0))
                    {
                        window_sum = (int)(integral_image_R[y_1][x_1] - integral_image_R[y_1][x_0 - 1]);
                        window_sum_sq = (int)(integral_image_SQR[y_1][x_1] - integral_image_SQR[y_1][x_0 - 1]);
                    }
                    else
                    {
                        window_sum =
                                (int)(integral_image_R[y_1][x_1]
                                        + integral_image_R[y_0 - 1][x_0 - 1]
                                        - (integral_image_R[y_0 - 1][x_1] + integral_image_R[y_1][x_0 - 1]));

                        window_sum_sq =
                                (int)(integral_image_SQR[y_1][x_1]
                                        + integral_image_SQR[y_0 - 1][x_0 - 1]
                                        - (integral_image_SQR[y_0 - 1][x_1] + integral_image_SQR[y_1][x_0 - 1]));
                    }
                    // This is the sum of squared deviations, sum(x^2) - (sum x)^2 / n. Dividing by
                    // count - 1 gives the sample variance.
                    current_sqr_sum = (double)window_sum_sq - (double)window_sum * (double)window_sum / count;

                    mean_sqr_sum = current_sqr_sum / (count - 1.0D);

                    standard_dev = Math.sqrt(mean_sqr_sum);

                    s = R;
                    // This is mean * (1 + K*(sd/R - 1)). A mean of 200 with sd 20 gives 200*(1 +
                    // 0.3*(0.156 - 1)), about 149. A flat area (sd 0) gives 0.7*mean, e.g. 140, so
                    // plain white stays white.
                    threshold = (double)window_sum / count * (1.0D + (double)K * (standard_dev / s - 1.0D));
                    if(ImageUtils.rgbToGrayScale(sourceImage.getRGB(x, y)) < threshold)
                    {
                        bValue[y][x] = 1;//black
                    }
                    else
                    {
                        bValue[y][x] = 0;//White
                    }
                    threshold_sum += threshold;
                }
            }
            double BValue = threshold_sum / (imageWidth * imageHeight);
            System.out.printf("Average BValue = %.0f ...", BValue);
            System.out.println();
        }
        catch(Exception exception)
        {
            bValue = null;
            System.out.println("Error");
            System.out.print(exception.getStackTrace());
        }
        return bValue;
    }

    public void smoothEdgesAndRemoveBlobs(byte[][] binaryImage, int width, int height)
    {

        // Removes unwanted ink bits from around the edges of stems and arches of characters.
        // Search for 1's surrounded by 0's in one direction, 1 or 2 pixels thick.
        // Bits at the ends are not checked.
        int upperLimit = OCRServer.PREF_BODY_HEIGHT / 2 - 2;

        // Rows stop at height - 3 and columns run 3..width - 4 because the patterns read up to two
        // rows below and three columns to either side; the last pattern reads three rows below
        // and checks its row first.
        for(int row = 1; row < height - 2; row++)
        {
            for(int col = 3; col < width - 3; col++)
            {
                // 1 bit overhang on top of a run of 5 bits
                if(binaryImage[row][col] == 1 &&
                   binaryImage[row][col - 1] == 0 &&
                   binaryImage[row - 1][col - 1] == 0 &&
                   binaryImage[row - 1][col] == 0 &&
                   binaryImage[row - 1][col + 1] == 0 &&
                   binaryImage[row][col + 1] == 0 &&
                   binaryImage[row + 1][col - 2] == 1 &&
                   binaryImage[row + 1][col - 1] == 1 &&
                   binaryImage[row + 1][col] == 1 &&
                   binaryImage[row + 1][col + 1] == 1 &&
                   binaryImage[row + 1][col + 2] == 1)
                {
                    // now see if going left on the row above we find ink
                    boolean foundAbove = false;
                    // The scan covers the row above, from col leftwards, for fewer than upperLimit
                    // pixels. The first two pixels are already known to be 0 from the pattern, so
                    // only ink further left keeps the overhang.
                    for(int i = col, j = row - 1; i > col - upperLimit && i > -1; i--)
                    {
                        if(binaryImage[j][i] == 1)
                        {
                            foundAbove = true;
                            break;
                        }
                    }
                    if(!foundAbove)
                    {
                        // edge bit should be turned off
                        binaryImage[row][col] = 0;
                    }
                }
                // 2 bit overhang on top of a run of 7 bits
                else if(binaryImage[row][col] == 1 &&
                        binaryImage[row][col + 1] == 1 &&
                        binaryImage[row][col - 1] == 0 &&
                        binaryImage[row - 1][col - 1] == 0 &&
                        binaryImage[row - 1][col] == 0 &&
                        binaryImage[row - 1][col + 1] == 0 &&
                        binaryImage[row - 1][col + 2] == 0 &&
                        binaryImage[row][col + 2] == 0 &&
                        binaryImage[row + 1][col - 3] == 1 &&
                        binaryImage[row + 1][col - 2] == 1 &&
                        binaryImage[row + 1][col - 1] == 1 &&
                        binaryImage[row + 1][col] == 1 &&
                        binaryImage[row + 1][col + 1] == 1 &&
                        binaryImage[row + 1][col + 2] == 1 &&
                        binaryImage[row + 1][col + 3] == 1)
                {
                    boolean foundAbove = false;
                    for(int i = col, j = row - 1; i > col - upperLimit && i > -1; i--)
                    {
                        if(binaryImage[j][i] == 1)
                        {
                            foundAbove = true;
                            break;
                        }
                    }
                    if(!foundAbove)
                    {
                        // edge bits should be turned off
                        binaryImage[row][col] = 0;
                        binaryImage[row][col + 1] = 0;
                    }
                }
                // 1 bit overhang on the right side of a vertical run of 5 bits
                else if(binaryImage[row][col] == 1 &&
                        binaryImage[row - 1][col] == 0 &&
                        binaryImage[row - 1][col + 1] == 0 &&
                        binaryImage[row][col + 1] == 0 &&
                        binaryImage[row + 1][col + 1] == 0 &&
                        binaryImage[row + 1][col] == 0 &&
                        row > 1 &&
                        binaryImage[row - 2][col - 1] == 1 &&
                        binaryImage[row - 1][col - 1] == 1 &&
                        binaryImage[row][col - 1] == 1 &&
                        binaryImage[row + 1][col - 1] == 1 &&
                        binaryImage[row + 2][col - 1] == 1)
                {
                    // now see if going up we find ink
                    boolean foundAbove = false;
                    // The pixel is cleared unless ink lies in the same column both within
                    // upperLimit above and within upperLimit below.
                    for(int i = col, j = row - 1; j > row - upperLimit && j > -1; j--)
                    {
                        if(binaryImage[j][i] == 1)
                        {
                            foundAbove = true;
                            break;
                        }
                    }
                    if(!foundAbove)
                    {
                        // edge bit should be turned off
                        binaryImage[row][col] = 0;
                    }
                    else
                    {
                        boolean foundBelow = false;
                        for(int i = col, j = row + 1; j < row + upperLimit && j < height; j++)
                        {
                            if(binaryImage[j][i] == 1)
                            {
                                foundBelow = true;
                                break;
                            }
                        }
                        if(!foundBelow)
                        {
                            // edge bit should be turned off
                            binaryImage[row][col] = 0;
                        }
                    }
                }
                // 2 bit overhang on the right side of a vertical run of 7 bits
                else if(binaryImage[row][col] == 1 &&
                        binaryImage[row + 1][col] == 1 &&
                        binaryImage[row - 1][col] == 0 &&
                        binaryImage[row - 1][col + 1] == 0 &&
                        binaryImage[row][col + 1] == 0 &&
                        binaryImage[row + 1][col + 1] == 0 &&
                        binaryImage[row + 2][col + 1] == 0 &&
                        binaryImage[row + 2][col] == 0 &&
                        row > 2 &&
                        binaryImage[row - 3][col - 1] == 1 &&
                        binaryImage[row - 2][col - 1] == 1 &&
                        binaryImage[row - 1][col - 1] == 1 &&
                        binaryImage[row][col - 1] == 1 &&
                        binaryImage[row + 1][col - 1] == 1 &&
                        binaryImage[row + 2][col - 1] == 1 &&
                        row < height - 3 &&
                        binaryImage[row + 3][col - 1] == 1)
                {
                    boolean foundAbove = false;
                    for(int i = col, j = row - 1; j > row - upperLimit && j > -1; j--)
                    {
                        if(binaryImage[j][i] == 1)
                        {
                            foundAbove = true;
                            break;
                        }
                    }
                    if(!foundAbove)
                    {
                        // edge bit should be turned off
                        binaryImage[row][col] = 0;
                    }
                    else
                    {
                        // also check for ink below
                        boolean foundBelow = false;
                        for(int i = col, j = row + 1; j < row + upperLimit && j < height; j++)
                        {
                            if(binaryImage[j][i] == 1)
                            {
                                foundBelow = true;
                                break;
                            }
                        }
                        if(!foundBelow)
                        {
                            // edge bit should be turned off
                            binaryImage[row][col] = 0;
                        }
                    }
                }
            } // loop for each column
        }// loop for each row

        // Remove isolated pixels on the image borders

        // Corners
        binaryImage[0][0] = 0;
        // Corner pixels are cleared whatever their neighbours.
        binaryImage[0][width - 1] = 0;
        binaryImage[height - 1][width - 1] = 0;
        binaryImage[height - 1][0] = 0;

        // Top-Most
        for(int col = 1; col < width - 1; col++)
        {
            if(binaryImage[0][col] == 1 &&
               binaryImage[0][col + 1] == 0 &&
               binaryImage[1][col + 1] == 0 &&
               binaryImage[1][col] == 0 &&
               binaryImage[1][col - 1] == 0 &&
               binaryImage[0][col - 1] == 0)
                binaryImage[0][col] = 0;
        }

        // Bottom-Most
        for(int col = 1; col < width - 1; col++)
        {
            if(binaryImage[height - 1][col] == 1 &&
               binaryImage[height - 1][col + 1] == 0 &&
               binaryImage[height - 2][col + 1] == 0 &&
               binaryImage[height - 2][col] == 0 &&
               binaryImage[height - 2][col - 1] == 0 &&
               binaryImage[height - 1][col - 1] == 0)
                binaryImage[height - 1][col] = 0;
        }

        // Left-most
        for(int row = 1; row < height - 1; row++)
        {
            if(binaryImage[row][0] == 1 &&
               binaryImage[row - 1][0] == 0 &&
               binaryImage[row - 1][1] == 0 &&
               binaryImage[row][1] == 0 &&
               binaryImage[row + 1][1] == 0 &&
               binaryImage[row + 1][0] == 0)
                binaryImage[row][0] = 0;
        }

        // Right-most
        for(int row = 1; row < height - 1; row++)
        {
            if(binaryImage[row][width - 1] == 1 &&
               binaryImage[row - 1][width - 1] == 0 &&
               binaryImage[row - 1][width - 2] == 0 &&
               binaryImage[row][width - 2] == 0 &&
               binaryImage[row + 1][width - 2] == 0 &&
               binaryImage[row + 1][width - 1] == 0)
                binaryImage[row][width - 1] = 0;
        }

        // remove isolated pixels
        for(int row = 1; row < height - 1; row++)
        {
            for(int col = 1; col < width - 1; col++)
            {
                if(binaryImage[row][col] == 1 &&
                   binaryImage[row - 1][col] == 0 &&
                   binaryImage[row - 1][col + 1] == 0 &&
                   binaryImage[row][col + 1] == 0 &&
                   binaryImage[row + 1][col + 1] == 0 &&
                   binaryImage[row + 1][col] == 0 &&
                   binaryImage[row + 1][col - 1] == 0 &&
                   binaryImage[row][col - 1] == 0 &&
                   binaryImage[row - 1][col - 1] == 0)
                    binaryImage[row][col] = 0;
            }
        }

        // Remove small blobs: follow the runs of a blob downwards while it
        // stays within maxLongRunThreshold in width and height. If fewer than
        // 12 of its pixels are black or it is dense, remove it unless there is
        // ink in its vicinity.
        int maxLongRunThreshold = (int)(OCRServer.PREF_BODY_HEIGHT * 1.5);
        for(int row = 0; row < height; row++)
        {
            for(int col = 0; col < width; col++)
            {
                if(binaryImage[row][col] != 1)
                continue;
				// Make sure current col is left-most part of block
				// and that there are no ink bits above it.
                if((row > 0) &&
                   (col > 0) &&
                   (col != width - 1) &&
                   ((binaryImage[row - 1][col] == 1) ||
                    (binaryImage[row - 1][col - 1] == 1) ||
                    (binaryImage[row - 1][col + 1] == 1) ||
                    (binaryImage[row][col - 1] == 1)))
                    continue;

                int x1 = col;
                int y1 = row;
                int x2 = col + 1;
                while((x2 < width) && (binaryImage[row][x2] != 0))
                    x2++;
                x2--;
                int y2 = row;
                int firstRunEnd = x2;

                // y2 is the last row that joined the blob
                for(int y = y1 + 1; y < height && (y2 - y1) <= maxLongRunThreshold; y2 = y, y++)
                {
                    boolean ok = false;
                    for(int x = x1; x < (x2 + 1); x++)
                    {
                        if(binaryImage[y][x] == 1)
                        {
                            ok = true;
                            break;
                        }
                    }
                    if(!ok)
                        break;

                    while((x1 > 0) && (binaryImage[y][x1 - 1] != 0))
                        x1--;
                    if((x2 - x1) > maxLongRunThreshold)
                        break;
                    int workingX2 = x2;
                    while((workingX2 < width - 1) && (binaryImage[y][workingX2 + 1] != 0))
                        workingX2++;
                    x2 = workingX2;
                    if((x2 - x1) > maxLongRunThreshold)
                        break;
                    if(workingX2 > x2)
                        x2 = workingX2 - 1;
                }// for get rest of runs

                if(((x2 - x1) <= maxLongRunThreshold) &&
                   ((y2 - y1) <= maxLongRunThreshold))
                {
					// find out exact black pixels in segment and decide to remove or retain.
                    int black_bits = 0;
                    for(int n = y1; n < y2 + 1; n++)
                        for(int m = x1; m < x2 + 1; m++)
                            if(binaryImage[n][m] == 1)
                                black_bits++;

                    // Blobs with fewer than 12 bits, or dense ones, are candidates. For example,
                    // 14 bits in a 5x4 box gives 14/20 = 0.7, which counts as dense.
                    if((black_bits < 12) ||
                       ((black_bits * 1.0 / ((x2 - x1 + 1) * (y2 - y1 + 1))) >= 0.7))
                    {
                        // true keeps the segment
                        boolean keepBlob = isBlobKept(binaryImage, width, height, x1, x2, y1, y2, black_bits);

                        if((!keepBlob) && (black_bits > 6))
                            keepBlob = hasNearbyInk(binaryImage, width, height, x2, y1, y2);

                        if(!keepBlob)
                            clearRegion(binaryImage, x1, x2, y1, y2);
                    }
                    // This skips the rest of the first run only when the box was within limits.
                    // Otherwise the next pixel of the run has ink on its left and is passed over
                    // by the start test.
                    col = firstRunEnd; // jump ahead and continue
                }// short-run validations
            }// column scan
        }// row scan
    }



    // isBlobKept :
    // Returns true if the segment should be kept: its top row is not a
    // single clean run, it has ink directly above its top row, or there is
    // enough ink to the left of it.
    private boolean isBlobKept(byte[][] image,
                               int width, int height, int x1, int x2, int y1, int y2, int black_bits)
    {
        int bottom, top, left;
        top = Math.max(0, y1 - OCRServer.PREF_BODY_HEIGHT);
        bottom = Math.min(height, y2 + OCRServer.PREF_BODY_HEIGHT);
        left = x1 - 2 * OCRServer.PREF_BODY_HEIGHT;
        if(black_bits < 5)
        {
            // very small blobs only look at the rows next to them
            top = Math.max(0, y1 - 1);
            bottom = Math.min(height, y2 + 1);
        }
        if(y1 > OCRServer.PREF_BODY_HEIGHT)
        {
            int edge_bits = 0;
            int i;
            // Because of the break, edge_bits is 0 or 1; 0 means the top row has no ink between x1
            // and x2. After the loop, i is left on the first ink pixel, and the next loop starts
            // there.
            for(i = x1; i <= x2 && i < width; i++)
            {
                if(image[y1][i] == 1)
                {
                    edge_bits++;
                    break;
                }
            }
            if(edge_bits != 1)
                return true;
            int heavy_bits = 0;
            for(; i < x2 && i < width; i++)
            {
                if((image[y1][i] == 1) && (image[y1 - 1][i] == 1))
                {
                    heavy_bits++;
                }
            }
            if(heavy_bits > 0)
                return true;
        }
        // count rows with ink to the left of the segment
        int totalPixels = 0;
        // Each row counts at most once, for ink up to 2 * PREF_BODY_HEIGHT - 1 columns left of x1.
        // With a body height of 20, at least 20 rows must have ink to keep the blob.
        for(int rows = top; rows < bottom; rows++)
        {
            for(int cols = x1 - 1; cols > left && cols > -1; cols--)
            {
                if(image[rows][cols] == 1)
                {
                    totalPixels++;
                    break;
                }
            }// leftBits
        }// check for each row

        if(totalPixels < OCRServer.PREF_BODY_HEIGHT) // not enough black bits
            return false;
        else
            return true;
    } // isBlobKept

    // hasNearbyInk :
    // Returns true if enough rows around the segment
    // have ink to the right of it.
    private boolean hasNearbyInk(byte[][] image,
                                 int width, int height, int x2, int y1, int y2)
    {
        int bottom, top, right;
        top = Math.max(0, y1 - OCRServer.PREF_BODY_HEIGHT);
        bottom = Math.min(height, y2 + OCRServer.PREF_BODY_HEIGHT);
        right = x2 + 2 * OCRServer.PREF_BODY_HEIGHT;
        int totalPixels = 0;
        for(int rows = top; rows < bottom; rows++)
        {
            // This mirrors the left-hand count in isBlobKept on the right side of x2, but
            // needs only PREF_BODY_HEIGHT - 3 rows.
            for(int cols = x2 + 1; (cols < right) && (cols < width); cols++)
            {
                if(image[rows][cols] == 1)
                {
                    totalPixels++;
                    break;
                }
            }// rightBits
        }// check for each row

        if(totalPixels < OCRServer.PREF_BODY_HEIGHT - 3) // not enough black bits
            return false;
        else
            return true;
    } // hasNearbyInk


    // clearRegion :
    // Set all bits in block to 0
    private void clearRegion(byte[][] image,
                             int x1, int x2, int y1, int y2 )
    {
        for(int n = y1; n <= y2; n++)
            for(int m = x1; m <= x2; m++)
                image[n][m] = 0;
    }// clearRegion


    /*
    * kFill Noise Filter : Repeatedly fills the inner part of blocks whose border
    * pixels satisfy the kFill conditions, until no block is filled any more.
    */
    public void kFillNoiseFilter(byte[][] BinaryImage, int imgWidth, int imgHeight, int blockSize)
    {
        int BlockFillCount = 0;
        int iteration = 0; // # of times the filter has been applied
        boolean success = true;

        if(debugLevel > 2)
            System.out.printf("Starting kFillNoiseFilter...\n");

        if((BinaryImage == null) || (BinaryImage.length < 50))
        {
            if(debugLevel > 1)
                System.out.printf("kFillNoiseFilter not applied because image is too small.\n");
            return;
        }

        if((imgWidth < 50) || (imgHeight < 50))
        {
            if(debugLevel > 1)
                System.out.printf("kFillNoiseFilter not applied because image is too small.\n");
            return;
        }
        // Only fill colour 0 is used. A block is filled only when its interior is all 1, and each
        // fill turns those 1s to 0. Every pass that fills something therefore lowers the number of
        // 1s, so the loop ends.
        while(success == true)
        {
            success = false;
            BlockFillCount = fillUniformBlocks(BinaryImage, imgWidth, imgHeight, blockSize, (byte)0);
            if(BlockFillCount > 0)
                success = true;
            iteration++;
        }
        if(debugLevel > 2)
            System.out.printf("kFillNoiseFilter completed, after %d iterations.\n", iteration);
    }

    private int fillUniformBlocks(byte[][] BinaryImage,
                                  int imgWidth, int imgHeight,
                                  int blockSize, byte diff)
    {
        int blocksFilled = 0;     // # of blocks that were filled

        // blockSize must be at least 3 for the block to have an interior.
        int lastbit = blockSize - 1; //e.g. 15 for a block size of 16

        for(int y = 0; y < (imgHeight - blockSize + 1); y++)
        {
            for(int x = 0; x < (imgWidth - blockSize + 1); x++)
            {
                // 1. Look for an inner block that has no pixel of the fill color
                boolean foundDiff = false;
                for(int i = 1; i < lastbit && !foundDiff; i++)
                {
                    for(int j = 1; j < lastbit; j++)
                    {
                        if(BinaryImage[y + i][x + j] == diff)
                        {
                            foundDiff = true;
                            break;
                        }
                    }
                } // loop thru inner block

                if(!foundDiff)
                {
                    // Valid block, keep evaluating the outer lines:
                    // count the runs of 2 pixels of the fill color,
                    // the sum of the outer pixels and the corners
                    // (inverted when the fill color is 0).
                    int sumBlock = 0, Corners = 0;
                    // sumBlock and Corners count border pixels of the fill colour. numsets counts
                    // runs of two or more fill-coloured pixels, with cursize carried from one side
                    // to the next in scan order.
                    int numsets = 0, cursize = 0, tmp;
                    for(int i = 0; i < blockSize; i++)
                    {
                        tmp = BinaryImage[y][x + i];
                        if(diff == 0)
                            tmp = invertBit(tmp);
                        sumBlock += tmp;
                        if(BinaryImage[y][x + i] == diff)
                        {
                            cursize++; // run of same color
                            if(cursize == 2)
                                numsets++;// one set of two in a row
                        }
                        else
                            cursize = 0; // reset run
                    }
                    // right (skip corners)
                    for(int i = 1; i < lastbit; i++)
                    {
                        tmp = BinaryImage[y + i][x + lastbit];
                        if(diff == 0)
                            tmp = invertBit(tmp);
                        sumBlock += tmp;
                        if(BinaryImage[y + i][x + lastbit] == diff)
                        {
                            cursize++; // run of same color
                            if(cursize == 2)
                                numsets++;// one set of two in a row
                        }
                        else
                            cursize = 0; // reset run
                    }
                    // bottom
                    for(int i = 0; i < blockSize; i++)
                    {
                        tmp = BinaryImage[y + lastbit][x + i];
                        if(diff == 0)
                            tmp = invertBit(tmp);
                        sumBlock += tmp;
                        if(BinaryImage[y + lastbit][x + i] == diff)
                        {
                            cursize++; // run of same color
                            if(cursize == 2)
                                numsets++;// one set of two in a row
                        }
                        else
                            cursize = 0; // reset run
                    }
                    // left (skip corners)
                    for(int i = 1; i < lastbit; i++)
                    {
                        tmp = BinaryImage[y + i][x];
                        if(diff == 0)
                            tmp = invertBit(tmp);
                        sumBlock += tmp;
                        if(BinaryImage[y + i][x] == diff)
                        {
                            cursize++; // run of same color
                            if(cursize == 2)
                                numsets++;// one set of two in a row
                        }
                        else
                            cursize = 0; // reset run
                    } // for all sides of block

                    if(diff == 0)
                    {
                        Corners = invertBit(BinaryImage[y][x]) + invertBit(BinaryImage[y][x + lastbit]) +
                                  invertBit(BinaryImage[y + lastbit][x + lastbit]) +
                                  invertBit(BinaryImage[y + lastbit][x]);
                    }
                    else
                    {
                        Corners = BinaryImage[y][x] + BinaryImage[y][x + lastbit] +
                                  BinaryImage[y + lastbit][x + lastbit] +
                                  BinaryImage[y + lastbit][x];
                    }

                    // With blockSize 4 the border has 12 pixels and 3*4 - 4 = 8. A block is filled
                    // when more than 8 border pixels have the fill colour, or exactly 8 with 2
                    // corners, and they form a single run.
                    if(numsets == 1)
                    {
                        if((sumBlock > (3 * blockSize - 4)) ||
                           ((sumBlock == (3 * blockSize) - 4) && (Corners == 2)))
                        {
                            blocksFilled++;
                            // fill inner block
                            for(int i = 1; i < lastbit; i++)
                                for(int j = 1; j < lastbit; j++)
                                    BinaryImage[y + i][x + j] = diff;
                        }
                    } // evaluate outer lines of block
                } // inner block valid check
            } // for each column block
        } // for each row block
        return blocksFilled;
    } // fillUniformBlocks

    private int invertBit(int a)
    {
        if(a == 0)
            return 1;
        else
            return 0;
    } // invertBit


    /*
    * Fill Small white blob : This function is to fill the small white spaces inside the black objects.
    */

    public void FillSmallWhiteBlobs(byte[][] binaryImage, int width, int height)
    {
        // Bounds stop 4 short of the far edges because both rules read up to three pixels right of
        // and below the current pixel.
        for(int r = 1; r < height - 4; r++)
        {
            for(int c = 1; c < width - 4; c++)
            {
                // A white pixel is filled when it has ink directly above and to the left, and ink
                // within three pixels below and to the right.
                if((binaryImage[r][c] == 0) &&
                   ((binaryImage[r - 1][c] == 1) &&
                    ((binaryImage[r + 1][c] == 1) ||
                     (binaryImage[r + 2][c] == 1) ||
                     (binaryImage[r + 3][c] == 1))))
                {
                    if((binaryImage[r][c - 1] == 1) &&
                       ((binaryImage[r][c + 1] == 1) ||
                        (binaryImage[r][c + 2] == 1) ||
                        (binaryImage[r][c + 3] == 1)))
                        binaryImage[r][c] = 1;
                }

                int limit = 10;
                // A pixel already filled by the rule above is skipped here.
                if(binaryImage[r][c] != 0 || binaryImage[r][c - 1] != 1)
                    continue;
                int i, j;
                boolean keep_going = true;
                // look for the next black pixel, with every white pixel
                // on the way bound by black pixels both top and bottom
                for(i = c, j = Math.min(c + limit, width - 1);
                    i < j && binaryImage[r][i] != 1; i++)
                {
                    if(binaryImage[r - 1][i] == 0 || binaryImage[r + 1][i] == 0)
                    {
                        keep_going = false;
                        break;
                    }
                }
                if(i < j && keep_going)
                { // replace pixels upto i
                    int cols = i;
                    for(i = c; i < cols; i++)
                        binaryImage[r][i] = 1;
                    // c jumps to the closing black pixel, and the loop's c++ moves past it. Filled
                    // pixels count as ink for the row below, so fills can carry down.
                    c = cols;
                }
            }
        }
    }


    /*
    * Binarize Image : Converting each region to Binary independently.
    */

    public byte[][] BinarizeImage()
    {
        // RegionalBinarization must run first, because regions and regionThresholds are null until
        // then.
        byte[][] binaryImage = new byte[imageHeight][imageWidth];

        for(int row = 0; row < regionRows; row++)
        {
            for(int col = 0; col < regionColumns; col++)
            {
                binarizeRegion(row, col, binaryImage);
            }
        }
        if(debugLevel > 1)
            System.out.println();
        return binaryImage;
    }

    private void binarizeRegion(int row, int col, byte[][] binaryImage)
    {

        int vpix = 0;

        int limitX = regions[row][col].x + regions[row][col].width;
        int limitY = regions[row][col].y + regions[row][col].height;
        // Get Threshold value of each region.
        int tp = regionThresholds[row][col];
        //If gray value > threshold then vpix assigned to 0 else to 1.
        for(int y = regions[row][col].y; y < limitY; y++)
        {
            for(int x = regions[row][col].x; x < limitX; x++)
            {
                // Gray values above the region threshold become 0 (white); values at or below it
                // become 1 (ink).
                if(ImageUtils.rgbToGrayScale(sourceImage.getRGB(x, y)) > tp)
                    vpix = 0;
                else
                    vpix = 1;
                binaryImage[y][x] = (byte)vpix;
            }
        }
        if(debugLevel > 2)
            System.out.printf("R[%d][%d] TP = %d : ", row, col,
                              tp);
    }


    /*
    * RemoveBorderNoise: Finds dark borders along the edges of the page and copies
    * the part of the image inside them into ClippedImg.
    */
    public void RemoveBorderNoise(byte[][] binarizedImage, int width, int height)
    {
        // For small images ClippedImg is left as it was, since it is reset only below this return.
        if((width < 100) || (height < 100)) {
            return;
        }
        ClippedImg = null;
        CropBounds extremities = new CropBounds();
        measureBorders(binarizedImage, width, height, extremities);
        clipToBorders(binarizedImage, width, height, extremities);
    }

    private void measureBorders(byte[][] mat, int width, int height,
                                CropBounds extremes)
    {
        // findLeftBorder and findRightBorder scan columns, so they give the left and right edges.
        // findTopBorder and findBottomBorder scan rows and give the top and bottom edges. The row
        // scans only count ink between the left and right edges, so those two must be found first.
        extremes.left = findLeftBorder(mat, width, height);
        extremes.right = findRightBorder(mat, width, height);
        extremes.top = findTopBorder(mat, width, height, extremes.left, extremes.right);
        extremes.bottom = findBottomBorder(mat, width, height, extremes.left, extremes.right);
    } //measureBorders

    // Left border: scanning columns from the left, find a column with more
    // than 2/3 of its pixels set, then a column with fewer than height/50,
    // then a column in between those limits (start of the page content).
    private int findLeftBorder(byte[][] mat,
                              int width, int height)
    {
        // With a height of 3000 this gives snapDown 2000, snapUp 60 and upperLimit 150. A border
        // column needs over 2000 ink pixels, the gap after it under 60, and page content
        // 151..1999.
        int snapDown = height * 2 / 3;
        int snapUp = height / 50;
        int upperLimit = height / 20;
        boolean wentUp = true;
        int leftEdge = -1, rightEdge = -1, innerEdge = -1;
        int ones;
        int searchWidth = width / 5;
        // The dark border must start within the first fifth of the columns. The gap and the
        // content are looked for only up to half the width.
        for(int col = 0; leftEdge == -1 && col < searchWidth; col++)
        {
            ones = 0;
            for(int row = 0; row < height; row++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones > snapDown)
            {
                leftEdge = col;
                wentUp = true;
            }
        }
        if(leftEdge == -1)
            return 0;

        searchWidth = width / 2;
        for(int col = leftEdge + 1; rightEdge == -1 && col < searchWidth; col++)
        {
            ones = 0;
            for(int row = 0; row < height; row++)
                if(mat[row][col] == 1)
                    ones++;
            if(wentUp)
            {
                if(ones < snapUp)
                    rightEdge = col;
            }
            else if(ones > snapDown)
                rightEdge = col;
        }
        if(rightEdge == -1)
            return 0;

        for(int col = rightEdge + 1; innerEdge == -1 && col < searchWidth; col++)
        {
            ones = 0;
            for(int row = 0; row < height; row++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones < snapDown && ones > upperLimit)
                innerEdge = col;
        }
        // The edge is the midpoint between two stages. If no content column is found, it is the
        // midpoint between the dark column and the gap; for example, a dark column at 10, a gap at
        // 40 and content at 100 give 40 + 60/2 = 70.
        if(innerEdge == -1)
            return leftEdge + (rightEdge - leftEdge) / 2;
        return rightEdge + (innerEdge - rightEdge) / 2;
    } // findLeftBorder

    // Right border: same as findLeftBorder, scanning columns from the right.
    private int findRightBorder(byte[][] mat,
                                 int width, int height)
    {
        int snapDown = height * 2 / 3;
        int snapUp = height / 50;
        int upperLimit = height / 20;
        boolean wentUp = true;
        int leftEdge = -1, rightEdge = -1, innerEdge = -1;
        int ones;
        int searchWidth = width - width / 5;
        for(int col = width - 1; leftEdge == -1 && col > searchWidth; col--)
        {
            ones = 0;
            for(int row = 0; row < height; row++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones > snapDown)
            {
                leftEdge = col;
                wentUp = true;
            }
        }
        // With no dark border on the right, the right edge is the full width, so clipping keeps
        // every column.
        if(leftEdge == -1)
            return width;

        searchWidth = width - width / 2;
        for(int col = leftEdge - 1; rightEdge == -1 && col > searchWidth; col--)
        {
            ones = 0;
            for(int row = 0; row < height; row++)
                if(mat[row][col] == 1)
                    ones++;
            if(wentUp)
            {
                if(ones < snapUp)
                    rightEdge = col;
            }
            else if(ones > snapDown)
                rightEdge = col;
        }
        if(rightEdge == -1)
            return width;

        for(int col = rightEdge - 1; innerEdge == -1 && col > searchWidth; col--)
        {
            ones = 0;
            for(int row = 0; row < height; row++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones < snapDown && ones > upperLimit)
                innerEdge = col;
        }
        if(innerEdge == -1)
            return rightEdge + (leftEdge - rightEdge) / 2;
        return innerEdge + (rightEdge - innerEdge) / 2;
    } // findRightBorder

    // Top border: same as findLeftBorder, scanning rows from the top
    // between the left and right borders.
    private int findTopBorder(byte[][] mat,
                               int width, int height, int borderLeft, int borderRight)
    {
        // Thresholds here scale with the width between the left and right edges, not with the
        // image width.
        int totalWidth = borderRight - borderLeft + 1;
        int snapDown = totalWidth * 2 / 3;
        int snapUp = totalWidth / 50;
        int upperLimit = totalWidth / 20;
        boolean wentUp = true;
        int topEdge = -1, bottomEdge = -1, innerEdge = -1;
        int ones;
        int searchHeight = height / 5;
        for(int row = 0; topEdge == -1 && row < searchHeight; row++)
        {
            ones = 0;
            for(int col = borderLeft; col < borderRight; col++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones > snapDown)
            {
                topEdge = row;
                wentUp = true;
            }
        }
        if(topEdge == -1)
            return 0;

        searchHeight = height / 2;
        for(int row = topEdge + 1; bottomEdge == -1 && row < searchHeight; row++)
        {
            ones = 0;
            for(int col = borderLeft; col < borderRight; col++)
                if(mat[row][col] == 1)
                    ones++;
            if(wentUp)
            {
                if(ones < snapUp)
                    bottomEdge = row;
            }
            else if(ones > snapDown)
                bottomEdge = row;
        }
        if(bottomEdge == -1)
            return 0;

        for(int row = bottomEdge + 1; innerEdge == -1 && row < searchHeight; row++)
        {
            ones = 0;
            for(int col = borderLeft; col < borderRight; col++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones < snapDown && ones > upperLimit)
                innerEdge = row;
        }
        if(innerEdge == -1)
            return topEdge + (bottomEdge - topEdge) / 2;
        return bottomEdge + (innerEdge - bottomEdge) / 2;
    } // findTopBorder

    // Bottom border: same as findTopBorder, scanning rows from the bottom.
    private int findBottomBorder(byte[][] mat, int width, int height, int borderLeft, int borderRight)
    {
        int totalWidth = borderRight - borderLeft + 1;
        int snapDown = totalWidth * 2 / 3;
        int snapUp = totalWidth / 50;
        int upperLimit = totalWidth / 20;
        boolean wentUp = true;
        int topEdge = -1, bottomEdge = -1, innerEdge = -1;
        int ones;
        int searchHeight = height - height / 5;
        for(int row = height - 1; topEdge == -1 && row > searchHeight; row--)
        {
            ones = 0;
            for(int col = borderLeft; col < borderRight; col++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones > snapDown)
            {
                topEdge = row;
                wentUp = true;
            }
        }
        if(topEdge == -1)
            return height;

        searchHeight = height - height / 2;
        for(int row = topEdge - 1; bottomEdge == -1 && row > searchHeight; row--)
        {
            ones = 0;
            for(int col = borderLeft; col < borderRight; col++)
                if(mat[row][col] == 1)
                    ones++;
            if(wentUp)
            {
                if(ones < snapUp)
                    bottomEdge = row;
            }
            else if(ones > snapDown)
                bottomEdge = row;
        }
        if(bottomEdge == -1)
            return height;

        for(int row = bottomEdge - 1; innerEdge == -1 && row > searchHeight; row--)
        {
            ones = 0;
            for(int col = borderLeft; col < borderRight; col++)
                if(mat[row][col] == 1)
                    ones++;
            if(ones < snapDown && ones > upperLimit)
                innerEdge = row;
        }
        if(innerEdge == -1)
            return bottomEdge + (topEdge - bottomEdge) / 2;
        return innerEdge + (bottomEdge - innerEdge) / 2;
    } // findBottomBorder


    // clipToBorders:
    // ClippedImg is created to match
    // width & height of desired
    // image borders
    private void clipToBorders(byte[][] mat, int width, int height, CropBounds extremes)
    {
        // When all four edges are 0, ClippedImg stays null, as set in RemoveBorderNoise.
        if((extremes.left == 0) && (extremes.right == 0) &&
           (extremes.top == 0) && (extremes.bottom == 0))
            return;

        // Right and bottom are exclusive. Edges 70 and 2430 give a clipped width of 2360.
        ClippedImgWidth = extremes.right - extremes.left;
        ClippedImgHeight = extremes.bottom - extremes.top;

        ClippedImg = new byte[ClippedImgHeight][ClippedImgWidth];
        int i = 0, k;
        k = extremes.top;
        while(k < extremes.bottom)
        {
            int j = 0;
            int l = extremes.left;
            while(l < extremes.right)
            {
                ClippedImg[i][j] = mat[k][l];
                l++;
                j++;
            }
            k++;
            i++;

        }
    } // clipToBorders

    /**
     * Removes vertical and horizontal lines from the binary image.
     * Runs are searched in a subsampled image where each pixel stands
     * for a blockSize x blockSize block of the binary image.
     * @param binaryImage byte[][] with 1's as ink
     * @param width image width
     * @param height image height
     */
    public void RemoveLines(byte[][] binaryImage, int width, int height) {
        if( width < 50 || height < 50 ) {
            return;
        }
        byte[][] ssImg;
        byte[][] ssV_img, ssH_img;
        ArrayList Verticals;
        ArrayList Horizontals;
        byte blockSize = this.blockSize;
        int scaledLongVertical = lineMaxLength / blockSize;
        // Integer division drops the last width % blockSize columns and height % blockSize rows.
        // Lines lying only in that strip are never found.
        int scaledWidth = width / blockSize;
        int scaledHeight = height / blockSize;
        ssImg = new byte[scaledHeight][scaledWidth];
        ssV_img = new byte[scaledHeight][scaledWidth];
        ssH_img = new byte[scaledHeight][scaledWidth];
        CreateSubSampledImage(binaryImage, width, height,
                              ssImg, scaledWidth, scaledHeight,
                              blockSize);
        // Both run searches read the unchanged ssImg, and isRunKept also reads only ssImg. So
        // clearing vertical runs from binaryImage first does not change the result for horizontal
        // runs.
        Verticals = findVerticalRuns(binaryImage, ssImg, scaledWidth, scaledHeight,
                                   ssV_img, blockSize, scaledLongVertical);
        Horizontals = findHorizontalRuns(binaryImage, ssImg, scaledWidth, scaledHeight,
                                         ssH_img, blockSize, scaledLongVertical);

        // false sends vertical runs through the branch of isRunKept that checks left and
        // right through known runs. Horizontal runs pass true further down and take the other
        // branch.
        if(Verticals != null)
        {
            for(int i = 0; i < Verticals.size(); i++)
            {
                Rectangle vBlockRect = (Rectangle)(Verticals.get(i));
                // A vertical run is cleared only when isRunKept returns false; a true result
                // keeps it. When checkNeighbors is false every run found is cleared.
                if(vBlockRect.width <= scaledLongVertical &&
                   !isRunKept(false,
                                   ssImg, scaledWidth, scaledHeight,
                                   vBlockRect.x, vBlockRect.y,
                                   vBlockRect.width, vBlockRect.height, blockSize, Horizontals,
                                   Verticals))
                {
                    // Run rectangles are in subsampled units, so they are scaled back by blockSize
                    // here. The whole blockSize x blockSize block is cleared, including pixels in
                    // it that held no ink.
                    clearBlock(binaryImage, width, height,
                               vBlockRect.x * blockSize, vBlockRect.y * blockSize,
                               vBlockRect.width * blockSize, vBlockRect.height * blockSize);
                }
                else if(debugLevel > 3)
                    clearBlock(ssV_img, scaledWidth, scaledHeight,
                               vBlockRect.x, vBlockRect.y,
                               vBlockRect.width, vBlockRect.height);
            }
        }

        if(Horizontals != null) {
            for(int i = 0; i < Horizontals.size(); i++)
            {
                Rectangle hBlockRect = (Rectangle)(Horizontals.get(i));
                // A horizontal run at least longRunWidth blocks wide is cleared whatever its
                // neighbours are. With a body height of 20, longRunWidth is 20*12/4 = 60 blocks,
                // which is 240 pixels.
                if(hBlockRect.height <= scaledLongVertical &&
                   (hBlockRect.width >= longRunWidth ||
                    !isRunKept(true, ssImg, scaledWidth, scaledHeight, hBlockRect.x,
                                    hBlockRect.y,
                                    hBlockRect.width, hBlockRect.height, blockSize, Horizontals, Verticals)))
                {
                    clearBlock(binaryImage, width, height,
                               hBlockRect.x * blockSize, hBlockRect.y * blockSize,
                               hBlockRect.width * blockSize, hBlockRect.height * blockSize);
                }
                else if(debugLevel > 3)
                    clearBlock(ssH_img, scaledWidth, scaledHeight,
                               hBlockRect.x, hBlockRect.y,
                               hBlockRect.width, hBlockRect.height);
            }
        }

        if(debugLevel > 3)
        {
            // Show subsampled marks
            OCRServer.saveImage(ssV_img, scaledHeight, scaledWidth, "D:\\ocruser\\ocr_docs\\images\\ocrout\\ssV_img.png");
            OCRServer.saveImage(ssH_img, scaledHeight, scaledWidth, "D:\\ocruser\\ocr_docs\\images\\ocrout\\ssH_img.png");
        }
    } // RemoveLines

    // Each pixel of ssImg is 1 if its blockSize x blockSize block
    // in the binary image contains any ink.
    protected void CreateSubSampledImage(byte[][] binaryImage,
                                         int imgWidth, int imgHeight,
                                         byte[][] ssImg, int scaledWidth, int scaledHeight,
                                         byte blockSize) {
        // Each subsampled pixel is 1 if any pixel of its blockSize x blockSize block is ink.
        byte bitValue = blockSize;
        int actualMaxScaledWidth = scaledWidth * bitValue;
        int actualMaxScaledHeight = scaledHeight * bitValue;
        int ssRow = 0;
        for(int row = 0; row < actualMaxScaledHeight; row += bitValue) {
            int ssCol = 0;
            for(int col = 0; col < actualMaxScaledWidth ; col += bitValue) {
                ssImg[ssRow][ssCol] = subsampleBlock(binaryImage, row, col, bitValue);
                ssCol++;
            }
            ssRow++;
        }
    } // CreateSubSampledImage

    // findVertical/HorizontalRuns
    // Mark all runs of 1's of at least the minimum length
    // in ssV_img/ssH_img and return them as an ArrayList
    // of rectangles in subsampled coordinates.
    private ArrayList findVerticalRuns(byte[][] binaryImage, byte[][] ssImg,
                                       int scaledWidth, int scaledHeight, byte[][] ssV_img,
                                       int blockSize, int longVerticalRun) {
        ArrayList Verticals = null;
        int minSmallBlockSize = lineMinLength / blockSize;
        int maxVerticalRunSize = 3 * lineMinLength / blockSize;
        int row, col;
        if(ssImg == null)
            return null;
        for(col = 0; col < scaledWidth ; col++) {
            for(row = 0; row < scaledHeight ; row++) {
                if(ssImg[row][col] == 0)
                    continue;
                int sy2 = row+1;
                int onCount = 1;
                while(sy2 < scaledHeight && ( ssImg[sy2][col] == 1)) {
                    onCount++; sy2++;
                }
                int sy1 = row;
                // row jumps to the first 0 after the run, and the loop's row++ then steps past it.
                // Since sy2 is a known 0 or the end of the column, no ink is skipped.
                row = sy2;
                int runLength = (sy2 - 1) - sy1 + 1;
                if(runLength >= minSmallBlockSize) {
                    for(int i = sy1; i < sy2; i++) {
                        ssV_img[i][col] = 1;
                    }
                    if(Verticals == null)
                        Verticals = new ArrayList();
                    Verticals.add(new Rectangle( col, sy1, 1, runLength));
                }
            } // each row in column
        } // each column
        return Verticals;
    }

    private ArrayList findHorizontalRuns(byte[][] binaryImage, byte[][] ssImg,
                                         int scaledWidth, int scaledHeight, byte[][] ssH_img,
                                         int blockSize, int longHorizontalRun) {
        ArrayList Horizontals = null;
        // Horizontal runs need to be about three times as long as vertical ones. With
        // lineMinLength 100 and blockSize 4 this gives 100*3/4 - 5 = 70 blocks, while
        // findVerticalRuns needs 100/4 = 25.
        int minSmallBlockSize = lineMinLength * 3 / blockSize - 5;
        int maxHorizontalRunSize = 3 * lineMinLength / blockSize;
        int row, col;
        if(ssImg == null)
            return null;
        for(row = 0; row < scaledHeight ; row++) {
            for(col = 0; col < scaledWidth; col++) {
                if(ssImg[row][col] == 0)
                    continue;
                int onCount = 1;
                int sx2 = col+1;
                while(sx2 < scaledWidth  && ( ssImg[row][sx2] == 1) ) {
                    onCount++; sx2++;
                }
                int sx1 = col;
                col = sx2;
                int runLength = (sx2 - 1) - sx1 + 1;
                if(runLength >= minSmallBlockSize) {
                    for(int i = sx1; i < sx2 ; i++) {
                        ssH_img[row][i] = 1;
                    }
                    if(Horizontals == null)
                        Horizontals = new ArrayList();
                    Horizontals.add(new Rectangle(sx1, row, runLength, 1));
                }
            } // each column in row
        } // each row
        return Horizontals;
    }

    /**
     * The first rectangle in list order that holds the point is returned. Rectangles are
     * half-open: x is in range from rect.x up to, not including, rect.x + rect.width.
     */
    private Rectangle findRunContaining(ArrayList Runs, int col, int row) {
        if(Runs != null)  {
            for(int i = 0; i < Runs.size(); i++) {
                Rectangle rectCoords = (Rectangle)(Runs.get(i));
                if(rectCoords.x <= col &&
                   col < (rectCoords.x + rectCoords.width) &&
                   rectCoords.y <= row &&
                   row < (rectCoords.y + rectCoords.height))
                    return rectCoords;
            }
        }
        return null;
    }

    Rectangle cachedRectB = null;
    Rectangle cachedRectC = null;

    // Returns true if the run touches ink that does not belong to a known run,
    // in which case it is kept in the image.
    private boolean isRunKept(
                boolean isHorizontal,
                byte[][] ssImg,
                int scaledWidth,
                int scaledHeight,
                int curColumn,
                int curRow,
                int runWidth,
                int runHeight,
                int blockSize,
                ArrayList Horizontals,
                ArrayList Verticals) {
        // Ink within two blocks beside or above and below the run, or ink in a listed run in the
        // matching direction, makes this return true. The caller keeps the run in that case.
        if(!checkNeighbors) return false;
        int minSmallBlockSize = (lineMinLength) / blockSize;
        int rightColumn = curColumn + runWidth - 1;
        int bottomRow = curRow + runHeight - 1;
        Rectangle curRunRect;

        if( isHorizontal ) {
            // Check left and right sides
            for(int i = curRow ; i <= bottomRow ; i++) {
                if((curColumn > 0 && ssImg[i][curColumn-1] == 1) ||
                   (curColumn > 1 && ssImg[i][curColumn-2] == 1))
                    return true;
            }
            for(int i = curRow ; i <= bottomRow ; i++)   {
                if	(((rightColumn < (scaledWidth-1)) && ssImg[i][rightColumn+1] == 1) ||
					 ((rightColumn < (scaledWidth-2)) && ssImg[i][rightColumn+2] == 1))
                    return true;
            }

            cachedRectB = null;
            cachedRectC = null;
            if(curRow > 0) {
                for(int i = curColumn ; i <= rightColumn ; i++) {
                    if((ssImg[curRow-1][i] == 1) ) {
                        if((curRunRect = findHorizontalRunAt( i, curRow-1, ssImg,
                                                            scaledWidth, scaledHeight, minSmallBlockSize, Horizontals )) != null) {
                            i = curRunRect.x + curRunRect.width;
                        }
                        else if(findVerticalRunAt( i, curRow-1, ssImg,
                                                     scaledWidth, scaledHeight, minSmallBlockSize, Verticals )
                                 == null)
                            return true;
                    }
                } // run across top
            } // if not first row
            cachedRectB = null;
            cachedRectC = null;
            if( bottomRow < scaledHeight-1 ) {
                for(int i = curColumn ; i <= rightColumn ; i++) {
                    if((ssImg[bottomRow+1][i] == 1)) {
                        if((curRunRect = findHorizontalRunAt( i, bottomRow+1, ssImg,
                                                            scaledWidth, scaledHeight, minSmallBlockSize, Horizontals )) != null) {
                            i = curRunRect.x + curRunRect.width;
                        }
                        else if(findVerticalRunAt( i, bottomRow+1, ssImg,
                                                     scaledWidth, scaledHeight, minSmallBlockSize, Verticals )
                                 == null)
                            return true;
                    }
                } // run across bottom
            } // if not last row
        } // check sides first
        else { // look left & right through runs first
            cachedRectB = null;
            cachedRectC = null;
            if(curColumn > 0 ) {
                for(int i = curRow ; i <= bottomRow ; i++) {
                    if((ssImg[i][curColumn-1] == 1) ) {
                        // A neighbour that lies in a listed run of at least minSmallBlockSize is
                        // tolerated, and i jumps past that run's rows. Any other ink beside the
                        // run returns true.
                        if((curRunRect = findVerticalRunAt( curColumn-1, i, ssImg,
                                                              scaledWidth, scaledHeight, minSmallBlockSize, Verticals )) != null) {
                            i = curRunRect.y + curRunRect.height;
                        }
                        else if(findHorizontalRunAt( curColumn-1, i, ssImg,
                                                   scaledWidth, scaledHeight, minSmallBlockSize, Horizontals )
                                 == null)
                            return true;
                    }
                } // run along left side
            } // if not left column

            cachedRectB = null;
            cachedRectC = null;
            if( rightColumn < scaledWidth-1 ) {
                for(int i = curRow ; i <= bottomRow ; i++) {
                    if((ssImg[i][rightColumn+1] == 1)) {
                        if((curRunRect = findVerticalRunAt( rightColumn+1, i, ssImg,
                                                              scaledWidth, scaledHeight, minSmallBlockSize, Verticals )) != null) {
                            i = curRunRect.y + curRunRect.height;
                        }
                        else if(findHorizontalRunAt( rightColumn+1, i, ssImg,
                                                   scaledWidth, scaledHeight, minSmallBlockSize, Horizontals )
                                 == null)
                            return true;
                    }
                } // run along right side
            } // if not right column

            for(int i = curColumn ; i <= rightColumn ; i++)   {
                if	(((curRow > 0) && ssImg[curRow-1][i] == 1) ||
                     ((curRow > 1) && ssImg[curRow-2][i] == 1))
                    return true;
            }
            for(int i = curColumn ; i <= rightColumn ; i++)   {
                if	(((bottomRow < (scaledHeight-1)) && ssImg[bottomRow+1][i] == 1) ||
					 ((bottomRow < (scaledHeight-2)) && ssImg[bottomRow+2][i] == 1))
                    return true;
            }
        } // look at top & bottom last
        return false;
    } // isRunKept

    // Run containing the point that is at least minSmallBlockSize wide
    private Rectangle findHorizontalRunAt(
                int startX,
                int startY,
                byte[][] ssImg,
                int scaledWidth,
                int scaledHeight,
                int minSmallBlockSize,
                ArrayList Runs) {
        Rectangle rectCoords = findRunContaining(Runs, startX, startY);
        if(rectCoords != null &&
           rectCoords.width >= minSmallBlockSize)
            return rectCoords;
        return null;
    } // findHorizontalRunAt

    // Run containing the point that is at least minSmallBlockSize high
    private Rectangle findVerticalRunAt(
                int startX,
                int startY,
                byte[][] ssImg,
                int scaledWidth,
                int scaledHeight,
                int minSmallBlockSize,
                ArrayList Runs) {
        Rectangle rectCoords = findRunContaining(Runs, startX, startY);
        if(rectCoords != null &&
           rectCoords.height >= minSmallBlockSize)
            return rectCoords;
        return null;
    }// findVerticalRunAt

    private void clearBlock(byte[][] binaryImage,
                            int imgWidth,
                            int imgHeight,
                            int x1, int y1,  // upper left
                            int width, int height) {
        int endX = x1+width;
        int endY = y1+height;
        for(int row = y1 ; row < endY ; row++) {
            for(int col = x1 ; col < endX ; col++) {
                binaryImage[row][col] = 0;
            }
        } // each row in block
    } // clearBlock


    private byte subsampleBlock(byte[][] originalImg,
                                int startRow, int startCol, byte blockSize) {
        int rows = startRow+blockSize;
        int cols = startCol+blockSize;
        for(int row = startRow ; row < rows ; row++) {
            for(int col = startCol ; col < cols ; col++) {
                // Black found
                if(originalImg[row][col] == 1)
                    return 1;
            }
        }
        return 0;
    } // subsampleBlock

    /** Traces shapes at random places in the image and averages
     * the heights of those that look like single characters
     * (size, height/width ratio and ink density).
     * Returns 0 if it finds 50 or fewer, -1 if the image is too small.
     */
    public int CalcCharHeight(byte[][] binaryImage,
                              int width, int height)  {
        if( width < 100 || height < 100 )  {
            if(debugLevel != 0)
                System.out.printf("Warning: Cannot find Character Height because width or height of image is less than 100 pixels.\n");
            return -1;
        }
        int averageHeight = 0;
        int numberOftrials = 200;
        // Random start points fall in the middle 80% of the page, and the column scan stays inside
        // the same margins.
        int xStartPos = width / 10, yStartPos = height / 10;
        int sw = 8 * width / 10, sh = 8 * height / 10;
        int rx = width - xStartPos, ry = height - yStartPos;
        int validCount = 1;
        int maxValidCount = 100;
        Random rand = new Random();
        ArrayList Locations = new ArrayList();
        Rectangle checkedShape;

        // 'covering' square
        Locations.add( new Rectangle( 0, 0, 10, 10 ) );

        for( int tries = 0 ; tries < numberOftrials ; tries++)   {
            int rxs = xStartPos + rand.nextInt(sw); // get random start within page section
            int rys = yStartPos + rand.nextInt(sh);
            int offTrys = 0;
            int rxe = rxs, rye = rys;
            boolean foundNew = false;

            while( offTrys++ < 20 )  { // keep looking
                for( ; rxe < rx ; rxe++ ) {
                    // The scan goes down a column from the start point to the first ink. When a
                    // column has none, it moves to the next column and restarts at yStartPos.
                    for( ; rye < ry && binaryImage[rye][rxe] != 1; rye++ ) { }
                    if( binaryImage[rye][rxe] == 1 )
                        break;
                    rye = yStartPos;
                }
                if( binaryImage[rye][rxe] == 0 )
                    continue;
                checkedShape = findRunContaining( Locations, rxe, rye );
                if( checkedShape == null ) {
                    // new shape
                    foundNew = true;
                    break;
                }
                // touching an already traced shape, move past it
                rxe = checkedShape.x + checkedShape.width + 4;
                rye = checkedShape.y + checkedShape.height + 4;
                if( rxe > width - xStartPos ) rxe = xStartPos;
                if( rye > height - yStartPos ) rye = yStartPos;
            }

            if( foundNew ) {
                BoundaryTracer bt = new BoundaryTracer();
                if( bt.traceFrom( binaryImage, width, height, rxe, rye ) )   {
                    int steps = 0;
                    while( bt.stepForward() == 0 )
                        steps++;
                    int trace_height = bt.maxSeenY - bt.minY + 1;
                    int trace_width = bt.maxSeenX - bt.minX + 1;
                    // Only shapes more than 5 pixels each way, at least half as high as wide, and
                    // less than half ink count as characters. A 10 x 24 box (ratio about 0.42) is
                    // rejected.
                    if( trace_height > 5 && trace_width > 5 &&
                        (float)trace_height / trace_width > 0.5 &&  /* get rid of sideways chars */
                        inkDensity( binaryImage, bt.minX, bt.minY, bt.maxSeenX, bt.maxSeenY ) < 0.5 ) {
                        averageHeight += trace_height;
                        validCount++;
                    }
                    // Every traced shape is recorded, accepted or not, so later searches step past
                    // it instead of tracing it again.
                    Locations.add( new Rectangle( bt.minX, bt.minY, trace_width, trace_height ) );
                }
                if( validCount == maxValidCount ) break;
            }
        }

        // validCount starts at 1, so at least 50 accepted shapes are needed for an average to be
        // returned.
        if( validCount > 50 ) {
            int avgCharHt = averageHeight / (validCount - 1);
            System.out.printf("Calculated Average-Character-Height: %d\n", avgCharHt);
            return  avgCharHt;
        }
        return 0;
    } // CalcCharHeight

    float inkDensity(byte[][] image, int x1, int y1, int x2, int y2) {
        if( image == null )
            return (float)0.0;

        int bits = 0;
        // Box bounds are inclusive: (0,0) to (9,19) covers 200 pixels.
        for (int col = x1; col <= x2; col++)
            for (int row = y1; row <= y2; row++)
                if (image[row][col] == 1)
                    bits++;

        int denom = (x2-x1+1) * (y2-y1+1);
        if( denom == 0 ) return (float)0.0;

        return (float)bits/(float)denom;
    }
}
