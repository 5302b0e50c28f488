// Small working replacement for androidx.databinding's BaseObservable (databinding-runtime is not
// served), with only the members the app uses.
package androidx.databinding;

public class BaseObservable {
    public BaseObservable() {
    }

    // Nothing here registers property callbacks, so there is no one to notify.
    public void notifyPropertyChanged(int fieldId) {
    }
}
