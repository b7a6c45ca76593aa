// Stand-in for the AndroidX view-binding runtime (androidx.viewbinding): the interface that every
// generated view-binding class implements. Not served by the package registry.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding over an inflated layout; its root is the top view of that layout. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
