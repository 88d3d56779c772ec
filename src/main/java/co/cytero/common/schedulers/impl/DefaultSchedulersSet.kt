/*
 * Holds the three schedulers exactly as it was built with them; it chooses none itself.
 */
package co.cytero.common.schedulers.impl

import co.cytero.common.schedulers.SchedulersSet
import io.reactivex.Scheduler

class DefaultSchedulersSet(
    override val main: Scheduler,
    override val io: Scheduler,
    override val computation: Scheduler
) : SchedulersSet
