// Stand-in for Android's Credential Manager with Google's credential provider, a sign-in service that
// is not rebuilt: Sign in with Google answers with an ID token for the first Google account on the
// device (AccountManager), or with an error when there is none. It keeps no choice between requests.
package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager {

    private final Context context;

    private CredentialManager(Context context) {
        this.context = context;
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager(context);
    }

    /**
     * The activity and the cancellation signal go unused here and no account picker is shown,
     * unlike the library, which shows its UI and drops the request when the signal is cancelled.
     */
    public void getCredentialAsync(Context activity, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            for (CredentialOption option : request.options) {
                if (option.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) && accounts.length > 0) {
                    Bundle data = GoogleIdTokenCredential.issue(accounts[0].name);
                    callback.onResult(new GetCredentialResponse(new CustomCredential(option.getType(), data)));
                    return;
                }
            }
            callback.onError(new GetCredentialException("No credentials available"));
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
