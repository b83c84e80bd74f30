package com.lornera.eastrahabooking.helper;

import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

public interface OnOwnEstrahaLIstClickListener {
    /**
     * clickName is "edit" or "book", after the button that was pressed.
     */
    void onOwnEstrahaListItemClicked(Estraha object, String clickName);
}
