/*
 * Gives a task's mode, where WorkQueue treats 1 as blocking, plus an after-task hook.
 */
package v9;

public interface TaskContext {

    int getTaskMode();

    void afterTask();

}
