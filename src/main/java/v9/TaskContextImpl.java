/*
 * TaskContext whose mode is fixed at construction and whose afterTask does nothing.
 */
package v9;

public final class TaskContextImpl implements TaskContext{

    public final int taskMode;

    public TaskContextImpl(int taskMode) {
        this.taskMode = taskMode;
    }

    @Override
    public final int getTaskMode() {
        return taskMode;
    }

    @Override
    public final void afterTask() {
    }

}
