/*
 * Looks up translated strings by component id in a list that setTranslates replaces as a whole.
 * The three lookup forms share one scan that skips entries with a null componentId. They differ
 * only in what they do with a match: push it to a callback, return it with a caller default, or
 * return it with an empty-string fallback.
 */
package logistic.driver.apk.Classes.Tranalste;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.Translate;
import logistic.driver.apk.Interfaces.ITranslate;

public class TranslateManager {
    private ArrayList<Translate> translates = new ArrayList<>();

    /**
     * Unlike the String overloads, this does not stop at the first match. setTranslation is called
     * once per matching entry, in list order, and not at all when nothing matches.
     */
    public void translate(String componentId, ITranslate iTranslate) {
        for (Translate translate : translates) {
            if (translate.componentId != null) {
                if (translate.componentId.equals(componentId)) {
                    iTranslate.setTranslation(translate.translate);
                }
            }
        }
    }

    /**
     * Returns the first matching entry's text, even if that text is null, and returns def when no
     * entry matches or the list is empty.
     */
    public String translate(String componentId, String def) {
        for (Translate translate : translates) {
            if (translate.componentId != null) {
                if (translate.componentId.equals(componentId)) {
                    return translate.translate;
                }
            }
        }
        return def;
    }

    /**
     * Same first-match scan as above, but falls back to "" instead of a caller default.
     */
    public String translate(String componentId) {
        for (Translate translate : translates) {
            if (translate.componentId != null) {
                if (translate.componentId.equals(componentId)) {
                    return translate.translate;
                }
            }
        }
        return "";
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in lookups; it
     * must not be null because every lookup iterates it.
     */
    public void setTranslates(ArrayList<Translate> translates) {
        this.translates = translates;
    }
}
