// Stand-in for litesuits-orm's QueryBuilder: collects a WHERE clause (values as parameters), order and limit.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String[] columns;
    private final StringBuilder where = new StringBuilder();
    private final ArrayList<String> whereArgs = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return where(column, "=", value);
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        return where(column, "<", value);
    }

    public QueryBuilder<T> whereGreaterThan(String column, Object value) {
        return where(column, ">", value);
    }

    public QueryBuilder<T> whereAppendAnd() {
        where.append(" AND ");
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return order(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return order(column + " DESC");
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    private QueryBuilder<T> where(String column, String op, Object value) {
        where.append(column).append(op).append('?');
        whereArgs.add(String.valueOf(value));
        return this;
    }

    private QueryBuilder<T> order(String term) {
        orderBy.append(orderBy.length() == 0 ? "" : ",").append(term);
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }

    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }

    public String getLimit() {
        return limit;
    }
}
