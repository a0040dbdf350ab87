/*
 * Spring factory bean that exposes one ehcache CacheManager. CacheManager.create() builds it once
 * the properties are set, getObject hands it out unchanged, and destroy shuts it down when the
 * container disposes of the bean. Before afterPropertiesSet runs, getObject returns null.
 */
package cx.ath.kgslab.wiki.cache;

import net.sf.ehcache.CacheManager;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class CacheManagerFactory implements FactoryBean, InitializingBean, DisposableBean {
  private CacheManager cacheManager = null;
	
  public void afterPropertiesSet() throws Exception {
	cacheManager = CacheManager.create();
  }
  public void destroy() throws Exception {
	cacheManager.shutdown();
  }
	
  public Object getObject() throws Exception {
	return cacheManager;
  }
  public Class getObjectType() {
	return CacheManager.class;
  }
  public boolean isSingleton() {
	return true;
  }
}
