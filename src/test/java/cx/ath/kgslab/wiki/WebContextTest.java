package cx.ath.kgslab.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Status;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Loads the web app's own applicationContext.xml over a servlet context whose base is a temporary folder.
 */
public class WebContextTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  XmlWebApplicationContext start() {
	XmlWebApplicationContext context = new XmlWebApplicationContext();
	context.setServletContext(new MockServletContext("file:" + tmp.getRoot().getAbsolutePath()));
	context.setConfigLocation("file:src/main/webapp/WEB-INF/applicationContext.xml");
	context.refresh();
	return context;
  }

  @Test
  public void startCreatesFoldersInWebAppAndClosingShutsDownCache() {
	XmlWebApplicationContext context = start();
	JaJaWikiConfig config = (JaJaWikiConfig)context.getBean("config");
	assertEquals(new File(tmp.getRoot(), "backup"), config.getBackupPath());
	assertTrue(config.getBackupPath().isDirectory());
	assertTrue(new File(tmp.getRoot(), "upload").isDirectory());
	CacheManager cacheManager = (CacheManager)context.getBean("cacheManager");
	assertSame(CacheManager.getInstance(), cacheManager);
	context.close();
	assertEquals(Status.STATUS_SHUTDOWN, cacheManager.getStatus());
  }
}
