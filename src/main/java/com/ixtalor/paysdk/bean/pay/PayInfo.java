package com.ixtalor.paysdk.bean.pay;

import java.io.Serializable;

/**
 * A web payment entry: the pay type name and the HTML/form that XTPayActivity loads.
 */
public class PayInfo implements Serializable {

    /**
     * Serializable, so an instance can be put in an Intent extra or a Bundle.
     */
    private String name;
    private String result;

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
