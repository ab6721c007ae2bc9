/*
 * Stand-in for the niusounds SQLite DAO library's @PrimaryKey (not served by any registry here):
 * marks the stored field that is the table's primary key. With autoIncrement the database makes
 * the key when the field is null or 0, and SQLiteDAO.insert writes it back to the field.
 */
package com.niusounds.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
	boolean autoIncrement() default false;
}
