package unnamed;

import java.io.IOException;

/** An HTTP error answer with its status code; the message is the response body or "HTTP " and the code. */
public class HttpStatusException extends IOException {
    public int statusCode;

    public HttpStatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
