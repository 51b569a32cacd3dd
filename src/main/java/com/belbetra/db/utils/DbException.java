/*
 * Checked exception that DbUtils throws for its own failures and wraps around SQLite or reflection
 * errors.
 */
package com.belbetra.db.utils;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
