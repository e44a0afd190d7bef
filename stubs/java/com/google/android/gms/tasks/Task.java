/*
 * Plain stand-in for Play services' Task (com.google.android.gms.tasks), written for this app from
 * its callers (LandingActivity: GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
 * not the library's code. A task that is already complete: with a result, or with the exception
 * that getResult(type) throws when it is of that type.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
