// Stand-in for the query-info callback: receives the generated query info.
package adquery;

public interface QueryCallback {
    void onSuccess(String queryInfo);
}
