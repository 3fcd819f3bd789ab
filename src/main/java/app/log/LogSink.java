/*
 * Sink contract: turns policy names into ErrorPolicy values and takes each entry with its level,
 * class name, line, group and message.
 */
package app.log;

/**
 * 处理日志的接口
 */
public interface LogSink {
    ErrorPolicy parseOnError(String errorPolicy);

    ErrorPolicy parseOnDefault(String errorPolicy);

    void log(LogLevel level, String classname, int line, String group, String message);
}
