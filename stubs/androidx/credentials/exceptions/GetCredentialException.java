// Stand-in for Android's Credential Manager (androidx.credentials): no credential could be had.
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {

    public GetCredentialException(String message) {
        super(message);
    }
}
