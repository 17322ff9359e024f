package neo.util.stream;

/**
 * Thrown when a stream does not pass a validator.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
