// Stand-in for the AndroidX data-binding runtime (androidx.databinding): names the layout
// attributes that a static binding-adapter method handles. The binding classes call such methods
// directly, so nothing reads this annotation at run time.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface BindingAdapter {
  String[] value();

  boolean requireAll() default true;
}
