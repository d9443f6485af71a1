/*
 * Runs an optional Action as a Runnable, catching any Throwable it raises so callers can check
 * hasError and getErrorMessage after run returns.
 */
package unnamed;

public final class BackgroundTask implements Task {
	private Action action;
	private Throwable error;

	public final void setAction(Action action) {
		this.error = null;
		this.action = action;

	}

	public final String getErrorMessage() {
		if (this.error != null) {
			return this.error.getMessage();
		} else {
			return null;
		}
	}

	public final boolean hasError() {
		return this.error != null;
	}

	public final void run() {
		// Clearing first makes the error reflect only the latest run.
		this.error = null;

		if (this.action != null) {
			try {
				this.action.execute();
			} catch (Throwable ex) {
				this.error = ex;
			}
		}
	}
}
