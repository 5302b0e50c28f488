package com.callador.install.font

import com.callador.install.test.view.TestStepView
import java.util.Timer
import java.util.TimerTask

/**
 * One Timer thread runs every task in turn, off the main thread. If a task throws, that thread
 * dies and later schedule calls throw IllegalStateException.
 */
class TaskScheduler {
    private var timer: Timer? = null

    class ScheduledTask(
        private val task: () -> Unit,
        private val view: TestStepView?,
    ) :
        TimerTask() {
        override fun run() {
            task.invoke()
            // hideLoader runs on the timer thread and only when the task returns normally.
            view?.hideLoader()
        }
    }

    fun scheduleTask(delay: Long, task: () -> Unit, view: TestStepView?) {
        if (timer == null) {
            // Create a new Timer if it's not already created
            timer = Timer()
        }
        // Schedule the task to run after the specified delay
        timer?.schedule(ScheduledTask(task, view), delay)
    }

}
