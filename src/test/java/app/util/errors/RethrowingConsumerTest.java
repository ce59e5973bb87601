/*
 * Checks the three ways RethrowingConsumer.INSTANCE.accept ends. A RuntimeException is thrown
 * again as the same object. An IOException comes back wrapped in UncheckedIOException, and any
 * other checked exception in UndeclaredThrowableException, each with the original as its cause.
 */
package app.util.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.junit.Test;

public class RethrowingConsumerTest {

    /**
     * Returns whatever accept throws, Errors included, so a test can compare that object's class
     * and identity.
     */
    private static Throwable caught(Throwable thrown) {
        try {
            RethrowingConsumer.INSTANCE.accept(thrown);
        } catch (Throwable caught) {
            return caught;
        }
        // Reached only when accept returns without throwing, so that case fails the test instead
        // of handing back a null to compare.
        throw new AssertionError("returned normally");
    }

    @Test
    public void acceptRethrowsUncheckedItselfAndWrapsCheckedOnes() {
        RuntimeException unchecked = new IllegalStateException("unchecked");
        assertSame(unchecked, caught(unchecked));

        IOException io = new IOException("io");
        Throwable wrapped = caught(io);
        assertEquals(UncheckedIOException.class, wrapped.getClass());
        assertSame(io, wrapped.getCause());

        Exception checked = new Exception("checked");
        wrapped = caught(checked);
        assertEquals(UndeclaredThrowableException.class, wrapped.getClass());
        assertSame(checked, wrapped.getCause());
    }
}
