/*
 * Turns server timestamps in the form "dd.MM.yyyy HH:mm" into short labels for display.
 * extractDate gives a translated "today" or "yesterday" label when it can, otherwise day and
 * month, plus the year for other years. Month names follow the locale chosen from the user's
 * language code. extractTime keeps only the hours and minutes. Input that cannot be parsed is
 * returned unchanged by both methods.
 */
package logistic.driver.apk.Classes;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import logistic.driver.apk.Classes.Tranalste.TranslateManager;

public class DateHandler {

    private final UserPreferences userPreferences;
    /**
     * Optional; while it is unset, extractDate falls back to built-in labels for today and
     * yesterday.
     */
    private TranslateManager translateManager;

    public DateHandler(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public void setTranslateManager(TranslateManager translateManager) {
        this.translateManager = translateManager;
    }

    @SuppressLint("SimpleDateFormat")
    public String extractDate(String date_create) {

        try {
            // A null language makes the switch in getLocaleFromCountry throw, which the catch
            // turns into returning the input as it was.
            Locale locale               = getLocaleFromCountry(userPreferences.getLanguage());
            SimpleDateFormat sdf        = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);
            SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMMM", locale);
            SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("d MMMM yyyy", locale);

            Date date                   = sdf.parse(date_create);
            Date currentDate            = new Date();

            // A date-only format, so "today" and "yesterday" are compared by calendar day and the
            // time of day is ignored.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

            if (date == null) return date_create;

            String formattedDate        = dateFormat.format(date);
            String formattedCurrentDate = dateFormat.format(currentDate);

            Calendar cal                = Calendar.getInstance();
            cal.setTime(date);
            int year                    = cal.get(Calendar.YEAR);
            int currentYear             = Calendar.getInstance().get(Calendar.YEAR);

            if (formattedDate.equals(formattedCurrentDate)) {

                if(translateManager != null) return translateManager.translate("str_today");

                else return DateHandler.capitalizeFirstLetter("Сегодня");
            }

            // Yesterday is taken as exactly 24 hours (86,400,000 ms) before now, then reduced to
            // its day.
            Date yesterday = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24));

            String formattedYesterdayDate = dateFormat.format(yesterday);

            if (formattedDate.equals(formattedYesterdayDate)) {

                if(translateManager != null) return translateManager.translate("str_yesterday");

                else return DateHandler.capitalizeFirstLetter("Вчера");

            } else if  (year == currentYear) {

                // Same year: only day and month are shown, each word capitalized, since some
                // locales write month names in lower case.
                return capitalizeEveryWord(dayMonthFormat.format(date));

            } else {

                return capitalizeEveryWord(dayMonthYearFormat.format(date));
            }

        } catch (Exception ignored) {}

        return date_create;
    }

    /**
     * Maps the app's country-style codes to ISO language and country pairs; unknown codes fall
     * back to the device locale.
     */
    public Locale getLocaleFromCountry(String userCountry) {
        switch (userCountry) {
            case "ru":
                return new Locale("ru", "RU");
            case "kz":
                // Для казахского языка используем "kk"
                return new Locale("kk", "KZ");
            case "uz":
                // Для узбекского языка используем "uz"
                return new Locale("uz", "UZ");
            case "kg":
                // Для киргизии используем "ky"
                return new Locale("ky", "KG");
            case "il":
                // Для иврита используем "he"
                return new Locale("he", "IL");
            case "ua":
                // Для украинского языка используем "uk"
                return new Locale("uk", "UA");
            default:
                // Используем локаль по умолчанию, если страна не определена
                return Locale.getDefault();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String extractTime(String date_create) {

        try {

            // No locale is given because only digits are parsed and printed.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Date date = sdf.parse(date_create);

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

            return dateFormat.format(date);

        } catch (Exception ignored) {}

        return date_create;
    }

    public static String capitalizeFirstLetter(String str) {

        if (str == null || str.isEmpty()) return str;

        // Only the first character is upper-cased, using the device locale; the rest of the string
        // is left as it is.
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    private String capitalizeEveryWord(String str) {
        // Splits on single spaces; the trailing space added after the last word is trimmed before
        // returning.
        String[] words = str.split(" ");
        StringBuilder capitalizedStr = new StringBuilder();
        for (String word : words) {

            capitalizedStr.append(capitalizeFirstLetter(word)).append(" ");
        }

        return capitalizedStr.toString().trim();
    }
}
