// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a user's avatar, shown as the initials.
package com.getstream.sdk.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import com.getstream.sdk.chat.rest.User;

public class AvatarGroupView extends TextView {
    public AvatarGroupView(Context context) { this(context, null); }

    public AvatarGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setUser(User user, MessageInputStyle style) {
        setBackgroundColor(style.getAvatarBackgroundColor());
        setTextColor(style.getAvatarInitialTextColor());
        setText(user == null ? "" : user.getInitials());
    }
}
