// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): answer to a channel change.
package com.getstream.sdk.chat.rest.response;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.model.Member;
import java.util.List;

public class ChannelResponse {
    private final Channel channel;

    public ChannelResponse(Channel channel) { this.channel = channel; }

    public Channel getChannel() { return channel; }
    public List<Member> getMembers() { return channel.getChannelState().getMembers(); }
}
