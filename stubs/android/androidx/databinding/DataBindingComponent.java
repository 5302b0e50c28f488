// Small working replacement for androidx.databinding's DataBindingComponent (databinding-runtime
// is not served). The app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
