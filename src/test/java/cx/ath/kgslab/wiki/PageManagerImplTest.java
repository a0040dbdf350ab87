/*
 * Exercises PageManagerImpl against a real folder tree in a JUnit temporary folder, with the
 * configuration rooted there. setUp wires up the config and page path and registers a listener
 * that counts its calls in modified, which the tests check after puts, deletes and renames.
 * Helpers store pages with given stamps, build uploads from text, and render a page's attachments
 * as text.
 */
package cx.ath.kgslab.wiki;

import static org.junit.Assert.*;

import cx.ath.kgslab.wiki.exception.*;
import cx.ath.kgslab.wiki.pages.Page;
import cx.ath.kgslab.wiki.struts.form.AttachFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.struts.upload.FormFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PageManagerImplTest {
  /**
   * One day in milliseconds; the long literal keeps the product clear of int overflow.
   */
  static final long DAY = 24L * 60 * 60 * 1000;
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  JaJaWikiConfig config = new JaJaWikiConfig();
  PageManagerImpl manager = new PageManagerImpl();
  /**
   * JUnit creates a new instance for each test, so the count starts at 0 each time.
   */
  int modified;

  @Before
  public void setUp() throws Exception {
	config.setRoot(tmp.getRoot().getPath());
	config.afterPropertiesSet();
	manager.setConfig(config);
	manager.setPagePath(new File(tmp.getRoot(), "pages"));
	manager.addPageChangeListener(new PageChangeListener() {
	  public void modified() {
		modified++;
	  }
	});
  }

  Page page(String name, long lastModified) throws Exception {
	Page page = new Page();
	page.setName(name);
	page.setContents("text of " + name);
	page.setLastModified(lastModified);
	// false keeps the given stamp instead of the current time, so tests can place pages in the
	// past.
	manager.putPage(page, false);
	return page;
  }
  FormFile upload(final String text) {
	// Every method of this proxy returns a fresh stream over the text's bytes; attachFile only
	// needs getInputStream.
	return (FormFile)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {FormFile.class}, new InvocationHandler() {
	  public Object invoke(Object proxy, Method method, Object[] args) {
		return new ByteArrayInputStream(text.getBytes());
	  }
	});
  }
  String attached(String pageName) throws Exception {
	AttachFile[] files = manager.getAttachFiles(pageName);
	String names = "";
	for(int i = 0; i < files.length; i++) {
	  // Each entry is name=content followed by a space, in getAttachFiles order, for example
	  // "a.txt=a b.txt=two "; the content is read back from the upload folder directly.
	  names += files[i].getName() + "=" + new String(Files.readAllBytes(new File(config.getUploadPath(), pageName + "/" + files[i].getName()).toPath())) + " ";
	}
	return names;
  }

  @Test
  public void pagesArePutAndServedInPaths() throws Exception {
	page("FrontPage", 1);
	page("Path/Page", 2);
	assertEquals("text of Path/Page", manager.getPage("Path/Page").getContents());
	assertTrue(manager.existsPage("Path", "Page"));
	assertTrue(manager.existsPage("", "FrontPage"));
	// Page exists only under Path, not at the top level.
	assertFalse(manager.existsPage("Page"));
	assertNull(manager.getPage("Missing"));
	assertEquals("[FrontPage, Path/Page]", manager.getPageList().toString());
  }

  @Test
  public void recentChangesNewestFirstAndEditStampsNow() throws Exception {
	long now = System.currentTimeMillis();
	page("Day", now - DAY);
	page("Hour", now - DAY / 24);
	page("Old", now - 10 * DAY);
	// The one-argument putPage is an edit, so Old's stamp becomes now and Old heads the list,
	// while Older, ten days back, stays outside the three-day window.
	manager.putPage(manager.getPage("Old"));
	page("Older", now - 10 * DAY);
	List pages = manager.getModifiedPageList(3);
	assertEquals(3, pages.size());
	assertEquals("Old", ((Page)pages.get(0)).getName());
	assertEquals("Hour", ((Page)pages.get(1)).getName());
	assertEquals("Day", ((Page)pages.get(2)).getName());
  }

  @Test
  public void deleteRemovesAttachedFilesAndTellsListeners() throws Exception {
	Page page = page("Path/Page", 1);
	manager.attachFile("Path/Page", "a.txt", upload("a"), false);
	manager.deletePage(page);
	assertFalse(manager.existsPage("Path/Page"));
	assertFalse(new File(config.getUploadPath(), "Path/Page").exists());
	// One call for the put and one for the delete; attaching a file doesn't notify.
	assertEquals(2, modified);
  }

  @Test
  public void renameMovesFilesTellsListenersAndFailuresApart() throws Exception {
	page("Old", 1);
	page("Other", 1);
	manager.attachFile("Old", "a.txt", upload("a"), false);
	manager.renamePage("Old", "New");
	// Two puts and one rename give three calls.
	assertEquals(3, modified);
	assertFalse(manager.existsPage("Old"));
	assertEquals("text of Old", manager.getPage("New").getContents());
	assertEquals("a.txt=a ", attached("New"));
	// Old's attachment folder is gone, so nothing is listed.
	assertEquals("", attached("Old"));
	try {
	  manager.renamePage("Old", "Any");
	  fail();
	}catch (PageNotFoundException e) {
	}
	try {
	  manager.renamePage("New", "Other");
	  fail();
	}catch (PageAlreadyExistsException e) {
	}
	try {
	  // The folder pages/NoPath does not exist, and a rename never creates it.
	  manager.renamePage("New", "NoPath/New");
	  fail();
	}catch (PathNotFoundException e) {
	}
  }

  @Test
  public void backupHoldsEveryPageUnderItsPath() throws Exception {
	page("FrontPage", 1);
	page("Path/Page", 1);
	config.setBackupfilePrefix("wiki-");
	// A year-only format makes the archive name predictable for the check below.
	config.setBackupDateFormatString("yyyy");
	config.setBackupfileSuffix(".tgz");
	manager.backupPages();
	File backup = new File(config.getBackupPath(), "wiki-" + new SimpleDateFormat("yyyy").format(new Date()) + ".tgz");
	try (TarArchiveInputStream in = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(backup)))) {
	  // Entries follow the sorted page order and keep their paths; the default page extension
	  // makes them end in .xml.
	  assertEquals("FrontPage.xml", in.getNextEntry().getName());
	  assertEquals("Path/Page.xml", in.getNextEntry().getName());
	  assertNull(in.getNextEntry());
	}
  }

  @Test
  public void attachRefusesOverwriteListsAndRemoves() throws Exception {
	manager.attachFile("Page", "b.txt", upload("one"), false);
	try {
	  manager.attachFile("Page", "b.txt", upload("two"), false);
	  fail();
	}catch (AttachFileOutputException e) {
	}
	// The refused upload left the first content in place.
	assertEquals("b.txt=one ", attached("Page"));
	manager.attachFile("Page", "b.txt", upload("two"), true);
	manager.attachFile("Page", "a.txt", upload("a"), false);
	manager.attachFile("Page", "c.txt", upload("c"), false);
	assertEquals("a.txt=a b.txt=two c.txt=c ", attached("Page"));
	manager.removeFile("Page", new String[] {"a.txt", "c.txt"});
	assertEquals("b.txt=two ", attached("Page"));
	manager.removeFile("Page");
	assertEquals("", attached("Page"));
  }

  @Test
  public void passwordsOfPageLockAndMaster() throws Exception {
	Page page = new Page();
	page.setName("Page");
	page.setPassword("pw");
	page.setLockPassword("lock");
	manager.putPage(page);
	assertFalse(manager.useMasterPassword());
	assertTrue(manager.checkPassword("Page", "pw"));
	// With no master password, the lock password doesn't open the page.
	assertFalse(manager.checkPassword("Page", "lock"));
	assertTrue(manager.checkLockPassword(page, "lock"));
	assertFalse(manager.checkLockPassword(page, "pw"));
	// A page without a password accepts any input, and so does a missing page.
	assertTrue(manager.checkPassword(page("Free", 1), "any"));
	assertTrue(manager.checkPassword("Missing", "any"));
	config.setMasterPassword("master");
	assertTrue(manager.useMasterPassword());
	assertTrue(manager.checkPassword(page, "master"));
	assertTrue(manager.checkLockPassword(page, "master"));
	// Even with a master password set, a wrong password still fails.
	assertFalse(manager.checkPassword(page, "other"));
  }

  @Test
  public void encodesInConfiguredEncoding() throws Exception {
	// The default URL encoding is UTF-8: each of these characters becomes three escaped bytes, and
	// the space becomes a plus.
	assertEquals("Path/%E6%97%A5+%E6%9C%AC", manager.encodePath("Path/\u65e5 \u672c"));
	assertEquals("P%2B/N", manager.encodePath("P+", "N"));
	assertEquals("x=a%2Fb", manager.encode("a/b", new StringBuffer("x=")).toString());
	// encode reads the config on each call, so changing it here changes the next result.
	config.setUrlEncode("Shift_JIS");
	assertEquals("x=p/%93%FA", manager.encodePath("p/\u65e5", new StringBuffer("x=")).toString());
  }
}
