/*
 * Unchecked exception for encoding failures, built with a message and optionally the exception
 * that caused it.
 */
package app.encoding;

public final class EncodingException extends RuntimeException {

  public EncodingException(String message) {
    super(message);
  }

  public EncodingException(String message, Exception cause) {
    super(message, cause);
  }
}
