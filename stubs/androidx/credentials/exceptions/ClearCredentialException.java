// Stand-in for Android's Credential Manager (androidx.credentials): the credential state could not be cleared.
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {

    public ClearCredentialException(String message) {
        super(message);
    }
}
