// Stand-in for the signature SDK's serializer annotation
// core.serialize.annotations.field.SerializedField (not served): marks a field that is written when
// the object is serialised.
package core.serialize.annotations.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedField {
}
