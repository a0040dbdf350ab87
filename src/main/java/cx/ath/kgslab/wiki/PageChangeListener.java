/*
 * Callback registered through PageManager.addPageChangeListener; modified() carries no details
 * about what changed.
 */
package cx.ath.kgslab.wiki;

public interface PageChangeListener {
  public void modified();
}
