package ocr;

import java.util.ArrayList;

/**
 * Holds fields only: one text line of the template scan. begin and end are its first and last
 * rows, left and right its first and last inked columns, bodyBegin and bodyEnd the rows of its
 * main body. The lists hold each segment's left and right column and top and bottom row, and the
 * left column of each word.
 */
class TextLine {

    int begin;
    int end;
    int left;
    int right;
    int bodyBegin;
    int bodyEnd;
    int index;
    ArrayList<Integer> charLefts;
    ArrayList<Integer> charRights;
    ArrayList<Integer> charRightsCopy;
    ArrayList<Integer> charTops;
    ArrayList<Integer> charBottoms;
    ArrayList<Integer> wordStarts;

}
