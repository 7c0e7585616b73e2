package logistic.driver.apk.Events;

public class EventAuthentication {
    private final boolean isAuthenticated;
    private String fragment;

    public EventAuthentication(boolean isAuthenticated, String fragment) {
        this.isAuthenticated = isAuthenticated;
        this.fragment = fragment;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }


    /**
     * Returns the fragment tag given to the constructor: the screen that asked for authentication.
     */
    public String getFragment() {
        return fragment;
    }
}
