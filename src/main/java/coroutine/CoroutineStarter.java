/*
 * Starts a coroutine body. Each public entry builds or takes a continuation, passes it through
 * b_2.d and resumes the result with a successful Unit through ContinuationResumer.resume. If any
 * step of that path throws, the completion continuation is resumed with a failure built from the
 * throwable, and the same throwable is then rethrown to the caller. A DispatchException is first
 * replaced by its cause.
 */
package coroutine;

import functions.Function1;
import functions.Function2;

import threadlocal.ContinuationResumer;

import kotlin.coroutines.intrinsics.b_2;

import kotlinx.coroutines.DispatchException;

import app.unsigned.Unit;
import app.unsigned.ResultWrapper;
import app.unsigned.ResultKt;

import coroutines.Continuation;

public abstract class CoroutineStarter {
    private static final void resumeWithException(Continuation continuation, Throwable throwable) {
        // Unwraps a DispatchException so that the completion and the caller both get its cause,
        // not the wrapper.
        if(throwable instanceof DispatchException) {
            throwable = ((DispatchException)throwable).getCause();
        }
        ResultWrapper.Companion companion = ResultWrapper.companion;
        continuation.resumeWith(ResultWrapper.wrap(ResultKt.createFailure(throwable)));
        // The failure still propagates after the continuation has been notified. sneakyThrow
        // throws directly, so this throw only satisfies the compiler and never receives a returned
        // value.
        throw CoroutineStarter.sneakyThrow(throwable);
    }

    public static final void startCoroutine(Function1 function, Continuation continuation) {
        try {
            Continuation intercepted = b_2.d(b_2.a(function, continuation));
            ResultWrapper.Companion companion = ResultWrapper.companion;
            ContinuationResumer.resume(intercepted, ResultWrapper.wrap(Unit.INSTANCE));
        }
        catch(Throwable throwable) {
            CoroutineStarter.resumeWithException(continuation, throwable);
        }
    }

    public static final void startCoroutineWithReceiver(Function2 function, Object receiver, Continuation continuation) {
        try {
            Continuation intercepted = b_2.d(b_2.b(function, receiver, continuation));
            ResultWrapper.Companion companion = ResultWrapper.companion;
            ContinuationResumer.resume(intercepted, ResultWrapper.wrap(Unit.INSTANCE));
        }
        catch(Throwable throwable) {
            CoroutineStarter.resumeWithException(continuation, throwable);
        }
    }

    /**
     * Unlike the two methods above, this resumes an existing continuation and reports any failure
     * to a separate completion.
     */
    public static final void startIntercepted(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = b_2.d(continuation);
            ResultWrapper.Companion companion = ResultWrapper.companion;
            ContinuationResumer.resume(intercepted, ResultWrapper.wrap(Unit.INSTANCE));
        }
        catch(Throwable throwable) {
            CoroutineStarter.resumeWithException(completion, throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
