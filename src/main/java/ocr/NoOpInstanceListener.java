/*
 * Satisfies ApplicationInstanceListener while ignoring every newInstanceCreated notification,
 * since its body is empty.
 */
package ocr;

final class NoOpInstanceListener implements ApplicationInstanceListener {
	@Override
	public void newInstanceCreated() {}
}
