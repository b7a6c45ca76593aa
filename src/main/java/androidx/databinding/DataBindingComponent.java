package androidx.databinding;

/**
 * The app's binding component. It would list getters for binding adapters that are instance
 * methods; every adapter this app uses is static, so it has none.
 */
public interface DataBindingComponent {
}
