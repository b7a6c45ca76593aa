// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a text field (id et_message, taken from the
// app's resources by name) and a send button; sends through the channel's view model. Attachments are not offered.
package com.getstream.sdk.chat.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.lifecycle.LifecycleOwner;
import com.getstream.sdk.chat.rest.Message;
import com.getstream.sdk.chat.rest.interfaces.MessageCallback;
import com.getstream.sdk.chat.rest.response.MessageResponse;
import com.getstream.sdk.chat.viewmodel.ChannelViewModel;

public class MessageInputView extends LinearLayout {
    public interface OpenCameraViewListener {
        void openCameraView(Intent intent, int requestCode);
    }

    public interface SendMessageListener {
        void onSendMessageSuccess(Message message);
        void onSendMessageError(String errMsg);
    }

    public interface PermissionRequestListener {
        void openPermissionRequest();
    }

    private final EditText input;
    private ChannelViewModel viewModel;
    private OpenCameraViewListener openCameraViewListener;
    private PermissionRequestListener permissionRequestListener;
    private SendMessageListener sendMessageListener;

    public MessageInputView(Context context) { this(context, null); }

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        int id = context.getResources().getIdentifier("et_message", "id", context.getPackageName());
        input.setId(id != 0 ? id : generateViewId());
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(v -> send());
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewModel(ChannelViewModel viewModel, LifecycleOwner owner) { this.viewModel = viewModel; }
    public void setOpenCameraViewListener(OpenCameraViewListener listener) { this.openCameraViewListener = listener; }
    public void setPermissionRequestListener(PermissionRequestListener listener) { this.permissionRequestListener = listener; }
    public void setOnSendMessageListener(SendMessageListener listener) { this.sendMessageListener = listener; }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || viewModel == null) return;
        Message message = new Message();
        message.setText(text);
        viewModel.sendMessage(message, new MessageCallback() {
            @Override public void onSuccess(MessageResponse response) {
                input.setText("");
                if (sendMessageListener != null) sendMessageListener.onSendMessageSuccess(response.getMessage());
            }

            @Override public void onError(String errMsg, int errCode) {
                if (sendMessageListener != null) sendMessageListener.onSendMessageError(errMsg);
            }
        });
    }

    /**
     * This empty body drops the camera or file result, unlike the library's view, which adds the
     * captured media to the message being written.
     */
    public void captureMedia(int requestCode, int resultCode, Intent data) { }

    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) { }
}
