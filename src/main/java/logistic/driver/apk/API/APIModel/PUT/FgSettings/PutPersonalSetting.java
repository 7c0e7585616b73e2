/*
 * Body for the PUT to /v3/profiles/personal-setting, pairing a setting name with a Boolean value.
 */
package logistic.driver.apk.API.APIModel.PUT.FgSettings;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PutPersonalSetting  implements Serializable {
    @Expose
    public String	setting;
    /**
     * This is a boxed Boolean, so null can be passed as well as true or false.
     */
    @Expose
    public Boolean	value;

    public PutPersonalSetting (String setting, Boolean value) {
        this.setting = setting;
        this.value = value;
    }
}
