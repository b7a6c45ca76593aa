// Stand-in for the AndroidX data-binding runtime (androidx.databinding): told by a view's listener
// that a two-way bound attribute changed, so the binding writes the new value back.
package androidx.databinding;

public interface InverseBindingListener {
  void onChange();
}
