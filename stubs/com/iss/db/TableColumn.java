package com.iss.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the com.iss ORM's column annotation (not served on Maven): a field so marked is a
 * column of its bean's table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableColumn {

    Types type() default Types.TEXT;

    boolean isIndex() default false;

    enum Types {
        TEXT, INTEGER
    }
}
