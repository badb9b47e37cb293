// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.ProviderTag: binds a message provider (template)
// to the content class it draws, plus how the conversation screen places its rows.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Show the sender above the row (the stand-in shows the sender's name). */
    boolean showPortrait() default true;

    /** Centre the row instead of aligning it to the sender's side. */
    boolean centerInHorizontal() default false;

    /** Prefix the conversation-list summary with the sender's name. */
    boolean showSummaryWithName() default true;
}
