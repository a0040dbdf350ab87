/*
 * Checks that SessionUtilImpl routes URLs through the response's encodeURL and encodeRedirectURL,
 * and returns them unchanged when built with a null response.
 */
package cx.ath.kgslab.wiki;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class SessionUtilImplTest {
  @Test
  public void urlsGoThroughResponseOrStayWithout() {
	// Each method appends its own marker, so the assertions can tell which method was used.
	SessionUtil util = new SessionUtilImpl(new MockHttpServletResponse() {
	  public String encodeURL(String url) {
		return url + ";jsessionid=1";
	  }
	  public String encodeRedirectURL(String url) {
		return url + ";jsessionid=2";
	  }
	});
	assertEquals("/wiki;jsessionid=1", util.encodeURL("/wiki"));
	assertEquals("/wiki;jsessionid=2", util.encodeRedirectURL("/wiki"));
	SessionUtil none = new SessionUtilImpl(null);
	assertEquals("/wiki", none.encodeURL("/wiki"));
	assertEquals("/wiki", none.encodeRedirectURL("/wiki"));
  }
}
