package app.util.errors;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class RethrowingConsumerTest {

    @Test
    public void acceptRethrowsTheThrowableItselfCheckedOnesToo() {
        for (Throwable thrown : new Throwable[] {new IOException("checked"), new IllegalStateException("unchecked")}) {
            try {
                RethrowingConsumer.INSTANCE.accept(thrown);
                fail("returned normally");
            } catch (Throwable caught) {
                assertSame(thrown, caught);
            }
        }
    }
}
