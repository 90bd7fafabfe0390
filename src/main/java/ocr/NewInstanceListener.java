package ocr;

/**
 * Receives notice that a new application instance was created and takes no action.
 */
final class NewInstanceListener implements ApplicationInstanceListener {
    public NewInstanceListener() {
    }

    @Override
    public void newInstanceCreated() {
    }
}
