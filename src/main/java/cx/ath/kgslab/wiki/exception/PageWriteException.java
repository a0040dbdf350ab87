/*
 * Wraps a failed page write, delete, move or backup, naming the path or page.
 */
package cx.ath.kgslab.wiki.exception;

public class PageWriteException extends Exception {
  public PageWriteException(String message, Throwable cause) {
	super(message, cause);
  }
}
