/*
 * Stores wiki pages as XML property files in a folder tree, and keeps their attachments in one
 * folder per page. It also serves page lists, recent changes, tar.gz backups and password checks.
 * Every name-to-file mapping goes through pageFile and attachDirectory, so a slash in a page name
 * becomes a sub-folder in both trees. putPage, deletePage and renamePage notify the registered
 * listeners only after they succeed; attachFile and removeFile never notify. setConfig and
 * setPagePath must be called before use, since the methods read both.
 */
package cx.ath.kgslab.wiki;

import cx.ath.kgslab.wiki.exception.AttachFileOutputException;
import cx.ath.kgslab.wiki.exception.PageAlreadyExistsException;
import cx.ath.kgslab.wiki.exception.PageNotFoundException;
import cx.ath.kgslab.wiki.exception.PageReadException;
import cx.ath.kgslab.wiki.exception.PageWriteException;
import cx.ath.kgslab.wiki.exception.PathNotFoundException;
import cx.ath.kgslab.wiki.pages.Page;
import cx.ath.kgslab.wiki.struts.form.AttachFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.struts.upload.FormFile;

/**
 * Keeps each page as a Properties XML file, name.wikiPageExt, under pagePath; "Path/Page" lies in
 * the sub-folder Path. Attached files lie in uploadPath/page name/.
 */
public class PageManagerImpl implements PageManager {
  private JaJaWikiConfig config;
  private File pagePath;
  /**
   * Listeners are notified by fireModified in registration order; a listener added twice is
   * notified twice.
   */
  private List listeners = new ArrayList();

  File pageFile(String pageName) {
	return new File(pagePath, pageName + "." + config.getWikiPageExt());
  }
  File attachDirectory(String pageName) {
	return new File(config.getUploadPath(), pageName);
  }
  void fireModified() {
	for(Iterator i = listeners.iterator(); i.hasNext();) {
	  ((PageChangeListener)i.next()).modified();
	}
  }

  public boolean existsPage(String pageName) {
	return pageFile(pageName).isFile();
  }
  public boolean existsPage(String path, String pageName) {
	// A null or empty path means a top-level page, so ("", "FrontPage") checks FrontPage and
	// ("Path", "Page") checks Path/Page.
	return existsPage(path == null || path.length() == 0 ? pageName : path + "/" + pageName);
  }

