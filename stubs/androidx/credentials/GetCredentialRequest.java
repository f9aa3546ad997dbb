// Stand-in for Android's Credential Manager (androidx.credentials): a request for credentials.
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {

    final List<CredentialOption> options;

    private GetCredentialRequest(List<CredentialOption> options) {
        this.options = options;
    }

    public static class Builder {

        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption option) {
            options.add(option);
            return this;
        }

        /**
         * An empty option list is accepted here, unlike the library, which rejects it.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(options);
        }
    }
}
