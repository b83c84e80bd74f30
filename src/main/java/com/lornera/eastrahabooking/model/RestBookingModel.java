/*
 * Gathers the shapes of a booking record: the booking itself, with the booked rest and the booking
 * user nested as lists. Every field is private and has only a getter.
 */
package com.lornera.eastrahabooking.model;

import java.util.List;

public class RestBookingModel {

    /**
     * One booking. userId "0" marks a booking the owner entered for an outside guest.
     */
    public static class RestBookingDetail {

        private String id;
        private String userId;
        private String restId;
        private String bookingStartDate;
        private String bookingEndDate;
        /**
         * Kept as sent, e.g. "1590.0" for a card booking of 1600 less a coupon of 10.
         */
        private String totalBookingPrice;
        /**
         * Holds a stored label: BookingTest expects pay_type_one after a card booking and
         * pay_type_three after a PayPal one.
         */
        private String paymentMethod;
        private List<UserDatum> userData;
        /**
         * BookingTest reads element 0 of this list. When the booked rest is missing from the
         * backend, the test expects "-" in the list and "N/A" on the info screen in place of the
         * rest's name.
         */
        private List<RestDatum> restData;

        public String getUserId() {
            return userId;
        }

        public String getBookingStartDate() {
            return bookingStartDate;
        }

        public String getBookingEndDate() {
            return bookingEndDate;
        }

        public String getTotalBookingPrice() {
            return totalBookingPrice;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public List<UserDatum> getUserData() {
            return userData;
        }

        public List<RestDatum> getRestData() {
            return restData;
        }
    }

    /**
     * The booked rest, as the booking carries it.
     */
    public static class RestDatum {

        private String id;
        private String placeName;
        private String restPrice;

        public String getPlaceName() {
            return placeName;
        }

        public String getRestPrice() {
            return restPrice;
        }
    }

    /**
     * The user who booked, as the booking carries it.
     */
    public static class UserDatum {

        private String id;
        private String name;
        private String mobile1;

        public String getMobile1() {
            return mobile1;
        }
    }
}
