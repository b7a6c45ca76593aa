// Stand-in for the AndroidX data-binding runtime (androidx.databinding): the base class of the
// generated *Binding / *BindingImpl classes. It finds the views of an inflated layout (by binding
// tag, by id and through includes), keeps the dirty state, runs executeBindings on the main thread
// (posted through a Handler, once the root is in a window, or at once through
// executePendingBindings) and watches LiveData for the bound expressions, tied to the binding's
// LifecycleOwner.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Layout conventions read by {@link #mapBindings}: the root view of a layout carries the tag
 * "layout[-qualifiers]/NAME_0" (each top view of a &lt;merge&gt; root "..._N", N its binding index);
 * any other view that a binding needs without an id listed in sViewsWithIds carries "binding_N";
 * an included data-binding layout keeps its own root tag and sits as a direct child of the view
 * registered for it in IncludedLayouts.
 */
public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
  private static final String BINDING_TAG_PREFIX = "binding_";
  // Root view -> its binding. The view keeps its binding alive through a listener it holds (see
  // setRootTag), so the map itself holds both weakly.
  private static final Map<View, WeakReference<ViewDataBinding>> sRootBindings = new WeakHashMap<>();

  private final View mRoot;
  protected final DataBindingComponent mBindingComponent;
  private final LiveDataRegistration[] mLocalFieldObservers;
  private final Runnable mRebindRunnable = new Runnable() {
    @Override
    public void run() {
      // Returns before clearing mPendingRebind, so the flag stays true while detached and
      // RootHolder runs this on attach; the library clears it first and adds a reattach listener
      // to the root here.
      if (!mRoot.isAttachedToWindow()) {
        // A root outside a window binds once it is attached (RootHolder).
        return;
      }
      synchronized (ViewDataBinding.this) {
        mPendingRebind = false;
      }
      executePendingBindings();
    }
  };
  private boolean mPendingRebind;
  private boolean mIsExecutingPendingBindings;
  private boolean mInLiveDataRegisterObserver;
  private ViewDataBinding mContainingBinding;
  private LifecycleOwner mLifecycleOwner;
  private LifecycleEventObserver mOnStartListener;

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mBindingComponent = (DataBindingComponent) bindingComponent;
    mRoot = root;
    mLocalFieldObservers = new LiveDataRegistration[localFieldCount];
  }

  // ---- what each generated binding implements ----

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, @Nullable Object value);

  protected abstract void executeBindings();

  /** A watched LiveData changed; true if that needs a rebind. Bindings that watch none keep this. */
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false by default; in the library this method is abstract, so every generated binding
    // must implement it.
    return false;
  }

  // ---- binding life ----

  @Override
  @NonNull
  public View getRoot() {
    return mRoot;
  }

  @Nullable
  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  /**
   * LiveData in the bound expressions is observed only while an owner is set, and pending
   * bindings wait until the owner is started.
   */
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    if (mLifecycleOwner == lifecycleOwner) {
      return;
    }
    if (mLifecycleOwner != null && mOnStartListener != null) {
      mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
    }
    mLifecycleOwner = lifecycleOwner;
    if (lifecycleOwner != null) {
      if (mOnStartListener == null) {
        // Holds the binding strongly, while the library's start listener keeps only a weak
        // reference to it.
        mOnStartListener = new LifecycleEventObserver() {
          @Override
          public void onStateChanged(@NonNull LifecycleOwner source,
              @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
              executePendingBindings();
            }
          }
        };
      }
      lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
    }
    for (LiveDataRegistration registration : mLocalFieldObservers) {
      if (registration != null) {
        registration.observe(lifecycleOwner);
      }
    }
  }

  /** Schedules executeBindings on the main thread (the outermost binding does it for includes). */
  protected void requestRebind() {
    if (mContainingBinding != null) {
      mContainingBinding.requestRebind();
      return;
    }
    LifecycleOwner owner = mLifecycleOwner;
    if (owner != null
        && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      // Run when the owner starts (see setLifecycleOwner).
      return;
    }
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    // Posted through a Handler on the main looper; on API 16 and above the library posts a
    // Choreographer frame callback instead.
    new Handler(Looper.getMainLooper()).post(mRebindRunnable);
  }

  /** Runs the pending bindings now, on the calling (main) thread. */
  public void executePendingBindings() {
    if (mContainingBinding == null) {
      executeBindingsInternal();
    } else {
      mContainingBinding.executePendingBindings();
    }
  }

  /**
   * No OnRebindCallback is consulted or told here, unlike the library, where such callbacks can
   * halt a rebind and are notified once it has run.
   */
  private void executeBindingsInternal() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    mIsExecutingPendingBindings = true;
    try {
      executeBindings();
    } finally {
      mIsExecutingPendingBindings = false;
    }
  }

  /** Runs the bindings of an included layout as part of this binding's pass. */
  protected static void executeBindingsOn(ViewDataBinding other) {
    other.executeBindingsInternal();
  }

  /** Makes an included binding hand its rebind requests to this one. */
  protected void setContainedBinding(ViewDataBinding included) {
    if (included != null) {
      included.mContainingBinding = this;
    }
  }

  /**
   * The library keeps a root's binding in the view's own tag under its dataBinding resource id;
   * this stub keeps it in the static sRootBindings map instead, so that tag stays unset.
   */
  protected void setRootTag(View view) {
    view.addOnAttachStateChangeListener(new RootHolder(this));
    synchronized (sRootBindings) {
      sRootBindings.put(view, new WeakReference<ViewDataBinding>(this));
    }
  }

  protected void setRootTag(View[] views) {
    for (View view : views) {
      setRootTag(view);
    }
  }

  static ViewDataBinding getBinding(View view) {
    if (view == null) {
      return null;
    }
    synchronized (sRootBindings) {
      WeakReference<ViewDataBinding> ref = sRootBindings.get(view);
      return ref == null ? null : ref.get();
    }
  }

  /** Held by a root view so that its binding lives as long as the view does. */
  private static final class RootHolder implements View.OnAttachStateChangeListener {
    final ViewDataBinding binding;

    RootHolder(ViewDataBinding binding) {
      this.binding = binding;
    }

    /**
     * Stays on the view after running, whereas the library's reattach listener removes itself once
     * it has run the pending rebind.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
      if (binding.mPendingRebind) {
        binding.mRebindRunnable.run();
      }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
  }

  // ---- LiveData watched by the bound expressions ----

  /**
   * Watches observable in slot localFieldId (null stops watching); true if the slot changed.
   */
  protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
    LiveDataRegistration current = mLocalFieldObservers[localFieldId];
    if (observable == null) {
      if (current == null) {
        return false;
      }
      current.unregister();
      mLocalFieldObservers[localFieldId] = null;
      return true;
    }
    if (current != null) {
      if (current.target == observable) {
        return false;
      }
      current.unregister();
    }
    LiveDataRegistration registration = new LiveDataRegistration(localFieldId, observable);
    mLocalFieldObservers[localFieldId] = registration;
    mInLiveDataRegisterObserver = true;
    try {
      registration.observe(mLifecycleOwner);
    } finally {
      mInLiveDataRegisterObserver = false;
    }
    return true;
  }

  private void handleFieldChange(int localFieldId, Object object, int fieldId) {
    if (mInLiveDataRegisterObserver) {
      // The value delivered on registration is the one being bound right now.
      return;
    }
    if (onFieldChange(localFieldId, object, fieldId)) {
      requestRebind();
    }
  }

  /**
   * Only LiveData is watched in this stub; the library also registers Observable, ObservableList
   * and ObservableMap fields, and its listeners refer to the binding weakly, while this inner
   * class holds it strongly.
   */
  private final class LiveDataRegistration implements Observer<Object> {
    final int localFieldId;
    final LiveData<?> target;
    private LifecycleOwner observedWith;

    LiveDataRegistration(int localFieldId, LiveData<?> target) {
      this.localFieldId = localFieldId;
      this.target = target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void observe(LifecycleOwner owner) {
      if (observedWith != null) {
        target.removeObserver(this);
        observedWith = null;
      }
      if (owner != null) {
        ((LiveData) target).observe(owner, this);
        observedWith = owner;
      }
    }

    void unregister() {
      target.removeObserver(this);
      observedWith = null;
    }

    @Override
    public void onChanged(Object value) {
      handleFieldChange(localFieldId, target, 0);
    }
  }

  // ---- helpers called by generated code ----

  public static boolean safeUnbox(Boolean boxed) {
    return boxed == null ? false : boxed;
  }

  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  // ---- finding the views of a layout ----

  /** Which layouts are included inside the view at a binding index, and where they go. */
  public static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }

  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    for (View root : roots) {
      mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    }
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view,
      Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) {
      // Already the root of another binding.
      return;
    }
    Object tagObj = view.getTag();
    String tag = tagObj instanceof String ? (String) tagObj : null;
    int index = -1;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      index = trailingNumber(tag, tag.lastIndexOf('_') + 1);
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
      index = trailingNumber(tag, BINDING_TAG_PREFIX.length());
    }
    if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
      index = viewsWithIds.get(view.getId(), -1);
    }
    if (index >= 0 && index < bindings.length && bindings[index] == null) {
      bindings[index] = view;
    }
    if (!(view instanceof ViewGroup) || (!isRoot && tag != null && tag.startsWith("layout"))) {
      // The inside of another layout's binding (an include) is not this binding's to map.
      return;
    }
    ViewGroup group = (ViewGroup) view;
    String[] includedNames = null;
    if (includes != null && index >= 0 && index < includes.layouts.length) {
      includedNames = includes.layouts[index];
    }
    int count = group.getChildCount();
    int i = 0;
    while (i < count) {
      View child = group.getChildAt(i);
      int consumed = 0;
      if (includedNames != null) {
        consumed = bindInclude(bindingComponent, group, i, bindings, includes, index);
      }
      if (consumed > 0) {
        i += consumed;
      } else {
        mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
        i++;
      }
    }
  }

  /**
   * If the child of parent at position is the root of an included layout registered for
   * parentIndex, binds it (with its following siblings for a &lt;merge&gt; layout) into its slot and
   * returns how many children it took; else 0.
   */
  private static int bindInclude(DataBindingComponent bindingComponent, ViewGroup parent,
      int position, Object[] bindings, IncludedLayouts includes, int parentIndex) {
    Object childTag = parent.getChildAt(position).getTag();
    if (!(childTag instanceof String) || !((String) childTag).startsWith("layout")) {
      return 0;
    }
    String tag = (String) childTag;
    String[] names = includes.layouts[parentIndex];
    for (int k = 0; k < names.length; k++) {
      int slot = includes.indexes[parentIndex][k];
      if (bindings[slot] != null || !tag.endsWith("/" + names[k] + "_0")) {
        continue;
      }
      int layoutId = includes.layoutIds[parentIndex][k];
      int end = position + 1;
      while (end < parent.getChildCount()
          && isTagOf(parent.getChildAt(end).getTag(), names[k], end - position)) {
        end++;
      }
      if (end - position == 1) {
        bindings[slot] = DataBindingUtil.bind(bindingComponent, parent.getChildAt(position),
            layoutId);
      } else {
        View[] roots = new View[end - position];
        for (int r = 0; r < roots.length; r++) {
          roots[r] = parent.getChildAt(position + r);
        }
        bindings[slot] = DataBindingUtil.bind(bindingComponent, roots, layoutId);
      }
      return end - position;
    }
    return 0;
  }

  private static boolean isTagOf(Object tag, String layoutName, int rootIndex) {
    return tag instanceof String && ((String) tag).startsWith("layout")
        && ((String) tag).endsWith("/" + layoutName + "_" + rootIndex);
  }

  private static int trailingNumber(String tag, int start) {
    if (start <= 0 || start >= tag.length()) {
      return -1;
    }
    int value = 0;
    for (int i = start; i < tag.length(); i++) {
      char c = tag.charAt(i);
      if (c < '0' || c > '9') {
        return -1;
      }
      value = value * 10 + (c - '0');
    }
    return value;
  }
}
