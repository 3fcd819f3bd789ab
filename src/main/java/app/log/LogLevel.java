/*
 * Log levels in declaration order, from LevelDebug up to LevelNone.
 */
package app.log;

/**
 * 日志记录等级
 */
public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone,
}
