// Stand-in for Android's Credential Manager (androidx.credentials): asks to forget the signed-in choice.
package androidx.credentials;

public class ClearCredentialStateRequest {
}
