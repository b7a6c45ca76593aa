// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): answer to a sent message.
package com.getstream.sdk.chat.rest.response;

import com.getstream.sdk.chat.rest.Message;

public class MessageResponse {
    private final Message message;

    public MessageResponse(Message message) { this.message = message; }

    public Message getMessage() { return message; }
}
