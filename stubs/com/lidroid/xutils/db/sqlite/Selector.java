/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: a query of one entity table: a condition and an
   order, with the value passed as a parameter. */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private String where;
    private Object whereValue;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = "\"" + columnName + "\" " + op + " ?";
        whereValue = value;
        return this;
    }

    public Selector orderBy(String columnName) {
        orderBy = "\"" + columnName + "\"";
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause without the keyword, or null. */
    public String getWhere() {
        return where;
    }

    public String[] getWhereArgs() {
        return where == null ? null : new String[]{String.valueOf(whereValue)};
    }

    public String getOrderBy() {
        return orderBy;
    }
}
