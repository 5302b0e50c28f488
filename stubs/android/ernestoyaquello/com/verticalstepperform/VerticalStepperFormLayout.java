// Stand-in for the vertical stepper form library (pre-1.0 API, not served by the registry): a scrolling column with a header, content and button per step, one step open at a time.
package ernestoyaquello.com.verticalstepperform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm;

public class VerticalStepperFormLayout extends LinearLayout {
    /** Whether each step is completed, by step number. */
    public boolean[] completedSteps = new boolean[0];

    private VerticalStepperForm form;
    private Builder options;
    private int activeStep;
    private boolean skipStepEnabled;
    private boolean[] buttonEnabled;
    private ScrollView scroll;
    private View[] headers;
    private View[] bodies;
    private TextView[] numbers;
    private TextView[] titles;
    private TextView[] subtitles;
    private Button[] buttons;

    public VerticalStepperFormLayout(Context context) {
        this(context, null);
    }

    public VerticalStepperFormLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Called by Builder.init(): builds one header and one content container per step, then opens step 0. */
    private void initialise(Builder builder) {
        options = builder;
        form = builder.form;
        int count = builder.steps.length;
        completedSteps = new boolean[count];
        buttonEnabled = new boolean[count];
        headers = new View[count];
        bodies = new View[count];
        numbers = new TextView[count];
        titles = new TextView[count];
        subtitles = new TextView[count];
        buttons = new Button[count];
        removeAllViews();
        scroll = new ScrollView(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        scroll.addView(column, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int step = 0; step < count; step++) {
            column.addView(createHeader(step, builder));
            column.addView(createBody(step));
        }
        activeStep = 0;
        refresh();
        form.onStepOpening(0);
    }

    private View createHeader(final int step, Builder builder) {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        numbers[step] = new TextView(getContext());
        numbers[step].setPadding(0, 0, 24, 0);
        header.addView(numbers[step]);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        titles[step] = new TextView(getContext());
        titles[step].setText(builder.steps[step]);
        texts.addView(titles[step]);
        subtitles[step] = new TextView(getContext());
        texts.addView(subtitles[step]);
        header.addView(texts);
        header.setOnClickListener(v -> goToStep(step, false));
        headers[step] = header;
        String[] given = builder.stepsSubtitles;
        setStepSubtitle(step, given != null && step < given.length ? given[step] : null);
        return header;
    }

    private View createBody(final int step) {
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(VERTICAL);
        FrameLayout container = new FrameLayout(getContext());
        View content = form.createStepContentView(step);
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            container.addView(content);
        }
        body.addView(container);
        buttons[step] = new Button(getContext());
        buttons[step].setText("Continue");
        buttons[step].setOnClickListener(v -> onButtonClick(step));
        body.addView(buttons[step], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bodies[step] = body;
        return body;
    }

    /** A completed step's button moves on; an uncompleted one tells the client the step is (re)opening, to start it. */
    private void onButtonClick(int step) {
        if (completedSteps[step]) {
            goToNextStep();
        } else {
            form.onStepOpening(step);
        }
    }

    /** Shows only the active step's content and brings every header and button up to date. */
    private void refresh() {
        for (int step = 0; step < bodies.length; step++) {
            boolean active = step == activeStep;
            bodies[step].setVisibility(active ? VISIBLE : GONE);
            numbers[step].setText(completedSteps[step] ? "\u2713" : String.valueOf(step + 1));
            titles[step].setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            titles[step].setTextColor(active || completedSteps[step] ? options.primaryColor : options.inactiveColor);
            boolean enabled = completedSteps[step] || buttonEnabled[step];
            buttons[step].setEnabled(enabled);
            buttons[step].setBackgroundColor(enabled ? options.buttonColor : options.disabledButtonColor);
            buttons[step].setTextColor(enabled ? Color.WHITE : options.disabledButtonTextColor);
        }
    }

    /** As the library does, the completed steps and the open step survive the activity's recreation. */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putBooleanArray("completedSteps", completedSteps);
        state.putInt("activeStep", activeStep);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        boolean[] completed = bundle.getBooleanArray("completedSteps");
        if (completed != null && completed.length == completedSteps.length) {
            completedSteps = completed;
            goToStep(bundle.getInt("activeStep"), true);
        }
    }

    public int getActiveStepNumber() {
        return activeStep;
    }

    public boolean isStepCompleted(int stepNumber) {
        return completedSteps[stepNumber];
    }

    /** Completing the last step, with all the others completed, sends the data. */
    public void setStepAsCompleted(int stepNumber) {
        completedSteps[stepNumber] = true;
        refresh();
        boolean all = true;
        for (boolean done : completedSteps) {
            all &= done;
        }
        if (stepNumber == completedSteps.length - 1 && all) {
            form.sendData();
        }
    }

