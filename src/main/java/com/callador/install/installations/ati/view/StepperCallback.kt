package com.callador.install.installations.ati.view

import com.callador.install.core.retrofit.exception.Failure

/**
 * What the installation activities offer their step fragments. A step fragment holds its activity
 * by this interface (taken in onAttach) and reports to the stepper through it.
 */
interface StepperCallback {
    /** Sets the text of the step's button. */
    fun setStepButtonText(stepNumber: Int, text: String)

    /** Logs the event with the asset and device properties. */
    fun logAssetEvent(eventKey: String)

    /** Shows the progress bar. */
    fun showProgress()

    /** Marks the step uncompleted and clears its error. */
    fun markStepUncompleted(stepNumber: Int)

    /** Resets the steps after the first one and their fragments. */
    fun resetSteps()

    /** Completes the step. */
    fun completeStep(stepNumber: Int)

    /** Scrolls to the step. */
    fun scrollToStep(stepNumber: Int)

    /** Disables the step's button. */
    fun disableStepButton(stepNumber: Int)

    /** Hides the progress bar. */
    fun hideProgress()

    /** Enables the step's button unless the step is already completed. */
    fun enableStepButtonUnlessCompleted(stepNumber: Int)

    /** Prepares the step: hands the asset to its fragment and enables its button. */
    fun prepareStep(stepNumber: Int)

    /** Shows the subtitle of the step in the given colour. */
    fun showStepSubtitle(stepNumber: Int, text: String?, color: Int)

    /** Looks up the type of the device with this serial number. */
    fun lookUpDeviceType(deviceId: String)

    /** Logs a failed tamper check. */
    fun logTamperFailure(failure: Failure?)

    /** Enables the step's button. */
    fun enableStepButton(stepNumber: Int)
}
