/*
 * Declares the storage operations the wiki needs: existence checks, listings, reading, writing,
 * deleting and renaming pages, backups, attached files, password checks, and URL encoding of page
 * names and paths. Implementations carry a JaJaWikiConfig that is supplied through setConfig, and
 * they accept PageChangeListeners through addPageChangeListener. The checked exceptions keep read
 * failures apart from write failures and give rename conflicts and attachment output their own
 * types.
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
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.struts.upload.FormFile;

public interface PageManager {
  public boolean existsPage(String pageName) throws PageReadException;
  public boolean existsPage(String path, String pageName) throws PageReadException;
	
  public void backupPages() throws PageReadException, PageWriteException;
	
  public void backupPages(File dir) throws PageReadException, PageWriteException;
	
  public List getModifiedPageList(int date) throws PageReadException;
  public List getPageList() throws PageReadException;
	
  public Page getPage(String pageName) throws PageReadException;
	
  /**
   * PutPageMatcher matches on the method name alone, so advice applied through PageManagerPointCut
   * wraps both putPage overloads.
   */
  public void putPage(Page pageObject) throws PageWriteException;
  public void putPage(Page pageObject,boolean isEdit) throws PageWriteException;
	
  public void deletePage(String pageName) throws PageWriteException;
  public void deletePage(Page p) throws PageWriteException;
	
  /**
   * Declares separate exceptions for a missing source page, an existing target and a missing path,
   * so callers can report each case on its own.
   */
  public void renamePage(String oldName,String newName) throws PageReadException,PageWriteException,PageNotFoundException, PageAlreadyExistsException,PathNotFoundException;

  public void attachFile(String pageName, String fileName, FormFile file, boolean overwrite) throws AttachFileOutputException;
  public void removeFile(String pageName,String[] fileName) throws AttachFileOutputException;
  public AttachFile[] getAttachFiles(String pageName) throws AttachFileOutputException;
  public void removeFile(String pageName) throws AttachFileOutputException;
	
  public boolean useMasterPassword();
  /**
   * The by-name variant may have to read the page and so can throw PageReadException; the Page
   * variant works on an object that is already loaded.
   */
  public boolean checkPassword(String pageName,String password) throws PageReadException;
  public boolean checkPassword(Page pageObject ,String password);
  public boolean checkLockPassword(Page p,String password);

  public StringBuffer encode(String word,StringBuffer buffer) throws UnsupportedEncodingException;
  public StringBuffer encodePath(String path,StringBuffer buffer) throws UnsupportedEncodingException;
  public String encode(String word) throws UnsupportedEncodingException;
  public String encodePath(String path) throws UnsupportedEncodingException;
  public String encodePath(String path,String name) throws UnsupportedEncodingException;

  public JaJaWikiConfig getConfig();
  public void setConfig(JaJaWikiConfig config);
	
  public void addPageChangeListener(PageChangeListener pcl);
}
