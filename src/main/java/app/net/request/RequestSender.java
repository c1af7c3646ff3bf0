/*
 * Builds an Apache HttpClient request from a RequestParams, runs it and wraps the outcome in a
 * Response. execute delegates to executeRequest and turns any thrown exception into a failed
 * Response with code -1, or -2 when an IO failure hit a request that was already aborted.
 * executeRequest applies the timeout and cookie store to the shared client and context, picks POST
 * or GET from the method code, adds headers, records the request in currentRequest and reads the
 * whole body into memory. A RedirectCatcher installed on each call records redirects so the
 * Response can be told about them.
 */
package app.net.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Runs one RequestParams through an Apache HttpClient. The same client and context are reused by
 * every call on this instance.
 */
public class RequestSender {


    public RequestParams params;
    /**
     * Set by executeRequest just before the request is sent; execute calls isAborted on it after
     * an IO failure.
     */
    public HttpUriRequest currentRequest;
    /**
     * Each call overwrites this client's timeout params and redirect handler.
     */
    private DefaultHttpClient httpClient = new DefaultHttpClient();

    /**
     * Reused across calls; each call overwrites its cookie store attribute with the current
     * params' store, which may be null.
     */
    private BasicHttpContext httpContext = new BasicHttpContext();

    public RequestSender(RequestParams params) {
        this.params = params;
    }

    public RequestSender(DefaultHttpClient httpClient, RequestParams params) {
        this.httpClient = httpClient;
        this.params = params;
    }


    /**
     * Mutable description of one request; the lists are created on first add, and while they are
     * unset the getters return a new empty list.
     */
    public static class RequestParams {


        /**
         * In milliseconds, and used for the connect timeout, the socket read timeout and the
         * connection-manager wait alike.
         */
        private int timeout = 30000;
        private String url;
        /**
         * Compared against 2 to choose POST; any other value sends a GET.
         */
        private short method;
        private ArrayList<BasicNameValuePair> postParams;
        private ArrayList<BasicNameValuePair> queryParams;
        /**
         * For POST this takes precedence over postParams; a GET ignores it.
         */
        private HttpEntity body;
        private ArrayList<BasicNameValuePair> headers;
        private CookieStore cookieStore;

        public RequestParams(String url, short method) {
            this.url = url;
            this.method = method;
        }

        /**
         * Duplicates are kept, so adding one name twice sends two header lines.
         */
        public void addHeader(String name, String value) {
            if (headers == null)
                headers = new ArrayList<>();

            headers.add(new BasicNameValuePair(name, value));
        }

        public void addPostParam(String name, String value) {
            if (postParams == null)
                postParams = new ArrayList<>();

            postParams.add(new BasicNameValuePair(name, value));
        }

        /**
         * Returns the live list once set, so editing it changes the request; the empty fallback
         * list is not stored.
         */
        public ArrayList<BasicNameValuePair> getHeaders() {
            return headers == null ? new ArrayList<BasicNameValuePair>() : headers;
        }

        public HttpEntity getBody() {
            return body;
        }

        public short getMethod() {
            return method;
        }

        public ArrayList<BasicNameValuePair> getPostParams() {
            return postParams == null ? new ArrayList<BasicNameValuePair>() : postParams;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getUrl() {
            return url;
        }

        public void setBody(HttpEntity body) {
            this.body = body;
        }

        public ArrayList<BasicNameValuePair> getQueryParams() {
            return queryParams == null ? new ArrayList<BasicNameValuePair>() : queryParams;
        }

        public CookieStore getCookieStore() {
            return cookieStore;
        }
    }

    /**
     * Never throws an Exception: everything from executeRequest is printed and becomes an
     * unsuccessful Response with a null body.
     */
    public Response execute() {
        Response response;
        try {
            response = executeRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
            // IO failures of an aborted request are reported as -2
            if (e instanceof IOException) {
                response = new Response(false, currentRequest.isAborted() ? -2 : -1, null);
            } else {
                response = new Response(false, -1, null);
            }
        }
        return response;
    }

