/*
 * Describes one language entry in the settings JSON, with its iso code, name, phone mask and
 * prefix, and derives a flag emoji from the id.
 */
package logistic.driver.apk.API.APIModel.GET.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalLanguage implements Serializable {

    @SerializedName("emoji")
    @Expose
    public String emoji;
    @SerializedName("iso")
    @Expose
    public String iso;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("phone_mask")
    @Expose
    public String phoneMask;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("prefix")
    @Expose
    public String prefix;

    // Builds a flag emoji from the first two letters of the id using regional indicator symbols
    public String getEmoji() {
        // Shifts each uppercase letter from 'A' (0x41) onto the regional indicator block starting
        // at 0x1F1E6. For example, "kz" maps K to 0x1F1F0 and Z to 0x1F1FF. The id must be
        // non-null and hold at least two characters.
        int firstLetter = Character.codePointAt(id.toUpperCase(), 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(id.toUpperCase(), 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }
}
