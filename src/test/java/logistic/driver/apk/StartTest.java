/*
 * Checks the app's first screens and its error screen. A fresh launch puts FgAuthWelcome first in
 * the fragment navigator, then shows the language screen with the two languages the server lists.
 * ErrorActivity shows the maintenance text when started with the "503" extra, and sends an
 * "EXCEPTION" text to the server, where it appears in errorReports.
 */
package logistic.driver.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import logistic.driver.apk.Fragments.Activity.ErrorActivity;
import logistic.driver.apk.Fragments.Auth.FgAuthLanguage;
import logistic.driver.apk.Fragments.Auth.FgAuthWelcome;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void startsOnTheWelcomeScreenThenListsTheServersLanguages() {
        launch();
        // Item 0 of the navigator is the welcome screen, which leads on to the language screen.
        assertTrue(activity.getFragmentNavigator().getItem(0) instanceof FgAuthWelcome);

        FgAuthLanguage language = waitFor(FgAuthLanguage.class);
        RecyclerView list = language.getView().findViewById(R.id.rc_language);
        // The rows appear only after the server's language list arrives, so the wait expects
        // exactly two.
        waitUntil("the languages", () -> list.getChildCount() == 2);
        assertEquals("Русский", rowText(list, 0));
        assertEquals("Қазақша", rowText(list, 1));
    }

    @Test
    public void errorScreenShowsMaintenanceOrSendsTheCrashReport() {
        ErrorActivity maintenance = Robolectric.buildActivity(ErrorActivity.class,
                new Intent().putExtra("503", true)).setup().get();
        assertEquals("Ведутся технические работы", ((TextView) maintenance.findViewById(R.id.tv_description)).getText().toString());

        // The crash report is sent in the background, so the test waits for the server's
        // errorReports to fill and then checks that the exception text reached it.
        Robolectric.buildActivity(ErrorActivity.class, new Intent().putExtra("EXCEPTION", "java.lang.IllegalStateException: boom")).setup();
        waitUntil("the crash report on the server", () -> !server.state.errorReports.isEmpty());
        assertTrue(server.state.errorReports.get(0).contains("boom"));
    }

    /**
     * Reads the tv_text of a row that is already laid out; a row index without a child view would
     * fail.
     */
    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_text)).getText().toString();
    }
}
