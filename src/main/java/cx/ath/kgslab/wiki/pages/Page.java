/*
 * Holds one page's name, text, page and lock passwords, and last-change stamp, which
 * PageManagerImpl reads from and writes to XML; every member is a plain accessor.
 */
package cx.ath.kgslab.wiki.pages;

import cx.ath.kgslab.wiki.PageInfo;

/**
 * One wiki page as the page store keeps it. A name with '/' is a page in a path.
 */
public class Page extends PageInfo {
  private String name;
  /**
   * Empty until set, so a new page can be stored without contents.
   */
  private String contents = "";
  private String password;
  private String lockPassword;
  /**
   * Milliseconds since 1970; 0 when never set or when missing from the stored file.
   */
  private long lastModified;

  public String getName() {
	return name;
  }
  public void setName(String name) {
	this.name = name;
  }
  public String getContents() {
	return contents;
  }
  public void setContents(String contents) {
	this.contents = contents;
  }
  public String getPassword() {
	return password;
  }
  public void setPassword(String password) {
	this.password = password;
  }
  public String getLockPassword() {
	return lockPassword;
  }
  public void setLockPassword(String lockPassword) {
	this.lockPassword = lockPassword;
  }
  public long getLastModified() {
	return lastModified;
  }
  public void setLastModified(long lastModified) {
	this.lastModified = lastModified;
  }
}
