// Stand-in for the Zendesk support SDK (zendesk.support): the "Help Center" screen (see zendesk.core.SupportScreen).
package zendesk.support.guide;

import zendesk.core.SupportScreen;

public class HelpCenterActivity extends SupportScreen {
    public static Builder builder() { return new Builder(HelpCenterActivity.class); }

    @Override
    protected String title() { return "Help Center"; }
}
