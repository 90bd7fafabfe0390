package ocr;

/** Generic pair of two ints (first and second). */
class IntPair
{
    int first;   // 1st integer
    int second;   // 2nd integer

    /**
     * Stores both values as given; no ordering or range is enforced.
     */
    IntPair(int f, int s)
    {
        first = f;
        second = s;
    }
}
