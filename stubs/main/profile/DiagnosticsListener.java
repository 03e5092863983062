// Stand-in for the profile installer's result and diagnostic listener.
package profile;

public interface DiagnosticsListener {
    void onDiagnostic();

    void onResult(int code, Object data);
}
