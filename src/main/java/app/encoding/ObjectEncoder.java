/*
 * Encoders whose context adds named fields, one call per field, to the object being written.
 */
package app.encoding;

public interface ObjectEncoder<T>
    extends Encoder<T, ObjectEncoderContext> {}
