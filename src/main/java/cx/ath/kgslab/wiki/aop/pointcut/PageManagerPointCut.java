package cx.ath.kgslab.wiki.aop.pointcut;

import org.springframework.aop.ClassFilter;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.RootClassFilter;

/**
 * Spring AOP pointcut selecting putPage calls. Class matching uses RootClassFilter on PageManager.
 */
public class PageManagerPointCut implements Pointcut {
  static Class pageManagerClass;

  public ClassFilter getClassFilter() {
	// The class is looked up once and cached in a static field. A failed lookup is rethrown as
	// NoClassDefFoundError.
	return new RootClassFilter(
	  pageManagerClass != null ? pageManagerClass :
		(pageManagerClass = classForName("cx.ath.kgslab.wiki.PageManager"))
	);
  }

  public MethodMatcher getMethodMatcher() {
	return new PutPageMatcher();
  }
  
  static Class classForName(String className) {
	try {
	  return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	  throw new NoClassDefFoundError(e.getMessage());
	}
  }
}
