package ocr;

/** A simple 2-D point stored as float coordinates. */
class FloatPoint
{
    /**
     * Both coordinates start at zero; no constructor sets them.
     */
    float x = 0;
    float y = 0;
}
