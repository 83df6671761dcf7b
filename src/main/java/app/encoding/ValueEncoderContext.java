package app.encoding;

import java.io.IOException;

/**
 * A context for {@link ValueEncoder} that allows to encode value into an output.
 */
public interface ValueEncoderContext {

  /**
   * Adds a string to the output.
   *
   * @param value The string to be encoded.
   * @return A value encoder context from which other values can be added.
   */
  ValueEncoderContext add(String value) throws IOException;

  /**
   * Adds a boolean to the output.
   *
   * @param value The boolean to be encoded.
   * @return A value encoder context from which other values can be added.
   */
  ValueEncoderContext add(boolean value) throws IOException;
}
