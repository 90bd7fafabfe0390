/*
 * Converts Latin-letter transliteration into Kannada script, and finds which table row a key
 * belongs to. Two static tables, filled by the constructor, pair each consonant or vowel key, plus
 * an optional alternate spelling, with its Kannada letter; each vowel also carries the sign
 * written after a consonant. tranlit_to_kan resets the cursor fields and calls nextKannadaPiece
 * until it returns null, each call consuming one consonant, vowel, consonant-vowel pair or
 * unmatched character. GetIndexForEValue reads the same tables but keeps no cursor.
 */
package ocr;

import java.awt.Point;

public class ktranslit {

    /**
     * Static, so every instance shares them, and each constructor call rebuilds both with
     * identical contents. Consonant columns are primary key, alternate key or null, and Kannada
     * letter; vowel columns add a fourth, the dependent sign written after a consonant.
     */
    private static String[][] vowelTable, consonantTable;
    /**
     * Row counts that size the arrays in initTables and bound every lookup loop, so they must
     * equal the rows filled there (36 and 19): fewer overflows initTables, and more leaves null
     * keys that nextKannadaPiece passes to startsWith.
     */
    public static int NumConsonants = 36;
    public static int NumVowels = 19;
    /**
     * Cursor into inputText and its length, reset by tranlit_to_kan and advanced by
     * nextKannadaPiece; this shared state means one instance cannot convert two texts at once.
     */
    private int position, inputLength;

    public ktranslit() {
        initTables();
    }

    private static void initTables() {
        int i = 0;

        consonantTable = new String[NumConsonants][3];

        consonantTable[i][0] = "k";
        consonantTable[i][1] = "K";
        consonantTable[i][2] = "ಕ";
        i++;
        consonantTable[i][0] = "kh";
        consonantTable[i][1] = "Kh";
        consonantTable[i][2] = "ಖ";
        i++;
        consonantTable[i][0] = "g";
        consonantTable[i][1] = "G";
        consonantTable[i][2] = "ಗ";
        i++;
        consonantTable[i][0] = "gh";
        consonantTable[i][1] = "Gh";
        consonantTable[i][2] = "ಘ";
        i++;
        consonantTable[i][0] = "NG";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಙ";
        i++;
        consonantTable[i][0] = "ch";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಚ";
        i++;
        consonantTable[i][0] = "Ch";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಛ";
        i++;
        consonantTable[i][0] = "j";
        consonantTable[i][1] = "J";
        consonantTable[i][2] = "ಜ";
        i++;
        consonantTable[i][0] = "jh";
        consonantTable[i][1] = "Jh";
        consonantTable[i][2] = "ಝ";
        i++;
        consonantTable[i][0] = "NY";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಞ";
        i++;
        consonantTable[i][0] = "T";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಟ";
        i++;
        consonantTable[i][0] = "Th";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಠ";
        i++;
        consonantTable[i][0] = "d";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಡ";
        i++;
        consonantTable[i][0] = "dh";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಢ";
        i++;
        consonantTable[i][0] = "N";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಣ";
        i++;
        consonantTable[i][0] = "t";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ತ";
        i++;
        consonantTable[i][0] = "th";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಥ";
        i++;
        consonantTable[i][0] = "D";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ದ";
        i++;
        consonantTable[i][0] = "Dh";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಧ";
        i++;
        consonantTable[i][0] = "n";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ನ";
        i++;
        consonantTable[i][0] = "p";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಪ";
        i++;
        consonantTable[i][0] = "ph";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಫ";
        i++;
        consonantTable[i][0] = "b";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಬ";
        i++;
        consonantTable[i][0] = "bh";
        consonantTable[i][1] = "Bh";
        consonantTable[i][2] = "ಭ";
        i++;
        consonantTable[i][0] = "m";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಮ";
        i++;
        consonantTable[i][0] = "y";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಯ";
        i++;
        consonantTable[i][0] = "r";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ರ";
        i++;
        consonantTable[i][0] = "R";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಱ";
        i++;
        consonantTable[i][0] = "l";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಲ";
        i++;
        consonantTable[i][0] = "L";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಳ";
        i++;
        consonantTable[i][0] = "v";
        consonantTable[i][1] = "w";
        consonantTable[i][2] = "ವ";
        i++;
        consonantTable[i][0] = "sh";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಶ";
        i++;
        consonantTable[i][0] = "Sh";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಷ";
        i++;
        consonantTable[i][0] = "s";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಸ";
        i++;
        consonantTable[i][0] = "h";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "ಹ";
        i++;
        // The last row maps the key "." to an empty letter, so only what is appended after it
        // reaches the output, e.g. ".i" gives just the i sign.
        consonantTable[i][0] = ".";
        consonantTable[i][1] = null;
        consonantTable[i][2] = "";
        i++;

        i = 0;
        vowelTable = new String[NumVowels][4];

        vowelTable[i][0] = "a";
        // Row 0 has no dependent sign because a consonant followed by "a" is written as the bare
        // letter; nextKannadaPiece treats vowel row 0 separately and never reads this null.
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಅ";
        vowelTable[i][3] = null;
        i++;
        vowelTable[i][0] = "aa";
        vowelTable[i][1] = "A";
        vowelTable[i][2] = "ಆ";
        vowelTable[i][3] = "ಾ";
        i++;
        vowelTable[i][0] = "i";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಇ";
        vowelTable[i][3] = "ಿ";
        i++;
        vowelTable[i][0] = "ee";
        vowelTable[i][1] = "ii";
        vowelTable[i][2] = "ಈ";
        vowelTable[i][3] = "ೀ";
        i++;
        vowelTable[i][0] = "u";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಉ";
        vowelTable[i][3] = "ು";
        i++;
        vowelTable[i][0] = "oo";
        vowelTable[i][1] = "U";
        vowelTable[i][2] = "ಊ";
        vowelTable[i][3] = "ೂ";
        i++;
        vowelTable[i][0] = "zr";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಋ";
        vowelTable[i][3] = "ೃ";
        i++;
        vowelTable[i][0] = "zl";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಌ";
        vowelTable[i][3] = "ೄ";
        i++;
        vowelTable[i][0] = "e";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಎ";
        vowelTable[i][3] = "ೆ";
        i++;
        vowelTable[i][0] = "E";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಏ";
        vowelTable[i][3] = "ೇ";
        i++;
        vowelTable[i][0] = "ai";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಐ";
        vowelTable[i][3] = "ೈ";
        i++;
        vowelTable[i][0] = "o";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಒ";
        vowelTable[i][3] = "ೊ";
        i++;
        vowelTable[i][0] = "O";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಓ";
        vowelTable[i][3] = "ೋ";
        i++;
        vowelTable[i][0] = "au";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಔ";
        vowelTable[i][3] = "ೌ";
        i++;
        // From here to the end both letter columns hold the same character, so these come out the
        // same with or without a consonant before them.
        vowelTable[i][0] = "zR";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ೠ";
        vowelTable[i][3] = "ೠ";
        i++;
        vowelTable[i][0] = "zL";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ೡ";
        vowelTable[i][3] = "ೡ";
        i++;
        vowelTable[i][0] = "M";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಂ";
        vowelTable[i][3] = "ಂ";
        i++;
        vowelTable[i][0] = "H";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ಃ";
        vowelTable[i][3] = "ಃ";
        i++;
        vowelTable[i][0] = "@";
        vowelTable[i][1] = null;
        vowelTable[i][2] = "ೕ";
        vowelTable[i][3] = "ೕ";
        i++;
    }

