/*
 * Binds the rename-file layout to a RenameFileDialogViewModel in both directions. executeBindings
 * copies the value of the view model's renameFileTextEntry LiveData into the EditText, and a text
 * watcher pushes each edit back into that same LiveData. Three bits in mDirtyFlags record what
 * changed: the text entry LiveData, a replaced view model, or a full invalidation. Each setter or
 * change callback sets its bit and then asks for a rebind. executeBindings takes and clears the
 * flags under the object lock, re-registers the LiveData observer, and runs only the steps its
 * bits call for.
 */
package com.ralsario.android.sales.universal.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.RenameFileDialogViewModel;

public class FragmentRenameFileBindingImpl extends FragmentRenameFileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each plain view id to its slot in the bindings array that mapBindings fills. Slot 0 is
    // the root RelativeLayout and slot 1 the EditText; those two are not listed here, and the five
    // listed ids take slots 2 to 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.textView4, 2);
    sViewsWithIds.put(R.id.textView5, 3);
    sViewsWithIds.put(R.id.textInputLayout, 4);
    sViewsWithIds.put(R.id.button, 5);
    sViewsWithIds.put(R.id.button2, 6);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  // Inverse Binding Event Handlers
  private InverseBindingListener frfTilEntryandroidTextAttrChanged = new InverseBindingListener() {
    // Runs when the EditText text changes and writes that text into viewModel.renameFileTextEntry.
    // The edit is dropped if either the view model or that LiveData is null.
    @Override
    public void onChange() {
      // Inverse of viewModel.renameFileTextEntry.getValue()
      //         is viewModel.renameFileTextEntry.setValue((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(frfTilEntry);
      // localize variables for thread safety
      // viewModel
      RenameFileDialogViewModel viewModel = mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.renameFileTextEntry
      MutableLiveData<java.lang.String> viewModelRenameFileTextEntry = null;
      // viewModel.renameFileTextEntry != null
      boolean viewModelRenameFileTextEntryJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelRenameFileTextEntry = viewModel.getRenameFileTextEntry();

        viewModelRenameFileTextEntryJavaLangObjectNull = (viewModelRenameFileTextEntry) != (null);
        if (viewModelRenameFileTextEntryJavaLangObjectNull) {




          viewModelRenameFileTextEntry.setValue(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  // State
  private long mDirtyFlags = -1L;

  public FragmentRenameFileBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the size of the bindings array: the root, the EditText and the five ids listed in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentRenameFileBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (Button) bindings[5]
        , (Button) bindings[6]
        , (EditText) bindings[1]
        , (TextInputLayout) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    // Clears the tags on the bound views after mapBindings has used them to locate those views.
    this.frfTilEntry.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 forces a full pass: with this bit set, executeBindings both sets the text and
        // installs the text watcher.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 23 is the same id that setViewModel passes to notifyPropertyChanged. Any other id leaves the
    // binding unchanged and returns false.
    if (23 == variableId) {
      setViewModel((RenameFileDialogViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable RenameFileDialogViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x2 marks a new view model, so the next pass re-reads its LiveData and re-registers the
      // observer. The text watcher is not reinstalled.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local id 0 is the renameFileTextEntry LiveData registered in executeBindings, which is
        // the only observed field.
        return onChangeViewModelRenameFileTextEntry((MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelRenameFileTextEntry(MutableLiveData<java.lang.String> ViewModelRenameFileTextEntry, int fieldId) {
    switch (fieldId) {
      // Only field id 0 marks the text entry dirty. Any other field id returns false and requests
      // no rebind.
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing under the lock means changes that arrive during this pass set
      // fresh bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // viewModel
    RenameFileDialogViewModel viewModel = mViewModel;
    // viewModel.renameFileTextEntry.getValue()
    java.lang.String viewModelRenameFileTextEntryGetValue = null;
    // viewModel.renameFileTextEntry
    MutableLiveData<java.lang.String> viewModelRenameFileTextEntry = null;

    if ((dirtyFlags & 0x7L) != 0) {



        if (viewModel != null) {
          // read viewModel.renameFileTextEntry
          viewModelRenameFileTextEntry = viewModel.getRenameFileTextEntry();
        }
        // Moves the observer to the current LiveData, or removes it when that LiveData is null.
        // Later value changes then come back through onFieldChange with local id 0.
        updateLiveDataRegistration(0, viewModelRenameFileTextEntry);


        if (viewModelRenameFileTextEntry != null) {
          // read viewModel.renameFileTextEntry.getValue()
          viewModelRenameFileTextEntryGetValue = viewModelRenameFileTextEntry.getValue();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // Example: a LiveData change sets only 0x1. Since 0x1 & 0x7 is nonzero the text is set, but
      // 0x1 & 0x4 is zero, so the watcher from the first pass stays. A null view model or a null
      // value sets the text to null.
      TextViewBindingAdapter.setText(this.frfTilEntry, viewModelRenameFileTextEntryGetValue);
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Installed only on a full invalidation, which the constructor triggers, so the first pass
      // attaches the listener.
      TextViewBindingAdapter.setTextWatcher(this.frfTilEntry, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, frfTilEntryandroidTextAttrChanged);
    }
  }
}
