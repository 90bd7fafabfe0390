package ocr;

/** The page's edges inside its border noise, as measured by BinarizationUtils. */
class CropBounds
{
    int left;
    int right;
    int top;
    int bottom;
}
