/*
 * Request body for a commission calculation, taking the type as an enum constant.
 */
package logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw;

import com.google.gson.annotations.Expose;

import logistic.driver.apk.Enums.EnumCommission;

public class PostCalculateCommission {
    @Expose
    private String type;
    @Expose
    public Integer amount;
    @Expose
    public Integer service_id;

    public PostCalculateCommission(EnumCommission type, Integer amount, Integer service_id) {
        // Stores the constant's name string, so a null type throws NullPointerException here.
        this.type = type.name();
        this.amount = amount;
        this.service_id = service_id;
    }
}
