/*
 * Checks that when only a root folder is set, afterPropertiesSet places the backup folder under
 * that root and creates it along with an upload folder there.
 */
package cx.ath.kgslab.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JaJaWikiConfigTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void outsideWebContextFoldersLieUnderRoot() throws Exception {
	JaJaWikiConfig config = new JaJaWikiConfig();
	config.setRoot(tmp.getRoot().getPath());
	// The folders exist only after this call, not after setRoot alone.
	config.afterPropertiesSet();
	assertEquals(new File(tmp.getRoot(), "backup"), config.getBackupPath());
	assertTrue(config.getBackupPath().isDirectory());
	assertTrue(new File(tmp.getRoot(), "upload").isDirectory());
  }
}
