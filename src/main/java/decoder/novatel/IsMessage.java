/*
 * Runtime-retained annotation carrying one MessageID, so it can be read through reflection.
 */
package decoder.novatel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IsMessage {
	MessageID value();
}
