/*
 * Implements the log viewer binding. It resolves the layout's views into an indexed array, passes
 * them to the parent constructor, and keeps a long of dirty bits guarded by this object's lock.
 * setSyncEvent and invalidateAll set bits and ask for a rebind. executeBindings later takes a
 * snapshot of the bits, clears them, and, if either bit was set, copies the event's request and
 * response titles into the two title text views. Of all the views, only those two receive bound
 * values here.
 */
package com.ralsario.android.sales.universal.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public class FragmentLumberjackLogViewerBindingImpl extends FragmentLumberjackLogViewerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array, starting at 3. Slots 0 to 2 hold the root scroll
   * view and the two title views; they are not in this table, and their tags are cleared in the
   * constructor.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.request, 3);
    sViewsWithIds.put(R.id.requestHeadersButton, 4);
    sViewsWithIds.put(R.id.expandableRequestHeaders, 5);
    sViewsWithIds.put(R.id.requestHeaders, 6);
    sViewsWithIds.put(R.id.requestBodyButton, 7);
    sViewsWithIds.put(R.id.requestBodyJsonButtons, 8);
    sViewsWithIds.put(R.id.requestBodyExpand, 9);
    sViewsWithIds.put(R.id.requestBodyCollapse, 10);
    sViewsWithIds.put(R.id.expandableRequestBody, 11);
    sViewsWithIds.put(R.id.requestBody, 12);
    sViewsWithIds.put(R.id.response, 13);
    sViewsWithIds.put(R.id.success, 14);
    sViewsWithIds.put(R.id.failure, 15);
    sViewsWithIds.put(R.id.responseHeadersButton, 16);
    sViewsWithIds.put(R.id.expandableResponseHeaders, 17);
    sViewsWithIds.put(R.id.responseHeaders, 18);
    sViewsWithIds.put(R.id.responseBodyButton, 19);
    sViewsWithIds.put(R.id.responseBodyJsonButtons, 20);
    sViewsWithIds.put(R.id.responseBodyExpand, 21);
    sViewsWithIds.put(R.id.responseBodyCollapse, 22);
    sViewsWithIds.put(R.id.expandableResponseBody, 23);
    sViewsWithIds.put(R.id.responseBody, 24);
    sViewsWithIds.put(R.id.errorsSection, 25);
    sViewsWithIds.put(R.id.errorsButton, 26);
    sViewsWithIds.put(R.id.errorIcon, 27);
    sViewsWithIds.put(R.id.expandableErrors, 28);
    sViewsWithIds.put(R.id.errorList, 29);
  }
  /**
   * Root of the layout, kept only so its tag can be cleared; it is not exposed as a public field.
   */
  @NonNull
  private final androidx.core.widget.NestedScrollView rootScrollView;

  @SuppressLint({"RestrictedApi", "VisibleForTests"})
  public FragmentLumberjackLogViewerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills an array of 30 slots, indices 0 to 29, matching the highest index in the
    // table; a view added to the table at a higher index needs this count raised as well.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
  }
  private FragmentLumberjackLogViewerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Passes 0 observable local fields, then the views in the parent's parameter order; for
    // example, requestTitle comes from slot 1 and responseTitle from slot 2, the two slots outside
    // the id table.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[27]
        , (androidx.recyclerview.widget.RecyclerView) bindings[29]
        , (android.widget.Button) bindings[26]
        , (android.widget.LinearLayout) bindings[25]
        , (net.cachapa.expandablelayout.ExpandableLayout) bindings[28]
        , (net.cachapa.expandablelayout.ExpandableLayout) bindings[11]
        , (net.cachapa.expandablelayout.ExpandableLayout) bindings[5]
        , (net.cachapa.expandablelayout.ExpandableLayout) bindings[23]
        , (net.cachapa.expandablelayout.ExpandableLayout) bindings[17]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.TextView) bindings[3]
        , (com.yuyh.jsonviewer.library.JsonRecyclerView) bindings[12]
        , (android.widget.Button) bindings[7]
        , (android.widget.ImageButton) bindings[10]
        , (android.widget.ImageButton) bindings[9]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.Button) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[13]
        , (com.yuyh.jsonviewer.library.JsonRecyclerView) bindings[24]
        , (android.widget.Button) bindings[19]
        , (android.widget.ImageButton) bindings[22]
        , (android.widget.ImageButton) bindings[21]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.TextView) bindings[18]
        , (android.widget.Button) bindings[16]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[14]
        );
    this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
    this.rootScrollView.setTag(null);
    this.requestTitle.setTag(null);
    this.responseTitle.setTag(null);
    // Records this binding on the root view, so later lookups from that view return this instance.
    setRootTag(root);
    // Runs after the field initializers, so it replaces the all-ones initial flags with 0x2 and
    // schedules the first bind, which sets both titles even if no event was ever assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero bit, whether from the event setter or from invalidateAll, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for any id other than the sync event, telling the caller this layout has no
    // such variable; the cast throws ClassCastException if a non-null variable has the wrong type.
    boolean variableSet = true;
    // 19 is the syncEvent variable id
    if (19 == variableId) {
      setSyncEvent((com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEvent) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setSyncEvent(@Nullable com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEvent SyncEvent) {
    // The field is written before the flag is set under the lock, so a bind that sees the flag
    // also sees the new value.
    this.mSyncEvent = SyncEvent;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners for property 19 are notified before the rebind is scheduled; the view text itself
    // changes later, in executeBindings.
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock: a setter that runs after this point sets its bit again
      // and triggers another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String syncEventRequestTitle = null;
    // Read once into a local, so both titles come from the same event even if the field changes
    // during the pass.
    com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEvent syncEvent = mSyncEvent;
    java.lang.String syncEventResponseTitle = null;

    // Mask 0x3 covers both the event bit and the invalidate bit, so either one refreshes the
    // titles. For example, with dirtyFlags 0x2 and a null event, both strings stay null and both
    // text views are cleared.
    if ((dirtyFlags & 0x3L) != 0) {



                if (syncEvent != null) {
                    // read syncEvent.requestTitle
                    syncEventRequestTitle = syncEvent.getRequestTitle();
                    // read syncEvent.responseTitle
                    syncEventResponseTitle = syncEvent.getResponseTitle();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // TextViewBindingAdapter.setText skips the update when the text is unchanged, so binding
        // the same event again does not reset the views.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.requestTitle, syncEventRequestTitle);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.responseTitle, syncEventResponseTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): syncEvent
      flag 1 (0x2L): null
    flag mapping end*/
}
