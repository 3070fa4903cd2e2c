/*
 * Plain record Gson fills from the BonusSum, Sum, Spending and Description keys; both amounts are
 * kept as strings, not numbers.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class BonusSpending {
    @SerializedName("BonusSum")
    public String bonusSum;
    @SerializedName("Sum")
    public String sum;
    @SerializedName("Spending")
    public boolean spending;
    @SerializedName("Description")
    public String description;
}
