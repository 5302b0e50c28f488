// Small working replacement for androidx.databinding's TextViewBindingAdapter
// (databinding-adapters is not served), with only the member the app uses.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    // Leaves the view alone when the text is unchanged, so its cursor and selection stay.
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (!(text instanceof Spanned) && TextUtils.equals(text == null ? "" : text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
