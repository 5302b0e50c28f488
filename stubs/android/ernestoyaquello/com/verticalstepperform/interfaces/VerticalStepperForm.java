// Stand-in for the vertical stepper form library (pre-1.0 API, not served by the registry): what the form's client supplies and is told.
package ernestoyaquello.com.verticalstepperform.interfaces;

import android.view.View;

public interface VerticalStepperForm {
    View createStepContentView(int stepNumber);

    void onStepOpening(int stepNumber);

    void sendData();
}
