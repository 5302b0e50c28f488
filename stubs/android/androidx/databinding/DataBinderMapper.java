// Small working replacement for androidx.databinding's DataBinderMapper (databinding-runtime is
// not served), with only the members the app's mapper uses.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] view, int layoutId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
