/*
 * Replacement for ActiveAndroid (not served in any registry): a small ORM on Android's SQLite,
 * with the members this app calls. Marks a Model class with the name of its table.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
