package logistic.driver.apk;

import org.junit.Test;

public class SignInTest extends AppTest {
    @Test
    public void theRightPinOpensTheMainScreen() throws Exception {
        signIn();
        waitUntil("the profile", () -> activity.settings.profileInfo != null);
        screenshot("target/main.png");
    }
}