    /**
     * Returns x = 1 for the consonant table or 0 for the vowel table, and y = the row. The first
     * two characters are tried before the first one, consonants before vowels, against both key
     * columns: "kha" matches "kh" as (1, 1), "ka" falls back to "k" as (1, 0), and "aa" gives (0,
     * 1). Only those characters are examined; null means no match, and an empty value throws in
     * substring.
     */
    public Point GetIndexForEValue(String value) {
        String str;
        Point point;
        int i;

        //first try for string size at least 2
        if (value.length() > 1) {
            str = value.substring(0, 2);

            for (i = 0; i < ktranslit.NumConsonants; i++) {
                if ((consonantTable[i][0] != null && consonantTable[i][0].equals(str))
                        || (consonantTable[i][1] != null && consonantTable[i][1].equals(str))) {
                    point = new Point();
                    point.x = 1;
                    point.y = i;
                    return point;
                }
            }

            for (i = 0; i < ktranslit.NumVowels; i++) {
                if ((vowelTable[i][0] != null && vowelTable[i][0].equals(str))
                        || (vowelTable[i][1] != null && vowelTable[i][1].equals(str))) {
                    point = new Point();
                    point.x = 0;
                    point.y = i;
                    return point;
                }
            }
        }

        // now try for one char strings
        str = value.substring(0, 1);

        // Matching is case-sensitive: "K" is the alternate key of row 0 and gives (1, 0), while
        // "e" and "E" are different vowel rows.
        for (i = 0; i < ktranslit.NumConsonants; i++) {
            if ((consonantTable[i][0] != null && consonantTable[i][0].equals(str))
                    || (consonantTable[i][1] != null && consonantTable[i][1].equals(str))) {
                point = new Point();
                point.x = 1;
                point.y = i;
                return point;
            }
        }

        for (i = 0; i < ktranslit.NumVowels; i++) {
            if ((vowelTable[i][0] != null && vowelTable[i][0].equals(str))
                    || (vowelTable[i][1] != null && vowelTable[i][1].equals(str))) {
                point = new Point();
                point.x = 0;
                point.y = i;
                return point;
            }
        }

        return null;
    }

