/*
 * Shared singleton consumer that casts each accepted object to Throwable and throws it again
 * through Functions.rethrow.
 */
package app.util.errors;

import org.apache.commons.lang3.Functions;

public final class RethrowingConsumer implements Functions.FailableConsumer {
    public static final RethrowingConsumer INSTANCE = new RethrowingConsumer();

    private RethrowingConsumer() {
    }

    @Override
    public final void accept(Object th) {
        // A non-Throwable argument fails here with ClassCastException before rethrow is reached,
        // and accept never returns normally.
        Functions.rethrow((Throwable) th);
    }
}
