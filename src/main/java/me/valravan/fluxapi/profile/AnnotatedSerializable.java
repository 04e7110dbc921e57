package me.valravan.fluxapi.profile;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a field of an AnnotatedProfileCategory to be saved under the key prefix()
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnnotatedSerializable {
    String prefix();
}
