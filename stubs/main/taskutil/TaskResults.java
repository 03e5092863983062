// Stand-in for the task helpers: ofResult gives a task completed with a value.
package taskutil;

import tasks.TaskImpl;

public final class TaskResults {
    public static TaskImpl ofResult(Object value) {
        TaskImpl task = new TaskImpl();
        task.trySetResult(value);
        return task;
    }
}
