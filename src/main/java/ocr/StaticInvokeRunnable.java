package ocr;

/**
 * Wraps the static ocrgui.createAndShow call as a Runnable; it holds no state.
 */
final class StaticInvokeRunnable implements Runnable {
	@Override
	public void run() {
		ocrgui.createAndShow();
	}
}
