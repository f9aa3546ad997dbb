// Stand-in for Android's Credential Manager (androidx.credentials): hears the answer to a request.
package androidx.credentials;

public interface CredentialManagerCallback<R, E extends Throwable> {

    void onResult(R result);

    void onError(E e);
}
