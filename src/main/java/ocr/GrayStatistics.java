package ocr;

/** Mean and standard deviation of the grey values in a region (BinarizationUtils). */
class GrayStatistics
{
    float mean;
    float stdDev;
}
