package com.callador.install.installations.ati.view

import com.callador.install.core.retrofit.exception.Failure

/**
 * What the installation activities offer their step fragments. A step fragment holds its activity
 * by this interface (taken in onAttach) and reports to the stepper through it.
 */
interface StepperCallback {
    /** Sets the text of the step's button. */
    fun A(stepNumber: Int, text: String)

    /** Logs the event with the asset and device properties. */
    fun B(eventKey: String)

    /** Shows the progress bar. */
    fun C()

    /** Marks the step uncompleted and clears its error. */
    fun E(stepNumber: Int)

    /** Resets the steps after the first one and their fragments. */
    fun F()

    /** Completes the step. */
    fun G(stepNumber: Int)

    /** Scrolls to the step. */
    fun J(stepNumber: Int)

    /** Disables the step's button. */
    fun L(stepNumber: Int)

    /** Hides the progress bar. */
    fun N()

    /** Enables the step's button unless the step is already completed. */
    fun P(stepNumber: Int)

    /** Prepares the step: hands the asset to its fragment and enables its button. */
    fun Q(stepNumber: Int)

    /** Shows the subtitle of the step in the given colour. */
    fun e(stepNumber: Int, text: String?, color: Int)

    /** Looks up the type of the device with this serial number. */
    fun h(deviceId: String)

    /** Logs a failed tamper check. */
    fun p(failure: Failure?)

    /** Enables the step's button. */
    fun q(stepNumber: Int)
}