    /**
     * Failures such as a malformed URI, IO or protocol errors leave undeclared through
     * sneakyThrow, so callers that want a Response should use execute.
     */
    public Response executeRequest(RequestParams request) {

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            HttpRequestBase httpRequest;
            boolean success = true;

            byte[] buffer = new byte[1024];

            httpContext.setAttribute(ClientContext.COOKIE_STORE, request.getCookieStore());

            HttpParams httpParams = httpClient.getParams();
            // All three waits take the same value; the default 30000 gives 30 s to connect, 30 s
            // between reads and 30 s to obtain a connection.
            HttpConnectionParams.setConnectionTimeout(httpParams, request.getTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, request.getTimeout());
            ConnManagerParams.setTimeout(httpParams, request.getTimeout());

            // method 2 is POST, anything else is sent as GET
            if (request.getMethod() == 2) {
                httpRequest = new HttpPost();

                // A POST ignores queryParams entirely; a malformed URL throws URISyntaxException
                // here.
                httpRequest.setURI(new URI(request.getUrl()));

                if (request.getBody() != null) {
                    ((HttpPost) httpRequest).setEntity(request.getBody());
                } else if (request.getPostParams().size() > 0) {
                    ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(request.getPostParams()));
                }

            } else {
                httpRequest = new HttpGet();

                String url = request.getUrl() + "?";

                for (int i = 0; i < request.getQueryParams().size(); i++) {
                    url += request.getQueryParams().get(i).getName() + "=" + URLEncoder.encode(request.getQueryParams().get(i).getValue(), "UTF-8") + "&";
                }

                url = url.substring(0, url.length() - 1);

                httpRequest.setURI(new URI(url));
            }

            for (int i = 0; i < request.getHeaders().size(); i++)
                httpRequest.addHeader(request.getHeaders().get(i).getName(), request.getHeaders().get(i).getValue());

            currentRequest = httpRequest;

            // A fresh catcher each call keeps redirect data from an earlier call from being
            // reported again.
            RedirectCatcher redirectHandler = new RedirectCatcher();

            httpClient.setRedirectHandler(redirectHandler);

            HttpResponse response = httpClient.execute(httpRequest, httpContext);

            // A status such as 204 or 304 comes with no entity, and so with an empty body.
            InputStream input = response.getEntity() == null ? null : response.getEntity().getContent();
            int count;
            // Copies the stream in 1024-byte chunks until end of stream.
            while (input != null && (count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }

            int httpCode = response.getStatusLine().getStatusCode();

            // Only 200 counts as success; 201 or 206, for example, give false while the body is
            // still kept.
            if (httpCode != HttpURLConnection.HTTP_OK)
                success = false;

            Response result = new Response(success, httpCode, output.toByteArray());

            // This is the client's own store, which may differ from the params' store set on the
            // context.
            result.setCookieStore(httpClient.getCookieStore());

            if (input != null)
                input.close();

            result.setResponse(response);

            // Non-null means at least one redirect location was resolved during this call.
            if (redirectHandler.redirectUri != null) {
                result.onRedirect(redirectHandler.statusCode, redirectHandler.lastLocation);
            }

            return result;
        } catch (Throwable t) {
            // The original throwable leaves unchanged, checked ones included, so execute can still
            // test for IOException.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is wrapped; the RuntimeException return
        // type only lets callers write throw.
        throw (T) thrown;
    }


    /**
     * Status is the HTTP code, or -1 or -2 for the failures built in execute.
     */
    public static class Response {

        private boolean success;

        private int statusCode;

        private byte[] body;


        protected Response(boolean success, int statusCode, byte[] body) {
            this.success = success;
            this.statusCode = statusCode;
            this.body = body;
        }

        protected void onRedirect(int statusCode, String location) {

        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setResponse(HttpResponse response) {

        }

        public void setCookieStore(CookieStore cookieStore) {

        }

        /**
         * A null body, as in the failure Responses from execute, throws inside the try, so the
         * result is the string "ERROR".
         */
        public String getBodyString() {
            String value;

            try {
                value = new String(body, "UTF-8");
            } catch (Exception e) {
                value = "ERROR";
            }

            return value;
        }

        public boolean isSuccess() {
            return success;
        }

    }

    /**
     * Leaves redirect decisions to the superclass and only records what it sees.
     */
    public static class RedirectCatcher extends DefaultRedirectHandler {

        private String lastLocation;
        private int statusCode;

        public URI redirectUri;

        @Override
        public URI getLocationURI(HttpResponse response, HttpContext context) throws org.apache.http.ProtocolException {
            // Kept public so executeRequest can tell whether any redirect happened.
            redirectUri = super.getLocationURI(response, context);

            if (redirectUri != null) {
                lastLocation = redirectUri.toString();
            }

            return redirectUri;
        }

        @Override
        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
            // Set for every response this is asked about, not only redirects, so it ends with the
            // code of the last one checked.
            statusCode = response.getStatusLine().getStatusCode();
            return super.isRedirectRequested(response, context);
        }
    }

}
