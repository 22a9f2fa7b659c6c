/*
 * Gender filter choice 3, all, through the shared sex listener.
 */
package com.telvinex.occasion.dlg;

final class FilterAllClickListener extends FilterSexClickListener {

    FilterAllClickListener(FragHomeFilterDlg dialog) {
        super(dialog, 3);
    }
}
