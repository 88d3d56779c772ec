/*
 * Lets a Kotlin coroutine wait for a Google Play services Task from Java. await passes no token
 * source to awaitTask, which either returns the task's outcome straight away or builds a
 * cancellable continuation, registers ResumeOnComplete on the task through DirectExecutor, and
 * returns the continuation's value, which may be the suspension marker. ResumeOnComplete later
 * resumes that continuation with the result or a failure, or cancels it.
 * CancelSourceOnCancellation cancels a token source when the coroutine is cancelled, but only if
 * one was given.
 */
package app.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public abstract class TaskAwaitKt {

    // Cancels the token source when the waiting coroutine is cancelled.
    private static final class CancelSourceOnCancellation extends Lambda implements Function1 {

        private final CancellationTokenSource cancellationTokenSource;

        CancelSourceOnCancellation(CancellationTokenSource cancellationTokenSource) {
            super(1);
            this.cancellationTokenSource = cancellationTokenSource;
        }

        /**
         * The cause is ignored, so any cancellation of the coroutine cancels the token source.
         */
        public final void onCancelled(Throwable th) {
            this.cancellationTokenSource.cancel();
        }

        @Override
        public Object invoke(Object obj) {
            onCancelled((Throwable) obj);
            // Returning Unit meets the Function1 shape that kotlinx expects from a cancellation
            // handler.
            return Unit.INSTANCE;
        }
    }

    public static final Object await(Task task, Continuation continuation) {
        // Because the token source is null, cancelling the coroutine does not cancel the task.
        return TaskAwaitKt.awaitTask(task, null, continuation);
    }

    private static final Object awaitTask(Task task, CancellationTokenSource cancellationTokenSource, Continuation continuation) {
        // When o() is true no continuation is built: a non-null exception wins over n(), and n()
        // wins over the result.
        if (task.o()) {
            Exception exception = task.getException();
            if (exception != null) {
                // throwUnchecked always throws, so this throw is never reached; it only tells the
                // compiler that the branch ends here.
                throw TaskAwaitKt.<RuntimeException>throwUnchecked(exception);
            }
            if (task.n()) {
                throw new CancellationException("Task " + task + " was cancelled normally.");
            }
            return task.getResult();
        }
        // The caller's continuation is intercepted first, so resuming it goes through the caller's
        // dispatcher.
        CancellableContinuationImpl continuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        continuationImpl.F();
        // With DirectExecutor, the listener runs on whichever thread completes the task.
        task.addOnCompleteListener(DirectExecutor.INSTANCE, new ResumeOnComplete(continuationImpl));
        if (cancellationTokenSource != null) {
            continuationImpl.invokeOnCancellation(new CancelSourceOnCancellation(cancellationTokenSource));
        }
        Object result = continuationImpl.z();
        // Only when the suspension marker comes back is the caller's continuation passed to
        // Q6.h_2.c; any other value is the finished result.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            Q6.h_2.c(continuation);
        }
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception leaves without a throws clause at the
        // call sites.
        throw (T) thrown;
    }

    // Resumes the waiting coroutine with the outcome of the task.
    private static final class ResumeOnComplete implements OnCompleteListener {

        private final CancellableContinuation continuation;

        ResumeOnComplete(CancellableContinuation continuation) {
            this.continuation = continuation;
        }

        @Override
        public final void onComplete(Task task) {
            // An exception takes priority, so a failed task resumes with a failure even if n() is
            // also true.
            Exception exception = task.getException();
            if (exception == null) {
                if (task.n()) {
                    // Cancelling instead of resuming makes the awaiting coroutine end with a
                    // CancellationException.
                    CancellableContinuation.DefaultImpls.cancel$default(this.continuation, null, 1, null);
                    return;
                }
                // A plain value passed to resumeWith counts as a successful Result.
                this.continuation.resumeWith(task.getResult());
                return;
            }
            // createFailure wraps the exception, so the coroutine resumes by throwing it.
            this.continuation.resumeWith(ResultKt.createFailure(exception));
        }
    }
}
