package ocr;

/**
 * Box of a character's bottom modifier, in block coordinates.
 */
class CharLayout
{
    int leftX, leftY, rightX, rightY, bottomX, bottomY, startX, startY, topY;
}
