// Stand-in for a step run when a task completes.
package tasks;

public interface CompletionStep {
    Object afterCompletion(TaskImpl task);
}
