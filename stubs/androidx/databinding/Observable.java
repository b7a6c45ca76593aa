// Stand-in for the AndroidX data-binding runtime (androidx.databinding): an object whose
// properties can be watched through property-changed callbacks.
package androidx.databinding;

/** An object that reports changes of its properties, each named by a BR id (0 = all). */
public interface Observable {

  void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

  void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

  /** Receives the property changes of an Observable. */
  abstract class OnPropertyChangedCallback {
    public abstract void onPropertyChanged(Observable sender, int propertyId);
  }
}
