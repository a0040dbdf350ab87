/*
 * Spring AOP pointcut that selects putPage calls on PageManager implementations. RootClassFilter
 * admits PageManager and its subtypes, and PutPageMatcher decides for each method.
 */
package cx.ath.kgslab.wiki.aop.pointcut;

import cx.ath.kgslab.wiki.PageManager;

import org.springframework.aop.ClassFilter;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.RootClassFilter;

public class PageManagerPointCut implements Pointcut {

  public ClassFilter getClassFilter() {
	return new RootClassFilter(PageManager.class);
  }

  public MethodMatcher getMethodMatcher() {
	return new PutPageMatcher();
  }
}
