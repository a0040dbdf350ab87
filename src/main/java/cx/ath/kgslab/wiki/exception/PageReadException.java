/*
 * Wraps an I/O failure while reading a page, with its path.
 */
package cx.ath.kgslab.wiki.exception;

public class PageReadException extends Exception {
  public PageReadException(String message, Throwable cause) {
	super(message, cause);
  }
}
