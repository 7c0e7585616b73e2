/*
 * Checks TranslateManager lookups on rows parsed from JSON with Gson: the plain and default-taking
 * forms are expected to return the first row for a component id, and the callback form to receive
 * every matching row in order.
 */
package logistic.driver.apk;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import logistic.driver.apk.API.APIModel.GET.Translate;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Interfaces.ITranslate;
import org.junit.Test;

public class TranslateManagerTest {
    @Test
    public void lookupsFindTheFirstMatchAndFallBack() {
        // The first row has no component_id and two rows share tv_title, so the assertions can
        // tell the first match from later ones.
        Translate[] rows = new Gson().fromJson(
                "[{\"translate\":\"skipped\"},{\"component_id\":\"tv_title\",\"translate\":\"Вход\"},"
                        + "{\"component_id\":\"tv_title\",\"translate\":\"Второй\"}]", Translate[].class);
        TranslateManager manager = new TranslateManager();
        manager.setTranslates(new ArrayList<>(Arrays.asList(rows)));

        assertEquals("Вход", manager.translate("tv_title"));
        assertEquals("Вход", manager.translate("tv_title", "def"));
        // An id with no row gives the supplied default, and with no default an empty string.
        assertEquals("def", manager.translate("btn_next", "def"));
        assertEquals("", manager.translate("btn_next"));

        StringBuilder calls = new StringBuilder();
        manager.translate("tv_title", new ITranslate() {
            @Override public String getTranslation() { return calls.toString(); }
            @Override public void setTranslation(String text) { calls.append(text).append(';'); }
        });
        assertEquals("Вход;Второй;", calls.toString());
    }
}
