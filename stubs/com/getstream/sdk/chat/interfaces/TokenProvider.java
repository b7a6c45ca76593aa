// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): hands the user token to the client.
package com.getstream.sdk.chat.interfaces;

public interface TokenProvider {
    void onResult(TokenProviderListener listener);

    interface TokenProviderListener {
        void onSuccess(String token);
    }
}
