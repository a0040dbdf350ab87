/*
 * URL-rewriting operations, implemented by SessionUtilImpl on top of an HttpServletResponse.
 */
package cx.ath.kgslab.wiki;

public interface SessionUtil {
  public String encodeRedirectURL(String url);
  public String encodeURL(String url);
}
