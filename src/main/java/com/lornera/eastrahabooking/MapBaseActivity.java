package com.lornera.eastrahabooking;

/**
 * Base of the map screen (HotelDetailMapsActivity).
 */
public class MapBaseActivity extends BaseActivity {
}
