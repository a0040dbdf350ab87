package cx.ath.kgslab.wiki.struts.form;

/**
 * One file attached to a page.
 */
public class AttachFile {
  private String name;

  public String getName() {
	return name;
  }
  public void setName(String name) {
	this.name = name;
  }
}
