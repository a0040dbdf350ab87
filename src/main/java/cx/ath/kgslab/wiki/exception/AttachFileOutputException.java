/*
 * Thrown when an attachment exists without overwrite, or can't be written or deleted.
 */
package cx.ath.kgslab.wiki.exception;

public class AttachFileOutputException extends Exception {
  public AttachFileOutputException(String message) {
	super(message);
  }
  public AttachFileOutputException(String message, Throwable cause) {
	super(message, cause);
  }
}
