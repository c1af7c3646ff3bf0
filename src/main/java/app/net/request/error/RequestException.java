/*
 * Checked exception that wraps another throwable as its cause.
 */
package app.net.request.error;

public class RequestException extends Exception {
    public RequestException(Throwable e) {
        super(e);
    }
}
