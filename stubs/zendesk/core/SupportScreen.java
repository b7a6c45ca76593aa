// Stand-in for the Zendesk support SDK's screens (zendesk.support): what the Help Center, Contact support and
// My tickets screens share. There is no support service here, so a screen opens and says what it is and for whom
// (the identity the app set; and, for a request, its subject and tags).
package zendesk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public abstract class SupportScreen extends Activity {
    private static final String EXTRA_TEXT = "zendesk_stand_in_text";

    /** The screen's title. */
    protected abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title());
        TextView text = new TextView(this);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        String extra = getIntent().getStringExtra(EXTRA_TEXT);
        text.setText(title() + " (support service stand-in: no support service is connected)"
                + "\nFor: " + Zendesk.INSTANCE.getIdentity() + (extra == null ? "" : "\n\n" + extra));
        setContentView(text);
    }

    /** Starts one support screen, with the text a request adds. */
    public static class Builder {
        private final Class<? extends SupportScreen> screen;
        protected final StringBuilder text = new StringBuilder();

        public Builder(Class<? extends SupportScreen> screen) { this.screen = screen; }

        public Intent intent(Context context) {
            Intent i = new Intent(context, screen);
            if (text.length() > 0) i.putExtra(EXTRA_TEXT, text.toString().trim());
            if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return i;
        }

        public void show(Context context) { context.startActivity(intent(context)); }
    }
}
