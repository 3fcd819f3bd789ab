/*
 * Two policies for what logging does when an error occurs.
 */
package app.log;

/**
 * 日志出错时的处置策略
 */
public enum ErrorPolicy {
    OnErrorDiscard,

    OnErrorRecover,
}
