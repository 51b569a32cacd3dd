/*
 * Mutable query description built by chained calls and read by DbUtils. The entity class fixes the
 * table, a WhereBuilder holds the condition, orderBy collects a comma-separated sort clause and
 * limit caps the number of rows.
 */
package com.belbetra.db.sqlite;

/**
 * 查询条件：表(实体类)、where、排序、分页
 */
public class Selector {

    private final Class<?> entityType;

    private WhereBuilder where;

    private String orderBy;

    /**
     * 0 means no LIMIT clause; DbUtils only appends LIMIT when this is greater than 0, so negative
     * values also add none.
     */
    private int limit = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    /**
     * With no condition yet this falls back to where(), so the first call starts the condition
     * instead of dereferencing null; later calls change the shared WhereBuilder in place.
     */
    public Selector and(String column, String op, Object value) {
        if (where == null) {
            return where(column, op, value);
        }
        where.and(column, op, value);
        return this;
    }

    /**
     * Same fallback as above: without an existing condition the given builder becomes the
     * condition itself rather than a parenthesised group.
     */
    public Selector and(WhereBuilder whereBuilder) {
        if (where == null) {
            return where(whereBuilder);
        }
        where.and(whereBuilder);
        return this;
    }

    /** 升序排序 */
    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    /**
     * @param desc 是否降序
     */
    public Selector orderBy(String column, boolean desc) {
        // Each call appends instead of replacing: orderBy("a") then orderBy("b", true) gives `a`
        // ASC, `b` DESC.
        String item = '`' + column + '`' + (desc ? " DESC" : " ASC");
        orderBy = (orderBy == null) ? item : orderBy + ", " + item;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    /** 排序语句(不含ORDER BY)，无排序时为null */
    public String getOrderBy() {
        return orderBy;
    }

    /** 条数上限，0不限 */
    public int getLimit() {
        return limit;
    }
}
