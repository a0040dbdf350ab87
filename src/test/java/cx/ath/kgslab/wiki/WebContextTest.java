/*
 * Starts the real Spring application context from the source tree and checks what it wires:
 * folders created under the servlet context's base, a shared Ehcache manager that shuts down on
 * close, and tracing advice around putPage alone. Each test builds its own context with start and
 * closes it at the end.
 */
package cx.ath.kgslab.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cx.ath.kgslab.wiki.pages.Page;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Status;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.interceptor.SimpleTraceInterceptor;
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
	// The mock servlet context's base path puts the app's folders, such as backup and upload,
	// inside the temporary folder.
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
	// The bean is the process-wide singleton from CacheManager.getInstance, so closing the context
	// shuts down that shared instance.
	assertSame(CacheManager.getInstance(), cacheManager);
	context.close();
	assertEquals(Status.STATUS_SHUTDOWN, cacheManager.getStatus());
  }

  @Test
  public void bothPutPageFormsAndNothingElseAdvised() throws Exception {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	StreamHandler handler = new StreamHandler(out, new SimpleFormatter());
	// Both the handler and the logger are opened to all levels, so the interceptor's trace-level
	// messages are kept.
	handler.setLevel(Level.ALL);
	Logger trace = Logger.getLogger(SimpleTraceInterceptor.class.getName());
	trace.setLevel(Level.ALL);
	trace.addHandler(handler);
	XmlWebApplicationContext context = start();
	PageManager manager = (PageManager)context.getBean("pageManager");
	Page page = new Page();
	page.setName("Page");
	manager.putPage(page);
	manager.putPage(page, false);
	manager.getPage("Page");
	context.close();
	trace.removeHandler(handler);
	// Flushing pushes the buffered records into the byte stream before it is read.
	handler.flush();
	// The split is on the ending shared by "Entering" and "Exiting": five parts mean four
	// messages, an entry and an exit for each of the two putPage calls.
	assertEquals(5, out.toString().split("ing method 'putPage'").length);
	// getPage is called but never traced, so no advice applies to it.
	assertFalse(out.toString().contains("getPage"));
  }
}
