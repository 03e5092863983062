// Stand-in for a data store's states: what a read of the store can find.
package datastore

sealed class DataStoreState<T>

/** Data read or written: its value and a version that grows with each write. */
class DataStoreData<T>(val value: T, val version: Int) : DataStoreState<T>()

/** A state the store should never reach. */
class DataStoreBug<T> : DataStoreState<T>()

/** A read that failed with cause. */
class DataStoreFailure<T>(val cause: Throwable) : DataStoreState<T>()

/** The store is closed: no more values follow. */
class DataStoreFinal<T> : DataStoreState<T>()
