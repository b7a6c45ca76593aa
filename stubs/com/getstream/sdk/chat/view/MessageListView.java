// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): the messages of a channel, one line each
// ("sender: text").
package com.getstream.sdk.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import com.getstream.sdk.chat.model.Attachment;
import com.getstream.sdk.chat.rest.Message;
import com.getstream.sdk.chat.viewmodel.ChannelViewModel;
import java.util.List;

public class MessageListView extends LinearLayout {
    public interface AttachmentClickListener {
        void onAttachmentClick(Message message, Attachment attachment);
    }

    private AttachmentClickListener attachmentClickListener;

    public MessageListView(Context context) { this(context, null); }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAttachmentClickListener(AttachmentClickListener listener) { this.attachmentClickListener = listener; }

    public void setViewModel(ChannelViewModel viewModel, LifecycleOwner owner) {
        viewModel.getMessages().observe(owner, this::show);
    }

    private void show(List<Message> messages) {
        removeAllViews();
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        for (Message m : messages) {
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setText((m.getUser() == null ? "" : m.getUser().getName() + ": ") + (m.getText() == null ? "" : m.getText()));
            if (!m.getAttachments().isEmpty()) {
                // Only the first attachment can be reached here, by tapping the whole row; the
                // library's list makes each attachment tappable on its own.
                Attachment a = m.getAttachments().get(0);
                row.setOnClickListener(v -> { if (attachmentClickListener != null) attachmentClickListener.onAttachmentClick(m, a); });
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void showAttachment(Message message, Attachment attachment) {
        if (attachment == null || attachment.getUrl() == null) return;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (view.resolveActivity(getContext().getPackageManager()) != null) getContext().startActivity(view);
    }
}
