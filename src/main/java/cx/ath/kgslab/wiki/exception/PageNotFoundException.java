/*
 * Signals that the page to be renamed does not exist, naming it.
 */
package cx.ath.kgslab.wiki.exception;

public class PageNotFoundException extends Exception {
  public PageNotFoundException(String message) {
	super(message);
  }
}
