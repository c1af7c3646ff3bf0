/*
 * Checked exception carrying a message, which defaults to "No connection".
 */
package app.net.request.error;

public class NoConnectionException extends Exception {
	
	public NoConnectionException(String message) {
		super(message);
	}
	
	public NoConnectionException() {
		super("No connection");
	}
}
