/*
 * Bean for the order server's reply: a code, an error text and data holding the new order id. Only
 * data has a getter; code and err can only be set.
 */
package com.zendalia.service.entity;

/**
 * The order server's reply to a new order.
 */
public class UCOrderEntity {
    private int code;
    private String err;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The capital O matches the reply's JSON key "Orderid".
         */
        private String Orderid;

        public String getOrderid() {
            return Orderid;
        }

        public void setOrderid(String orderid) {
            Orderid = orderid;
        }
    }
}
