/*
 * Delegates URL encoding to a servlet response, which may append session information. When the
 * response is null, each method returns the URL unchanged, so callers without a response still get
 * a usable URL.
 */
package cx.ath.kgslab.wiki;

import javax.servlet.http.HttpServletResponse;

public class SessionUtilImpl implements SessionUtil {
  HttpServletResponse response;
  
  public SessionUtilImpl(HttpServletResponse response) {
	this.response = response;
  }
  
  public String encodeRedirectURL(String url){
	if(response!=null){
	  return response.encodeRedirectURL(url);
	}
	return url;
  }

  public String encodeURL(String url){
	if(response!=null){
	  return response.encodeURL(url);
	}
	return url;
  }
}
