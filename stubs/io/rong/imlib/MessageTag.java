// Stand-in for RongCloud IMLib 2.x io.rong.imlib.MessageTag: names a message content type on the wire
// (its "object name"), so RongIM.registerMessageType can decode pushed messages into that class.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
