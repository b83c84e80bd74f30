/*
 * Holds a coupon; only its amount, kept as a string, is readable.
 */
package com.lornera.eastrahabooking.model;

public class Coupon {

    private String id;
    private String couponCode;
    private String couponAmount;

    public String getCouponAmount() {
        return couponAmount;
    }
}
