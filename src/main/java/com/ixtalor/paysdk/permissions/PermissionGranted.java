/*
 * Method marker carrying a request code, kept at runtime so it can be read by reflection.
 */
package com.ixtalor.paysdk.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionGranted
{
    int value();
}
