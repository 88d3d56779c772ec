/*
 * Links a ConstraintTracker to work constraints. Subclasses decide whether a WorkSpec uses this
 * constraint and whether a tracked value blocks it. isWorkSpecConstrained checks the tracker's
 * current state once. trackConstraints turns tracker callbacks into a stream of met or unmet
 * states.
 */
package work.controllers

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import work.constraints.ConstraintsCallback
import work.constraints.ConstraintsState
import work.model.WorkSpec
import work.tracker.ConstraintTracker

abstract class ConstraintController<T>(private val tracker: ConstraintTracker<T>) {

    fun isWorkSpecConstrained(workSpec: WorkSpec): Boolean {
        return hasConstraint(workSpec) && isConstrained(tracker.currentState())
    }

    fun trackConstraints(): Flow<ConstraintsState> {
        return callbackFlow {
            val listener = object : ConstraintsCallback<T> {
                override fun onChanged(value: T?) {
                    // An unmet state carries the subclass's reason code. trySend returns at once
                    // and never waits for a collector.
                    val state = if (isConstrained(value)) ConstraintsState.ConstraintsUnmet(reason) else ConstraintsState.ConstraintsMet
                    channel.trySend(state)
                }
            }

            tracker.addListener(listener)
            // Keeps the flow open until the collector cancels, then unregisters the listener.
            awaitClose { tracker.removeListener(listener) }
        }
    }

    abstract val reason: Int

    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    abstract fun isConstrained(value: T?): Boolean
}
