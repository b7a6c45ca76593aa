// Stand-in for the Zendesk core SDK (zendesk.core): an identity by name and e-mail, without a sign-in token.
package zendesk.core;

public class AnonymousIdentity implements Identity {
    private final String name;
    private final String email;

    private AnonymousIdentity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    /** How the stand-in support screens show it. */
    @Override
    public String toString() {
        return name + " <" + email + ">";
    }

    public static class Builder {
        private String name;
        private String email;

        public Builder withNameIdentifier(String name) { this.name = name; return this; }
        public Builder withEmailIdentifier(String email) { this.email = email; return this; }
        public Identity build() { return new AnonymousIdentity(name, email); }
    }
}
