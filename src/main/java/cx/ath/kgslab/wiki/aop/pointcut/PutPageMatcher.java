/*
 * Matches every method named putPage, of any overload, on types assignable to PageManager.
 */
package cx.ath.kgslab.wiki.aop.pointcut;

import cx.ath.kgslab.wiki.PageManager;

import java.lang.reflect.Method;

import org.springframework.aop.MethodMatcher;

public class PutPageMatcher implements MethodMatcher{

  public boolean matches(Method method, Class targetClass) {
	return PageManager.class.isAssignableFrom(targetClass) && "putPage".equals(method.getName());
  }

  /**
   * Returning true makes Spring call the three-argument matches on each invocation, but that
   * method repeats the static check, so the arguments never change the outcome.
   */
  public boolean isRuntime() {
	return true;
  }
  
  public boolean matches(Method method, Class targetClass, Object[] params) {
	return matches(method, targetClass);
  }
}
