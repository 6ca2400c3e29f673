package app.remote;

/**
 * An error that a server answered, with its code.
 */
public class ApiException extends Exception {
    /**
     * The code the server sent along with the message.
     */
    public int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }
}
