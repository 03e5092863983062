/*
 * Takes a new event count to store; TaskRunner writes it to preferences.
 */
package store;

public interface EventCounter {
    void set(int numOfEvent);
}
