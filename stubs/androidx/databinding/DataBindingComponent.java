// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which no
// registry here serves: the component that generated bindings receive.
package androidx.databinding;

public interface DataBindingComponent {
}
