// Stand-in for a loader whose value comes from a suspending source.
package loader

class SuspendingLoader(val source: Source) {
    interface Source {
        suspend fun load(): Any?
    }
}
