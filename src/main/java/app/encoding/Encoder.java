package app.encoding;

import java.io.IOException;

/**
 * An encoder of values into a context.
 *
 * @param <TValue>
 * The type of the value it can encode.
 * @param <TContext>
 * The type of the context it will be used to transform the value.
 **/
public interface Encoder<TValue, TContext> {
  /**
   * Transforms the input accordingly into the context.
   *
   * @param value
   * The value to transform.
   *
   * @param context
   * The context that will encode the input.
   **/
  void encode(TValue value, TContext context) throws IOException;
}
