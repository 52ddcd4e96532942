package com.iss.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.iss ORM's database description (not served on Maven): file name, schema
 * version, provider authority and the bean classes that are its tables.
 */
public class DBConfig {

    final String name;
    final int version;
    final String authority;
    final List<Class<?>> tables;

    DBConfig(Builder builder) {
        this.name = builder.name;
        this.version = builder.version;
        this.authority = builder.authority;
        this.tables = new ArrayList<Class<?>>(builder.tables);
    }

    public String getAuthority() {
        return authority;
    }

    public static class Builder {
        private String name;
        private int version = 1;
        private String authority;
        private final List<Class<?>> tables = new ArrayList<Class<?>>();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder addTatble(Class<?> table) {
            tables.add(table);
            return this;
        }

        public DBConfig build() {
            return new DBConfig(this);
        }
    }
}
