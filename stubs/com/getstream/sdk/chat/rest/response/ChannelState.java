// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a channel with its members and messages.
package com.getstream.sdk.chat.rest.response;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.model.Member;
import com.getstream.sdk.chat.rest.Message;
import java.util.ArrayList;
import java.util.List;

public class ChannelState {
    private final Channel channel;
    private List<Member> members = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();

    public ChannelState(Channel channel) { this.channel = channel; }

    public Channel getChannel() { return channel; }
    public List<Member> getMembers() { return members; }
    public void setMembers(List<Member> members) { this.members = members; }
    public List<Message> getMessages() { return messages; }
    public void setMessages(List<Message> messages) { this.messages = messages; }
}
