/*
 * Abstract holder for a page's converted text, which starts as an empty string and never as null.
 */
package cx.ath.kgslab.wiki;

public abstract class PageInfo {
  String convertedPage = "";
	
	
  public String getConvertedPage() {
	return convertedPage;
  }
  public void setConvertedPage(String convertedPage) {
	this.convertedPage = convertedPage;
  }
	
}
