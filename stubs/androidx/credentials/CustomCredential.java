// Stand-in for Android's Credential Manager (androidx.credentials): a credential that a provider defines.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {

    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
