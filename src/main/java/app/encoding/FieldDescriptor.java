/*
 * Value object pairing a field name with a map of extra properties keyed by class. Equality and
 * hashing use both the name and the properties, so descriptors can serve as map keys.
 */
package app.encoding;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

  public final Map<Class<?>, Object> properties;

  public final String name;

  /**
   * Builds a descriptor with no properties. For example, of("a") hashes to 31 * 97 + 0 = 3007,
   * since an empty map hashes to zero.
   */
  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) obj;

    return this.name.equals(that.name) && this.properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    return 31 * name.hashCode() + properties.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("FieldDescriptor{name=");
    builder.append(name);
    builder.append(", properties=");
    // Prints only the property values, not their class keys.
    builder.append(properties.values());
    builder.append("}");

    return builder.toString();
  }

  /**
   * Stores the map reference as given, so later changes to that map change equals and hashCode. A
   * null name makes both of them throw.
   */
  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }
}
