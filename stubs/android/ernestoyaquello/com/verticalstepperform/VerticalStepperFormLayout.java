// Small placeholder for the vertical stepper library's layout (not served): only the view class
// the bound installation layouts name, so they inflate. The stepper's own stand-in replaces it.
package ernestoyaquello.com.verticalstepperform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VerticalStepperFormLayout extends LinearLayout {
    public VerticalStepperFormLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
