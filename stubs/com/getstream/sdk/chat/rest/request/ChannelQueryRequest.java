// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): what a channel query loads.
package com.getstream.sdk.chat.rest.request;

public class ChannelQueryRequest {
    private int messageLimit = 30;
    private boolean watch;

    public ChannelQueryRequest withMessages(int limit) { this.messageLimit = limit; return this; }
    public ChannelQueryRequest withWatch() { this.watch = true; return this; }
    public int getMessageLimit() { return messageLimit; }
    public boolean isWatch() { return watch; }
}
