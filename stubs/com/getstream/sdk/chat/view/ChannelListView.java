// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): the channel list, one tappable row per channel.
package com.getstream.sdk.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.model.Member;
import com.getstream.sdk.chat.viewmodel.ChannelListViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A non-scrolling LinearLayout that builds one text row per channel and rebuilds every row on each
 * change, whereas the SDK's channel list is a RecyclerView.
 */
public class ChannelListView extends LinearLayout {
    public interface ChannelClickListener {
        void onClick(Channel channel);
    }

    private ChannelClickListener listener;

    public ChannelListView(Context context) { this(context, null); }

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnChannelClickListener(ChannelClickListener listener) { this.listener = listener; }

    public void setViewModel(ChannelListViewModel viewModel, LifecycleOwner owner) {
        viewModel.getChannels().observe(owner, this::show);
    }

    private void show(List<Channel> channels) {
        removeAllViews();
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        for (Channel c : channels) {
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setText(title(c));
            row.setOnClickListener(v -> { if (listener != null) listener.onClick(c); });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static String title(Channel c) {
        if (c.getName() != null && !c.getName().isEmpty()) return c.getName();
        List<String> names = new ArrayList<>();
        for (Member m : c.getChannelState().getMembers()) names.add(m.getUser().getName());
        return String.join(", ", names);
    }
}
