/*
 * Builds a SQL condition string and a parallel list of positional arguments. Each term writes
 * `column` op ? and adds exactly one argument, so the placeholders and args stay in the same
 * order. A builder starts with b() and grows with and/or. A nested builder is inlined in
 * parentheses, with its args appended after the existing ones. Operators are checked against a
 * fixed list before anything is written.
 */
package com.belbetra.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * where条件。值作为SQL参数传入，不拼接进语句
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();

    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /**
     * 新建条件，如 b("kuid", "=", 1)
     * 
     * @param column 列名
     * @param op 运算符：= != <> < <= > >= like
     * @param value 值
     */
    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder wb = new WhereBuilder();
        wb.append(null, column, op, value);
        return wb;
    }

    public WhereBuilder and(String column, String op, Object value) {
        append("AND", column, op, value);
        return this;
    }

    public WhereBuilder or(String column, String op, Object value) {
        append("OR", column, op, value);
        return this;
    }

    /**
     * 与另一组条件(加括号)
     */
    public WhereBuilder and(WhereBuilder where) {
        appendGroup("AND", where);
        return this;
    }

    private void append(String conj, String column, String op, Object value) {
        checkOp(op);
        // The first term gets no conjunction, and so does a term added to an empty builder,
        // because sql is still empty.
        if (conj != null && sql.length() > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('`').append(column).append('`'); // 反引号：列名写错时报错，不当作字符串
        // A null value becomes IS NULL for "=" and IS NOT NULL for any other allowed operator, and
        // it adds no argument. For example, b("name", "<", null) gives `name` IS NOT NULL.
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        sql.append(' ').append(op).append(" ?");
        args.add(toArg(value));
    }

    private void appendGroup(String conj, WhereBuilder where) {
        if (where == null || where.sql.length() == 0) {
            return;
        }
        if (sql.length() > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        // The inner text and args are copied at this moment, so later changes to the inner builder
        // are not seen here.
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
    }

    private static void checkOp(String op) {
        // The operator is trimmed and lower-cased, so " LIKE " passes; null becomes "" and is
        // rejected.
        String o = op == null ? "" : op.trim().toLowerCase();
        if (!(o.equals("=") || o.equals("!=") || o.equals("<>") || o.equals("<") || o.equals("<=")
                || o.equals(">") || o.equals(">=") || o.equals("like"))) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
    }

    /**
     * Booleans become 1 or 0, matching how DbUtils stores boolean columns.
     */
    private static Object toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    /** 条件语句(不含WHERE)，无条件时为"" */
    public String getSql() {
        return sql.toString();
    }

    /** 条件参数 */
    public List<Object> getArgs() {
        return args;
    }
}
