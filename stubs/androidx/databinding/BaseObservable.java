// Stand-in for the AndroidX data-binding runtime (androidx.databinding): a plain Observable that
// keeps its callbacks in a list and calls each of them on a change.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/** Keeps property-changed callbacks and tells them about changes. */
public class BaseObservable implements Observable {
  /**
   * The library's BaseObservable also has notifyChange() to report all properties at once; this
   * stub offers only notifyPropertyChanged.
   */
  private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

  public BaseObservable() {
  }

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (callbacks) {
      if (!callbacks.contains(callback)) {
        callbacks.add(callback);
      }
    }
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (callbacks) {
      callbacks.remove(callback);
    }
  }

  /** Reports a change of the property with the given BR id. */
  public void notifyPropertyChanged(int fieldId) {
    List<OnPropertyChangedCallback> copy;
    synchronized (callbacks) {
      if (callbacks.isEmpty()) {
        return;
      }
      copy = new ArrayList<>(callbacks);
    }
    for (OnPropertyChangedCallback callback : copy) {
      callback.onPropertyChanged(this, fieldId);
    }
  }
}
