package androidx.databinding;

/**
 * The data-binding compiler writes this interface for the app (it lists the binding adapters'
 * owners); this app's layouts use none, so it is empty. The runtime only checks the type.
 */
public interface DataBindingComponent {
}
