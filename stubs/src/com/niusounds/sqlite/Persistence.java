/*
 * Stand-in for the niusounds SQLite DAO library's @Persistence (not served by any registry here):
 * marks a field that SQLiteDAO stores as a column of the same name.
 */
package com.niusounds.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persistence {
}
