/* Stand-in for androidx's ActivityResultCallback: receives the parsed result of a launched contract. */
package androidx.activity.result;

public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
