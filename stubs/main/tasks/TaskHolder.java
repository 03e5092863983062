// Stand-in for a holder of a task to complete.
package tasks;

public final class TaskHolder {
    public final TaskImpl task = new TaskImpl();
}
