package ocr;

/**
 * Told by ApplicationInstanceManager when another instance of the program was started.
 */
interface ApplicationInstanceListener {

    void newInstanceCreated();
}
