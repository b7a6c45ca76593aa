// Stand-in for the AndroidX data-binding runtime (androidx.databinding): remembers the listener a
// binding adapter set on a view under a key, so the adapter can remove it when it sets another.
package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ListenerUtil {
  private static final Map<View, Map<Integer, Object>> sListeners = new WeakHashMap<>();

  private ListenerUtil() {
  }

  /** Stores listener for view under listenerResourceId and returns the one stored before. */
  @SuppressWarnings("unchecked")
  public static <T> T trackListener(View view, T listener, int listenerResourceId) {
    // Always a static map here; on API 14 and above the library stores the listener as the view's
    // tag under listenerResourceId.
    synchronized (sListeners) {
      Map<Integer, Object> listeners = sListeners.get(view);
      if (listeners == null) {
        listeners = new HashMap<>();
        sListeners.put(view, listeners);
      }
      return (T) (listener == null
          ? listeners.remove(listenerResourceId)
          : listeners.put(listenerResourceId, listener));
    }
  }
}
