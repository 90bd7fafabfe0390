package ocr;

/**
 * When run, builds and shows the main window through ocrgui.createAndShow.
 */
final class OcrStartupTask implements Runnable {

    public OcrStartupTask() {
    }

    @Override
    public void run() {
        ocrgui.createAndShow();
    }
}
