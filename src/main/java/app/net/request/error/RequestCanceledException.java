/*
 * Subtype with the fixed message "Request canceled", caught by handlers of its parent.
 */
package app.net.request.error;

public class RequestCanceledException extends NoConnectionException {
	
	public RequestCanceledException() {
		super("Request canceled");
	}
}
