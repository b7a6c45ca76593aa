// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): result callback.
package com.getstream.sdk.chat.rest.interfaces;

import com.getstream.sdk.chat.rest.response.MessageResponse;

public interface MessageCallback {
    void onSuccess(MessageResponse response);
    void onError(String errMsg, int errCode);
}
