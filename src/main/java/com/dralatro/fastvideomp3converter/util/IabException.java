package com.dralatro.fastvideomp3converter.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public final class IabException extends Exception {
    IabResult result;

    /**
     * Creates an in-app billing exception with the given response.
     * @param result The result data linked to this exception.
     */
    private IabException(IabResult result) {
        // The cause is null, so getCause() returns null.
        this(result, null);
    }

    public IabException(int response, String message) {
        // Wraps the response code and message in a new IabResult.
        this(new IabResult(response, message));
    }

    /**
     * Creates an in-app billing exception as a result of the specified {@link IabResult}.
     * @param result The result data linked to this exception.
     * @param cause The cause of this exception.
     */
    private IabException(IabResult result, Exception cause) {
        // getMessage() returns result.message.
        super(result.message, cause);
        this.result = result;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the result associated with this exception. */
    public final IabResult getResult() {
        return result;
    }
}
