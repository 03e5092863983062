package app.task;

import kotlinx.coroutines.CoroutineScope;

/**
 * Hands insertContacts the scope whose activity decides whether the next batch runs.
 */
public interface ScopeHolder {
    CoroutineScope getScope();
}
