package unnamed;

import java.io.IOException;

/** An HTTP error answer; the message is the response body or "HTTP " and the code. */
public class HttpStatusException extends IOException {
    public int statusCode;

    public HttpStatusException(String message) {
        super(message);
    }
}
