/*
 * Replacement for EasyPermissions' annotation (the served 3.0.0 is built on AndroidX, which
 * clashes with the support library): marks the method to run again once every permission asked
 * for with this request code is granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
