// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which is not
// served here. The app declares no binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent
{
}
