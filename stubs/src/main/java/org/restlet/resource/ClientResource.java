// Stand-in for the Restlet client API: one HTTP call to a URI over java.net.HttpURLConnection.
package org.restlet.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Cookie;
import org.restlet.data.CookieSetting;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.engine.header.Header;
import org.restlet.representation.Representation;
import org.restlet.util.Series;

public class ClientResource {

    private final String uri;
    private final Request request = new Request();
    private Method method = Method.GET;
    private Series<Cookie> cookies;
    private Response response;
    private HttpURLConnection connection;

    public ClientResource(String uri) {
        this.uri = uri;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setCookies(Series<Cookie> cookies) {
        this.cookies = cookies;
    }

    public Request getRequest() {
        return request;
    }

    /** The response of the last call, also after it threw; null before the first call. */
    public Response getResponse() {
        return response;
    }

    public Status getStatus() {
        return response.getStatus();
    }

    public Representation get() {
        return get(null);
    }

    public Representation get(MediaType accept) {
        method = Method.GET;
        return handle(null, accept);
    }

    public Representation post(Object entity) {
        return post(entity, null);
    }

    /** A Representation is sent with its own media type, any other object as text/plain. */
    public Representation post(Object entity, MediaType accept) {
        method = Method.POST;
        // Restlet would pass other objects through its converter service; here they are always
        // sent as their String.valueOf text.
        return handle(entity instanceof Representation ? (Representation) entity
                : new Representation(String.valueOf(entity), MediaType.TEXT_PLAIN), accept);
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Redirects are followed for GET only (when there is a Location). Throws ResourceException, with
     * the response already kept, for a status of 400 or more and for an I/O failure (status 1001).
     */
    private Representation handle(Representation entity, MediaType accept) {
        Series<CookieSetting> settings = new Series<CookieSetting>(CookieSetting.class);
        try {
            connection = (HttpURLConnection) new URL(encode(uri)).openConnection();
            connection.setRequestMethod(method.name());
            // HttpURLConnection follows a GET redirect only within the same protocol, so an
            // http-to-https redirect comes back as a 3xx response; Restlet's ClientResource
            // follows such redirects itself.
            connection.setInstanceFollowRedirects(method == Method.GET);
            if (accept != null) {
                connection.setRequestProperty("Accept", accept.getName());
            }
            if (cookies != null) {
                StringBuilder cookieHeader = new StringBuilder();
                for (Cookie c : cookies) {
                    if (c.getValue() != null) {
                        cookieHeader.append(cookieHeader.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
                    }
                }
                if (cookieHeader.length() > 0) {
                    connection.setRequestProperty("Cookie", cookieHeader.toString());
                }
            }
            @SuppressWarnings("unchecked")
            Series<Header> headers = (Series<Header>) request.getAttributes().get("org.restlet.http.headers");
            if (headers != null) {
                for (Header h : headers) {
                    if (h.getValue() != null) {
                        connection.setRequestProperty(h.getName(), h.getValue());
                    }
                }
            }
            if (entity != null) {
                byte[] body = entity.getText() == null ? new byte[0] : entity.getText().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", entity.getMediaType().getName() + "; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        // Only name=value is kept; Path, Max-Age and the other attributes are
                        // dropped, which Restlet's CookieSetting would keep.
                        String pair = value.split(";", 2)[0];
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            settings.add(new CookieSetting(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()));
                        }
                    }
                }
            }
            String text = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            response = new Response(new Status(code, connection.getResponseMessage(), null), text, settings);
        } catch (IOException e) {
            // The cause keeps a message, as callers test it with getMessage().contains(..).
            IOException cause = e.getMessage() != null ? e : new IOException(e.toString(), e);
            response = new Response(new Status(Status.CONNECTOR_ERROR_COMMUNICATION.getCode(),
                    Status.CONNECTOR_ERROR_COMMUNICATION.getReasonPhrase(), cause), null, settings);
        }
        if (response.getStatus().isError()) {
            throw new ResourceException(response.getStatus());
        }
        // The returned entity has no media type, unlike Restlet, which gives the response's
        // Content-Type.
        return new Representation(response.getEntityAsText(), null);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            body.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Percent-encodes what may not stand raw in a URI (spaces, quotes, non-ASCII), keeping the rest. */
    private static String encode(String uri) {
        StringBuilder result = new StringBuilder();
        for (byte b : uri.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
                result.append(c);
            } else {
                result.append(String.format("%%%02X", b & 0xff));
            }
        }
        return result.toString();
    }
}
