/*
 * A Gson exclusion strategy that skips every field carrying the ExcludeField annotation and never
 * skips a whole class.
 */
package re.vilo.framework.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

/**
 * skips the fields marked with {@link ExcludeField}.
 *
 */
public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes fa) {
        for (Annotation annotation : fa.getAnnotations()) {
            // This match works because ExcludeField is retained at runtime; any other annotation
            // is ignored.
            if (annotation.annotationType() == ExcludeField.class) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

}
