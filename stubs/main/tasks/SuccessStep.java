// Stand-in for a step run with a task's result that gives the next task.
package tasks;

public interface SuccessStep {
    TaskImpl afterSuccess(Object value);
}
