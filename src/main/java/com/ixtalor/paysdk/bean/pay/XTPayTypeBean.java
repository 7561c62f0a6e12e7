/*
 * Holds the three string fields of one payList item. Each getter returns exactly what its setter
 * stored, so pay_amount stays text and a value such as "1.00" is passed on unchanged, with no
 * number format applied.
 */
package com.ixtalor.paysdk.bean.pay;

/**
 * One item of the payList request parameter (pay_code, pay_amount, pay_extend_id).
 */
public class XTPayTypeBean {

    private String pay_code;
    private String pay_amount;
    private String pay_extend_id;

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPay_extend_id() {
        return pay_extend_id;
    }

    public void setPay_extend_id(String pay_extend_id) {
        this.pay_extend_id = pay_extend_id;
    }
}
