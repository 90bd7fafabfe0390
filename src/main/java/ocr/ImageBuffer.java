/*
 * Bundles a byte pixel array with four int fields, all zero or null initially.
 */
package ocr;

class ImageBuffer
{
    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;
    byte[][] pixels = null;
}
