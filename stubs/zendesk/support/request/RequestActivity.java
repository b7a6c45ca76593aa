// Stand-in for the Zendesk support SDK (zendesk.support): the "Contact support" screen. There is no support service
// here, so the screen opens and says what it is and for whom (the identity the app set; and, for a request, shows its subject and tags).
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class RequestActivity extends Activity {
    private static final String EXTRA_TEXT = "zendesk_stand_in_text";

    public static Builder builder() { return new Builder(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Contact support");
        TextView text = new TextView(this);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        String extra = getIntent().getStringExtra(EXTRA_TEXT);
        text.setText("Contact support (support service stand-in: no support service is connected)"
                + "\nFor: " + zendesk.core.Zendesk.INSTANCE.getIdentity() + (extra == null ? "" : "\n\n" + extra));
        setContentView(text);
    }

    public static class Builder {
        private final StringBuilder text = new StringBuilder();

        public Builder withRequestSubject(String subject) { text.append("Subject: ").append(subject).append('\n'); return this; }
        public Builder withTags(String... tags) { for (String t : tags) text.append("Tags: ").append(t).append('\n'); return this; }

        public Intent intent(Context context) {
            Intent i = new Intent(context, RequestActivity.class);
            if (text.length() > 0) i.putExtra(EXTRA_TEXT, text.toString().trim());
            if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return i;
        }

        public void show(Context context) { context.startActivity(intent(context)); }
    }
}
