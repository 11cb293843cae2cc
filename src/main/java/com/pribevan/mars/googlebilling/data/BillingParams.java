package com.pribevan.mars.googlebilling.data;

/**
 * Fluent holder for three strings and a flag; setFlag returns void and so cannot be chained.
 */
public class BillingParams {
    private String firstValue = "";
    private String secondValue = "";
    private String thirdValue = "";
    private boolean flag = false;

    public BillingParams setFirstValue(String firstValue) {
        this.firstValue = firstValue;
        return this;
    }


    public BillingParams setSecondValue(String secondValue) {
        this.secondValue = secondValue;
        return this;
    }

    public BillingParams setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
        return this;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    /**
     * Stores productId as the first value, tradeId as the second and userId as the third; only the
     * third has a getter.
     */
    public static BillingParams create(String productId, String tradeId, String userId) {

        BillingParams p = new BillingParams()
                .setFirstValue(productId)
                .setSecondValue(tradeId)
                .setThirdValue(userId);


        return p;
    }
}
