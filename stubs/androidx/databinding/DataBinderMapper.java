// Stand-in for the AndroidX data-binding runtime (androidx.databinding): the table that a module
// hands to the runtime to turn an inflated layout into its binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Maps the layouts of one module (or several, when merged) to their binding classes. */
public abstract class DataBinderMapper {

  /** The binding for a layout with one root view, or null if the layout is not known here. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);

  /** The binding for a layout whose <merge> root gave several top views, or null. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] view, int layoutId);

  /** The layout id that a root view tag ("layout[-qualifiers]/name_0") stands for, or 0. */
  public abstract int getLayoutId(String tag);

  /** The variable name of a BR id, or null. */
  public abstract String convertBrIdToString(int id);

  /** Mappers of the modules this one depends on. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
