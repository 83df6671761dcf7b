package app.encoding;

import java.io.IOException;

/**
 * A context for {@link ObjectEncoder} that allows to encode fields into an output.
 */
public interface ObjectEncoderContext {

  /**
   * Adds a field to the object being encoded.
   *
   * @param field The descriptor of the field.
   * @param value The value of the field.
   * @return An object encoder context from which other fields can be added.
   */
  ObjectEncoderContext add(FieldDescriptor field, Object value)
      throws IOException;

  /**
   * Adds an integer field to the object being encoded.
   *
   * @param field The descriptor of the field.
   * @param value The value of the field.
   * @return An object encoder context from which other fields can be added.
   */
  ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException;

  /**
   * Adds a long field to the object being encoded.
   *
   * @param field The descriptor of the field.
   * @param value The value of the field.
   * @return An object encoder context from which other fields can be added.
   */
  ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException;
}
