/*
 * Callback interface with one method that takes a RestBookingDetail.
 */
package com.lornera.eastrahabooking.helper;

import com.lornera.eastrahabooking.model.RestBookingModel.RestBookingDetail;

public interface OnBookingLIstClickListener {
    void onBookingListItemClicked(RestBookingDetail bookingDetail);
}
