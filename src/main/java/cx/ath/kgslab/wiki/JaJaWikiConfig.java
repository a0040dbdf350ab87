/*
 * Holds the wiki's settings as a Spring bean and turns the backup and upload directory names into
 * directories on disk. Spring injects the properties and the application context first. Then
 * afterPropertiesSet resolves both names, against the servlet context's real path inside a web
 * application context or against root otherwise, and creates any directory that is missing.
 * Getters hand out the stored objects themselves, so the image-extension array and the date format
 * a caller receives are the same objects the config keeps.
 */
package cx.ath.kgslab.wiki;

import java.io.File;
import java.text.SimpleDateFormat;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;

public class JaJaWikiConfig implements ApplicationContextAware, InitializingBean {
  private String urlEncode = "UTF-8";
  private String pageEncode = "UTF-8";
  private String uploadDirectory = "upload";
  /**
   * Stays null until afterPropertiesSet or setUploadPath assigns it; backupPath follows the same
   * rule.
   */
  private File uploadPath = null;
  private String backupDirectory = "backup";
  private File backupPath = null;
  private String backupfilePrefix = "backup_";
  private String backupfileSuffix = ".tar.gz";
  private String frontPageName = "FrontPage";
  private String helpPageName = "Help";
  private String interWikiPageName = "InterWikiName";
  private String keywordPageName = "Keyword";
  private String author = "Wiki Author";
  private String authorUri = "mailto:author@wiki.example";
  private String copyright = "Wiki Author/Example Lab. (c) 2003-2004";
  private String copyrightUri = "http://www.wiki.example/";
  private ApplicationContext context = null;
  /**
   * Base directory, used only when no web application context is present at initialization.
   */
  private String root = "";
  private String masterPassword = null;
  private String wikiPageExt = "xml";
  private static final int DEFAULT_CACHE_SIZE = 30;
  private int cacheSize = DEFAULT_CACHE_SIZE;
  private String[] imgExt = {"png", "gif", "jpg", "jpeg"};
  /**
   * The pattern yields twelve digits: four for the year, then two each for month, day, hour (0-23)
   * and minute; the getter and setters expose it as the backup date format.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
	
  /**
   * Spring calls this after every setter and after setApplicationContext, so directory names and
   * root must already be set here; a plain application context, or none at all, falls back to the
   * root-based variant.
   */
  public void afterPropertiesSet() throws Exception {
	if(context!=null && context instanceof WebApplicationContext) {
	  initialize((WebApplicationContext)context);
	}else {
	  initialize(root);
	}
  }
  public void initialize(WebApplicationContext context) {
	// getRealPath maps a name relative to the web application root, for example "backup" to
	// <webroot>/backup.
	backupPath = new File(context.getServletContext().getRealPath(backupDirectory));
	uploadPath = new File(context.getServletContext().getRealPath(uploadDirectory));
	// mkdirs also creates missing parent directories; a directory that already exists is left
	// untouched.
	if(!backupPath.exists())
	  backupPath.mkdirs();
	if(!uploadPath.exists())
	  uploadPath.mkdirs();
  }
  /**
   * Each call recomputes both paths from the given root, independent of the root field.
   */
  public void initialize(String root) {
	backupPath = new File(root, backupDirectory);
	uploadPath = new File(root, uploadDirectory);
	if(!backupPath.exists())
	  backupPath.mkdirs();
	if(!uploadPath.exists())
	  uploadPath.mkdirs();
  }


  public SimpleDateFormat getBackupDateFormat() {
	return dateFormat;
  }
  public String getPageEncode() {
	return pageEncode;
  }
  public String getFrontPageName() {
	return frontPageName;
  }
  public String[] getImgExt() {
	return imgExt;
  }
  public String getUrlEncode() {
	return urlEncode;
  }

  /**
   * Takes effect only if called before initialization; a later call does not recompute backupPath.
   */
  public void setBackupDirectory(String bd) {
	backupDirectory = bd;
  }
  public void setBackupDateFormat(SimpleDateFormat df) {
	dateFormat = df;
  }
  /**
   * Builds a fresh format from the pattern and replaces any format given to setBackupDateFormat;
   * whichever setter runs last wins.
   */
  public void setBackupDateFormatString(String df) {
	dateFormat = new SimpleDateFormat(df);
  }
  public void setPageEncode(String pe) {
	pageEncode = pe;
  }
  public void setFrontPageName(String fpn) {
	frontPageName = fpn;
  }
  public void setImgExt(String[] ie) {
	imgExt = ie;
  }
  public void setUploadDirectory(String ud) {
	uploadDirectory = ud;
  }
  public void setUrlEncode(String ue) {
	urlEncode = ue;
  }

  public File getBackupPath() {
	return backupPath;
  }
  public File getUploadPath() {
	return uploadPath;
  }
  /**
   * Overrides the computed path; a value injected before afterPropertiesSet is replaced when
   * initialization runs.
   */
  public void setBackupPath(File backupPath) {
	this.backupPath = backupPath;
  }
  public void setUploadPath(File uploadPath) {
	this.uploadPath = uploadPath;
  }

  /**
   * Kept so afterPropertiesSet can tell whether it is running in a web application.
   */
  public void setApplicationContext(ApplicationContext context) {
	this.context = context;
  }
  public String getRoot() {
	return root;
  }
  public void setRoot(String root) {
	this.root = root;
  }
  public int getCacheSize() {
	return cacheSize;
  }
  public void setCacheSize(int cacheSize) {
	this.cacheSize = cacheSize;
  }
  public String getMasterPassword() {
	return masterPassword;
  }
  public void setMasterPassword(String masterPassword) {
	this.masterPassword = masterPassword;
  }
  public String getWikiPageExt() {
	return wikiPageExt;
  }
  public void setWikiPageExt(String pageExt) {
	this.wikiPageExt = pageExt;
  }
  public String getBackupfilePrefix() {
	return backupfilePrefix;
  }
  public String getBackupfileSuffix() {
	return backupfileSuffix;
  }
  public void setBackupfilePrefix(String backupfilePrefix) {
	this.backupfilePrefix = backupfilePrefix;
  }
  public void setBackupfileSuffix(String backupfileSuffix) {
	this.backupfileSuffix = backupfileSuffix;
  }
  public String getKeywordPageName() {
	return keywordPageName;
  }
  public void setKeywordPageName(String keywordPageName) {
	this.keywordPageName = keywordPageName;
  }
  public String getAuthor() {
	return author;
  }
  public String getCopyright() {
	return copyright;
  }
  public String getHelpPageName() {
	return helpPageName;
  }
  public String getInterWikiPageName() {
	return interWikiPageName;
  }
  public void setAuthor(String author) {
	this.author = author;
  }
  public void setCopyright(String copyright) {
	this.copyright = copyright;
  }
  public void setHelpPageName(String helpPageName) {
	this.helpPageName = helpPageName;
  }
  public void setInterWikiPageName(String interWikiPageName) {
	this.interWikiPageName = interWikiPageName;
  }
  public String getAuthorUri() {
	return authorUri;
  }
  public String getCopyrightUri() {
	return copyrightUri;
  }
  public void setAuthorUri(String authorUri) {
	this.authorUri = authorUri;
  }
  public void setCopyrightUri(String copyrightUri) {
	this.copyrightUri = copyrightUri;
  }
}
