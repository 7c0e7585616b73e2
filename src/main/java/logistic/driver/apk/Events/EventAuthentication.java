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
     * Returns only the fragment string given to the constructor. It runs no callback.
     */
    public String onSuccess() {
        return fragment;
    }
}
