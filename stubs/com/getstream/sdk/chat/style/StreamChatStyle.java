// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): look of the chat views (nothing to set in the stand-in).
package com.getstream.sdk.chat.style;

public class StreamChatStyle {
    public static class Builder {
        public StreamChatStyle build() { return new StreamChatStyle(); }
    }
}
