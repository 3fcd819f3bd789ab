package app.log;

/**
 * 日志监听
 */
public interface LogListener {
    /**
     * @param message 日志信息
     */
    void onLog(String message);
}
