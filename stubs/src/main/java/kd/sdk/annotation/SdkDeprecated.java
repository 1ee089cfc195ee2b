// Stand-in for the host platform: marks an SDK method as deprecated.
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SdkDeprecated {
}
