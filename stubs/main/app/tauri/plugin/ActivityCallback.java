// Stand-in for Tauri's Android plugin library: marks a plugin method that receives the result of
// an activity the plugin started for an invoke.
package app.tauri.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityCallback {
}