    /** A non-empty error message shows as the step's subtitle, in red. */
    public void setStepAsUncompleted(int stepNumber, String errorMessage) {
        completedSteps[stepNumber] = false;
        if (errorMessage != null && !errorMessage.isEmpty()) {
            d0(stepNumber, errorMessage, Color.RED);
        }
        refresh();
    }

    public void setStepSubtitle(int stepNumber, String subtitle) {
        d0(stepNumber, subtitle, options.inactiveColor);
    }

    /**
     * Opens the step and calls onStepOpening. Unless restoring, a step opens only when every step
     * before it is completed or skipping steps is enabled.
     */
    public void goToStep(int stepNumber, boolean restoration) {
        if (stepNumber < 0 || stepNumber >= completedSteps.length) {
            return;
        }
        for (int step = 0; step < stepNumber && !restoration && !skipStepEnabled; step++) {
            if (!completedSteps[step]) {
                return;
            }
        }
        activeStep = stepNumber;
        refresh();
        form.onStepOpening(stepNumber);
    }

    /** Opens the step after the active one; on the last step, nothing. */
    public void goToNextStep() {
        goToStep(activeStep + 1, false);
    }

    /** Not the library's documented API (callers' name): lets any step's header open it. */
    public void setSkipStepEnabled(boolean enabled) {
        skipStepEnabled = enabled;
    }

    /** Not the library's documented API (callers' name): scrolls the step's header into view. */
    public void h(int stepNumber) {
        final View header = headers[stepNumber];
        scroll.post(() -> scroll.smoothScrollTo(0, header.getTop()));
    }

    /** Not the library's documented API (callers' name): enables the step's button. */
    public void q(int stepNumber) {
        buttonEnabled[stepNumber] = true;
        refresh();
    }

    /** Not the library's documented API (callers' name): disables the step's button (a completed step keeps it). */
    public void b0(int stepNumber) {
        buttonEnabled[stepNumber] = false;
        refresh();
    }

    /** Not the library's documented API (callers' name): the text of the step's button. */
    public void c0(int stepNumber, String text) {
        buttons[stepNumber].setText(text);
    }

    /** Not the library's documented API (callers' name): a subtitle in the given colour; empty hides it. */
    public void d0(int stepNumber, String subtitle, int color) {
        TextView view = subtitles[stepNumber];
        view.setText(subtitle);
        view.setTextColor(color);
        view.setVisibility(subtitle == null || subtitle.isEmpty() ? GONE : VISIBLE);
    }

    public static final class Builder {
        private final VerticalStepperFormLayout layout;
        private final String[] steps;
        private final VerticalStepperForm form;
        private String[] stepsSubtitles;
        private int primaryColor = Color.BLACK;
        private int buttonColor = Color.DKGRAY;
        private int inactiveColor = Color.GRAY;
        private int disabledButtonColor = Color.LTGRAY;
        private int disabledButtonTextColor = Color.GRAY;

        private Builder(VerticalStepperFormLayout layout, String[] steps, VerticalStepperForm form) {
            this.layout = layout;
            this.steps = steps;
            this.form = form;
        }

        public static Builder newInstance(VerticalStepperFormLayout layout, String[] steps,
                                          VerticalStepperForm form, Activity activity) {
            return new Builder(layout, steps, form);
        }

        /** Active and completed step titles. */
        public Builder primaryColor(int color) { primaryColor = color; return this; }

        /** Accepted only: nothing here is drawn in the dark shade. */
        public Builder primaryDarkColor(int color) { return this; }

        public Builder stepsSubtitles(String[] subtitles) {
            stepsSubtitles = subtitles;
            return this;
        }

        /** Not the library's documented API (callers' name): background of enabled step buttons. */
        public Builder j(int color) { buttonColor = color; return this; }

        /** Not the library's documented API (callers' name): titles and subtitles of steps not yet reached. */
        public Builder i(int color) { inactiveColor = color; return this; }

        /** Not the library's documented API (callers' name): text of disabled step buttons. */
        public Builder b(int color) { disabledButtonTextColor = color; return this; }

        /** Not the library's documented API (callers' name): background of disabled step buttons. */
        public Builder a(int color) { disabledButtonColor = color; return this; }

        /** Not the library's documented API (callers' name): a display flag, accepted with no effect. */
        public Builder h(boolean value) { return this; }

        /** Not the library's documented API (callers' name): a display flag, accepted with no effect. */
        public Builder c(boolean value) { return this; }

        public void init() {
            layout.initialise(this);
        }
    }
}
