package cx.ath.kgslab.wiki.aop.pointcut;

import java.lang.reflect.Method;

import org.springframework.aop.MethodMatcher;

public class PutPageMatcher implements MethodMatcher{
  static Class pageManagerClass;

  /**
   * Only the method name is compared, not the parameter types, so every putPage overload matches.
   */
  public boolean matches(Method method, Class targetClass) {
	return
	  (pageManagerClass != null ? pageManagerClass :
		(pageManagerClass = classForName("cx.ath.kgslab.wiki.PageManager"))
	  ).isAssignableFrom(targetClass)
	  &&
	  "putPage".equals(method.getName());
  }

  /**
   * Returning true makes Spring call the three-argument matches on each invocation. That method
   * only repeats the static check and ignores params.
   */
  public boolean isRuntime() {
	return true;
  }
  
  public boolean matches(Method method, Class targetClass, Object[] params) {
	return matches(method, targetClass);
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
