package app.encoding;

/**
 * A {@code ValueEncoder<T>} is an {@link Encoder} that encodes values of type
 * {@code T}, using a {@link ValueEncoderContext} as its context.
 *
 * @param <T>
 * The type of object it can handle.
 */
public interface ValueEncoder<T>
    extends Encoder<T, ValueEncoderContext> {}
