package co.cytero.common.schedulers

import io.reactivex.Scheduler

/**
 * The schedulers a stream runs on: main thread, I/O and computation.
 */
interface SchedulersSet {
    val main: Scheduler
    val io: Scheduler
    val computation: Scheduler
}
