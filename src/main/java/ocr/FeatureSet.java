/*
 * Groups seven public int fields with six raw ArrayList fields; this class itself never fills or
 * reads any of them.
 */
package ocr;

import java.util.ArrayList;

/** Holds seven integer values and six lists. */
class FeatureSet
{
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;
    public int seventh;
    /**
     * Each list starts null, so code must create it before adding to it.
     */
    ArrayList firstList = null;
    ArrayList secondList = null;
    ArrayList thirdList = null;
    ArrayList fourthList = null;
    ArrayList fifthList = null;
    ArrayList sixthList = null;
}
