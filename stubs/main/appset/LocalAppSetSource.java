// Stand-in for the local app set ID source: fetch() gives a task with the locally stored ID.
package appset;

import taskutil.TaskResults;
import tasks.TaskImpl;

public final class LocalAppSetSource {
    private final String id;

    public LocalAppSetSource(String id) {
        this.id = id;
    }

    public TaskImpl fetch() {
        return TaskResults.ofResult(id);
    }
}
