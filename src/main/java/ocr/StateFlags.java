package ocr;

/**
 * A set of boolean flags, all false until assigned, with no behaviour.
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
