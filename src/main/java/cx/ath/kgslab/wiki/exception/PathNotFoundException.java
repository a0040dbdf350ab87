/*
 * Signals that the rename target's folder is missing; the message holds the folder name.
 */
package cx.ath.kgslab.wiki.exception;

public class PathNotFoundException extends Exception {
  public PathNotFoundException(String message) {
	super(message);
  }
}
