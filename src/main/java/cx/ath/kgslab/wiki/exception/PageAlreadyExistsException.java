/*
 * Signals that the rename target page already exists, naming it.
 */
package cx.ath.kgslab.wiki.exception;

public class PageAlreadyExistsException extends Exception {
  public PageAlreadyExistsException(String message) {
	super(message);
  }
}