  public void backupPages() throws PageReadException, PageWriteException {
	backupPages(config.getBackupPath());
  }
  public void backupPages(File dir) throws PageReadException, PageWriteException {
	// The archive name is prefix, then the current time in the configured date format, then
	// suffix; "wiki-", "yyyy" and ".tgz" give wiki-<year>.tgz, so a second backup within the same
	// year reopens and truncates that file.
	File backup = new File(dir, config.getBackupfilePrefix() + config.getBackupDateFormat().format(new Date()) + config.getBackupfileSuffix());
	try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(backup)), "UTF-8")) {
	  // POSIX long-name mode stores entry names longer than 100 characters instead of failing on
	  // them.
	  tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
	  for(Iterator i = getPageList().iterator(); i.hasNext();) {
		String name = (String)i.next();
		File file = pageFile(name);
		// Entry names are page names plus extension, so Path/Page is stored as Path/Page.xml and
		// the folder tree is kept inside the archive; the entry takes its size and time from the
		// file.
		tar.putArchiveEntry(new TarArchiveEntry(file, name + "." + config.getWikiPageExt()));
		Files.copy(file.toPath(), tar);
		tar.closeArchiveEntry();
	  }
	}
	catch (IOException e) {
	  // Any I/O failure here, including a failed page read, is reported as a write failure on the
	  // archive path.
	  throw new PageWriteException(backup.getPath(), e);
	}
  }

  public List getModifiedPageList(int date) throws PageReadException {
	// date counts days back from now, and 24L keeps the product in long arithmetic; for example, 3
	// gives now minus 259,200,000 ms.
	long since = System.currentTimeMillis() - date * 24L * 60 * 60 * 1000;
	List pages = new ArrayList();
	for(Iterator i = getPageList().iterator(); i.hasNext();) {
	  Page page = getPage((String)i.next());
	  if(page.getLastModified() >= since)
		pages.add(page);
	}
	Collections.sort(pages, new Comparator() {
	  public int compare(Object a, Object b) {
		// Comparing b before a puts the newest first, and Long.compare avoids the overflow that
		// subtracting the stamps could cause.
		return Long.compare(((Page)b).getLastModified(), ((Page)a).getLastModified());
	  }
	});
	return pages;
  }
  public List getPageList() {
	List names = new ArrayList();
	// The walk starts at pagePath with an empty prefix, and the names are then sorted as strings,
	// so FrontPage comes before Path/Page.
	addPageNames(pagePath, "", names);
	Collections.sort(names);
	return names;
  }
  void addPageNames(File dir, String path, List names) {
	File[] files = dir.listFiles();
	String ext = "." + config.getWikiPageExt();
	// listFiles returns null for a missing or unreadable folder, which yields no names instead of
	// an error.
	for(int i = 0; files != null && i < files.length; i++) {
	  String name = files[i].getName();
	  if(files[i].isDirectory()) {
		// Each folder adds its name and a slash to the prefix, so pages/Path/Page.xml becomes
		// Path/Page; folders themselves, and files without the extension, are never listed as
		// pages.
		addPageNames(files[i], path + name + "/", names);
	  }else if(name.endsWith(ext)) {
		names.add(path + name.substring(0, name.length() - ext.length()));
	  }
	}
  }

  public Page getPage(String pageName) throws PageReadException {
	File file = pageFile(pageName);
	// A missing page gives null rather than an exception; checkPassword relies on this to let
	// missing pages pass.
	if(!file.isFile())
	  return null;
	Properties props = new Properties();
	try (InputStream in = new FileInputStream(file)) {
	  props.loadFromXML(in);
	}
	catch (IOException e) {
	  throw new PageReadException(file.getPath(), e);
	}
	Page page = new Page();
	page.setName(pageName);
	// Missing keys fall back to defaults: contents to empty, the stamp to 0, and both passwords to
	// null.
	page.setContents(props.getProperty("contents", ""));
	page.setPassword(props.getProperty("password"));
	page.setLockPassword(props.getProperty("lockPassword"));
	page.setLastModified(Long.parseLong(props.getProperty("lastModified", "0")));
	return page;
  }

  public void putPage(Page pageObject) throws PageWriteException {
	putPage(pageObject, true);
  }
  public void putPage(Page pageObject, boolean isEdit) throws PageWriteException {
	// Only an edit stamps the current time; with isEdit false the stamp already on the page is
	// written as it is.
	if(isEdit)
	  pageObject.setLastModified(System.currentTimeMillis());
	Properties props = new Properties();
	props.setProperty("contents", pageObject.getContents());
	// Null passwords are left out because Properties rejects null values; getPage reads absent
	// keys back as null.
	if(pageObject.getPassword() != null)
	  props.setProperty("password", pageObject.getPassword());
	if(pageObject.getLockPassword() != null)
	  props.setProperty("lockPassword", pageObject.getLockPassword());
	props.setProperty("lastModified", String.valueOf(pageObject.getLastModified()));
	File file = pageFile(pageObject.getName());
	// Parent folders are created so that a page in a new path can be stored; renamePage, by
	// contrast, requires the folder to exist already.
	file.getParentFile().mkdirs();
	try (OutputStream out = new FileOutputStream(file)) {
	  // The file is written in the configured page encoding; loadFromXML takes the encoding back
	  // from the XML declaration.
	  props.storeToXML(out, null, config.getPageEncode());
	}
	catch (IOException e) {
	  throw new PageWriteException(file.getPath(), e);
	}
	// Listeners are notified only once the file is written, because a write failure throws first.
	fireModified();
  }

  public void deletePage(String pageName) throws PageWriteException {
	try {
	  // A missing page file is not an error. Its attachments and their folder are removed next,
	  // and a failure in either step becomes a PageWriteException naming the page.
	  Files.deleteIfExists(pageFile(pageName).toPath());
	  removeFile(pageName);
	}
	catch (IOException | AttachFileOutputException e) {
	  throw new PageWriteException(pageName, e);
	}
	fireModified();
  }
  public void deletePage(Page p) throws PageWriteException {
	deletePage(p.getName());
  }

  public void renamePage(String oldName, String newName) throws PageReadException, PageWriteException, PageNotFoundException, PageAlreadyExistsException, PathNotFoundException {
	if(!existsPage(oldName))
	  throw new PageNotFoundException(oldName);
	if(existsPage(newName))
	  throw new PageAlreadyExistsException(newName);
	File newFile = pageFile(newName);
	// Unlike putPage, a rename never creates folders; the exception carries only the last folder
	// name, for example NoPath.
	if(!newFile.getParentFile().isDirectory())
	  throw new PathNotFoundException(newFile.getParentFile().getName());
	try {
	  // The page file moves first; then each attached file moves into the new page's folder, which
	  // is created on demand.
	  Files.move(pageFile(oldName).toPath(), newFile.toPath());
	  String[] names = fileNames(oldName);
	  for(int i = 0; i < names.length; i++) {
		attachDirectory(newName).mkdirs();
		Files.move(new File(attachDirectory(oldName), names[i]).toPath(), new File(attachDirectory(newName), names[i]).toPath());
	  }
	  // File.delete removes only an empty folder, and this folder also holds the attachment
	  // folders of pages below it, such as Old/Child, so it can stay.
	  attachDirectory(oldName).delete();
	}
	catch (IOException e) {
	  throw new PageWriteException(oldName, e);
	}
	fireModified();
  }

  public void attachFile(String pageName, String fileName, FormFile file, boolean overwrite) throws AttachFileOutputException {
	File target = new File(attachDirectory(pageName), fileName);
	// Without overwrite, an existing name is refused; with overwrite, REPLACE_EXISTING lets the
	// copy replace the file.
	if(target.exists() && !overwrite)
	  throw new AttachFileOutputException(fileName + " exists");
	// The folder is created even if the page itself was never stored, so attachments don't depend
	// on a page file.
	target.getParentFile().mkdirs();
	try (InputStream in = file.getInputStream()) {
	  Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
	catch (IOException e) {
	  throw new AttachFileOutputException(target.getPath(), e);
	}
  }
  public void removeFile(String pageName, String[] fileName) throws AttachFileOutputException {
	// Names missing on disk are skipped; the first delete that fails stops the loop and leaves the
	// later names in place.
	for(int i = 0; i < fileName.length; i++) {
	  try {
		Files.deleteIfExists(new File(attachDirectory(pageName), fileName[i]).toPath());
	  }
	  catch (IOException e) {
		throw new AttachFileOutputException(fileName[i], e);
	  }
	}
  }
  public AttachFile[] getAttachFiles(String pageName) {
	String[] names = fileNames(pageName);
	AttachFile[] files = new AttachFile[names.length];
	for(int i = 0; i < names.length; i++) {
	  files[i] = new AttachFile();
	  files[i].setName(names[i]);
	}
	return files;
  }
  /**
   * The names of the page's attached files, sorted.
   */
  String[] fileNames(String pageName) {
	File[] files = attachDirectory(pageName).listFiles();
	List names = new ArrayList();
	// Only plain files count, so the sub-folders of deeper pages are not listed, and a missing
	// folder gives an empty array.
	for(int i = 0; files != null && i < files.length; i++) {
	  if(files[i].isFile())
		names.add(files[i].getName());
	}
	Collections.sort(names);
	return (String[])names.toArray(new String[names.size()]);
  }
  public void removeFile(String pageName) throws AttachFileOutputException {
	removeFile(pageName, fileNames(pageName));
	// The folder is deleted after its files, and it stays if it still holds sub-folders.
	attachDirectory(pageName).delete();
  }

  public boolean useMasterPassword() {
	// A null or empty master password turns the master check off.
	return config.getMasterPassword() != null && config.getMasterPassword().length() > 0;
  }
  public boolean checkPassword(String pageName, String password) throws PageReadException {
	return checkPassword(getPage(pageName), password);
  }
  public boolean checkPassword(Page pageObject, String password) {
	// A null page passes, so a page that doesn't exist needs no password.
	return pageObject == null || check(pageObject.getPassword(), password);
  }
  public boolean checkLockPassword(Page p, String password) {
	return p == null || check(p.getLockPassword(), password);
  }
  boolean check(String pagePassword, String password) {
	// The check passes when the page has no password (null or empty), when the given password
	// matches exactly, or when a master password is set and matches. A null given password can
	// pass only in the first case.
	return pagePassword == null || pagePassword.length() == 0 || pagePassword.equals(password)
	  || (useMasterPassword() && config.getMasterPassword().equals(password));
  }

  public StringBuffer encode(String word, StringBuffer buffer) throws UnsupportedEncodingException {
	return buffer.append(encode(word));
  }
  public StringBuffer encodePath(String path, StringBuffer buffer) throws UnsupportedEncodingException {
	return buffer.append(encodePath(path));
  }
  public String encode(String word) throws UnsupportedEncodingException {
	// URLEncoder encodes slashes too, turning a/b into a%2Fb, and it encodes spaces as +.
	return URLEncoder.encode(word, config.getUrlEncode());
  }
  public String encodePath(String path) throws UnsupportedEncodingException {
	// Limit -1 keeps trailing empty parts, so a trailing slash survives. Each segment is encoded
	// on its own and the slashes are put back, so P+/N gives P%2B/N.
	String[] parts = path.split("/", -1);
	StringBuffer buffer = new StringBuffer();
	for(int i = 0; i < parts.length; i++) {
	  if(i > 0)
		buffer.append('/');
	  encode(parts[i], buffer);
	}
	return buffer.toString();
  }
  public String encodePath(String path, String name) throws UnsupportedEncodingException {
	// The path and name are joined by the same rule as existsPage.
	return encodePath(path == null || path.length() == 0 ? name : path + "/" + name);
  }

  public JaJaWikiConfig getConfig() {
	return config;
  }
  public void setConfig(JaJaWikiConfig config) {
	this.config = config;
  }
  public void setPagePath(File pagePath) {
	this.pagePath = pagePath;
  }

  public void addPageChangeListener(PageChangeListener pcl) {
	listeners.add(pcl);
  }
}
