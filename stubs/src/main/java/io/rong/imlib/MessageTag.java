/*
 * Stand-in for the RongCloud IM SDK (io.rong.*, not served anywhere reachable), over the in-memory
 * cloud standin.ImCloud: the tag under which a message type travels.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag() default 0;
}
