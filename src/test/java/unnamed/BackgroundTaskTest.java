/*
 * Checks BackgroundTask's error state: a failing run keeps the exception's message, and setting an
 * action or running a successful one clears it. An action that is replaced before run never runs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BackgroundTaskTest {
    @Test
    void errorOfAnActionIsKeptUntilTheNextRunOrAction() {
        BackgroundTask task = new BackgroundTask();
        task.setAction(() -> { throw new Exception("no network"); });
        task.run();
        assertTrue(task.hasError());
        assertEquals("no network", task.getErrorMessage());

        int[] runs = {0};
        // This action is replaced at the next setAction without running, so it adds nothing to
        // runs.
        task.setAction(() -> runs[0]++);
        assertFalse(task.hasError());
        assertNull(task.getErrorMessage());

        task.setAction(() -> { throw new IllegalStateException("again"); });
        task.run();
        assertTrue(task.hasError());
        task.setAction(() -> runs[0]++);
        task.run();
        assertFalse(task.hasError());
        assertNull(task.getErrorMessage());
        // Only the final action ran, so the count is 1.
        assertEquals(1, runs[0]);
    }
}
