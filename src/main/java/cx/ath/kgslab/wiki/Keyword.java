/*
 * Holds a keyword's link target, plus a flag, false by default, that marks the link as a URI.
 */
package cx.ath.kgslab.wiki;

public class Keyword {
  private String link;
  private boolean uri = false;
	
  public String getLink() {
	return link;
  }
  public boolean isUri() {
	return uri;
  }
  public void setLink(String link) {
	this.link = link;
  }
  public void setUri(boolean uri) {
	this.uri = uri;
  }
}
