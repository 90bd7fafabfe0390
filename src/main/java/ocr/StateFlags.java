package ocr;

/**
 * A set of boolean flags, all false until assigned, with no behaviour.
 * <p>
 * One entry of the vowel or consonant table: RecognizeLettersUsingTemplate compares ready with a
 * glyph's leftOpen, active with rightOpen, found with bottomOpen, valid with lineBreak, changed
 * with rightTick and cancelled with tick2. locked is set but never read.
 */
class StateFlags {

    boolean ready;
    boolean active;
    boolean found;
    boolean valid;
    boolean changed;
    boolean locked;
    boolean cancelled;

}
