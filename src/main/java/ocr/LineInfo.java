package ocr;

/**
 * Holds fields only. items is null until assigned, and nothing here ties count to its length.
 * <p>
 * TemplateScanner keeps its templates here, as in the header of a _tpl.dat file: name, then size,
 * the number of templates filled in items, then y and count, the most rows and columns of any
 * template.
 */
class LineInfo {

    String name = null;
    int size = 0;
    int y = 0;
    int count = 0;
    ImageRecord[] items;

}