    private String inputText = "";

    /**
     * Concatenates pieces until nextKannadaPiece signals the end; e.g. "kannaDa" gives ka, then n
     * with virama because the next n is no vowel, then na, then the letter of key D. An empty text
     * yields "".
     */
    public String tranlit_to_kan(String text) {
        String retext = "";

        inputText = text;
        position = 0;
        inputLength = text.length();
        String nextPiece;

        while ((nextPiece = nextKannadaPiece()) != null) {
            retext += nextPiece;
        }

        return retext;
    }

    // private methods
    private String nextKannadaPiece() {
        // Returning null is the only end signal tranlit_to_kan watches for.
        if (position == inputLength) {
            return null;
        }

        int j;
        int consonantIndex = -1, vowelIndex = -1, index = -1;
        int consonantLength = 0;
        int vowelLength = 0;

        /*
         * Check for consonants
         */
        for (j = 0; j < NumConsonants; j++) {
            // A two-character match sets consonantLength to 2 and locks the choice, while a
            // one-character match can still be replaced by a later row: for "kha", row 0's "k"
            // matches first, then row 1's "kh" replaces it and holds. When a row's primary key
            // matches, its alternate is not tried.
            if (inputText.substring(position).startsWith(consonantTable[j][0])
                && consonantLength != 2) {
                consonantIndex = j;
                index = 0;
                consonantLength = consonantTable[j][index].length();
            } else if (consonantTable[j][1] != null
                && inputText.substring(position).startsWith(consonantTable[j][1])
                && consonantLength != 2) {
                consonantIndex = j;
                index = 1;
                consonantLength = consonantTable[j][index].length();
            }
        }

        if (consonantIndex != -1) {
            position += consonantLength;

            // A consonant that ends the input is returned bare, with its inherent a and no virama,
            // e.g. "k" alone.
            if (position == inputLength) {
                return consonantTable[consonantIndex][2];
            }

        }

        /*
         * Check for vowels
         */
        for (j = 0; j < NumVowels; j++) {
            // Same locking rule for vowels, so "aa", "ai" and "au" win over row 0's "a"; e.g.
            // "kai" settles on row 10.
            if (inputText.substring(position).startsWith(vowelTable[j][0])
                && vowelLength != 2) {
                vowelIndex = j;
                index = 0;
                vowelLength = vowelTable[j][index].length();
            } else if (vowelTable[j][1] != null
                && inputText.substring(position).startsWith(vowelTable[j][1])
                && vowelLength != 2) {
                vowelIndex = j;
                index = 1;
                vowelLength = vowelTable[j][index].length();
            }
        }


        /*
         * Compose the vowel consonant symbol combination and return
         */
        if (vowelIndex == -1) {
            /*
             * if vowel doesn't match then modify consonant and return
             */
            if (consonantIndex != -1) {
                // A consonant mid-text with no vowel after it gets the virama: "kt" gives k with
                // virama, then t bare at the end.
                return consonantTable[consonantIndex][2] + "್";
            } else {
                /*
                 * Else same char
                 */
                position += 1;
                // Neither table matched, so one character is copied unchanged, e.g. a space or a
                // digit.
                return inputText.substring(position - 1, position);
            }
        } else // valid vowel
        {
            if (vowelIndex != -1) {
                position += vowelLength;
                if (consonantIndex != -1) {
                    // Vowel row 0 adds nothing after a consonant, since the bare letter already
                    // carries a; other rows append the dependent sign from column 3, e.g. "ki"
                    // gives k plus the i sign.
                    if (vowelIndex == 0) {
                        return consonantTable[consonantIndex][2];
                    } else {
                        return consonantTable[consonantIndex][2]
                            + vowelTable[vowelIndex][3];
                    }
                } else {
                    // A vowel with no consonant before it takes the independent letter from column
                    // 2, e.g. a "u" at the start of the text.
                    return vowelTable[vowelIndex][2];
                }
            } else {
                /*
                 * Else same char
                 */
                position += 1;
                return inputText.substring(position - 1, position);
            }
        }
    }
}
