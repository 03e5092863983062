/*
 * Implements ScopeHolder by handing back the coroutine scope fixed at construction, so the
 * receiver works in the creator's scope.
 */
package callbacks;

import app.task.ScopeHolder;

import kotlinx.coroutines.CoroutineScope;

public final class IndexedCallback implements ScopeHolder {
    public final int kind;
    public final CoroutineScope scope;

    public IndexedCallback(int kind, CoroutineScope scope) {
        this.kind = kind;
        this.scope = scope;
    }

    @Override
    public final CoroutineScope getScope() {
        return scope;
    }
}
