package logistic.driver.apk;

import logistic.driver.apk.Fragments.Auth.FgAuthLanguage;
import org.junit.Test;

/**
 * The README's start: the host's part only. Starts the replacement server, creates MainActivity,
 * lets the welcome screen's animation run and writes what the screen shows to target/start.png.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        launch();
        waitFor(FgAuthLanguage.class);
        waitUntil("the screen to settle", () -> true);
        screenshot("target/start.png");
    }
}
