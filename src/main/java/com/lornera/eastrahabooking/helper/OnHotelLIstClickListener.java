/*
 * Callback interface with one method that takes an Estraha.
 */
package com.lornera.eastrahabooking.helper;

import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

public interface OnHotelLIstClickListener {
    void onHotelListItemClicked(Estraha estraha);
}
