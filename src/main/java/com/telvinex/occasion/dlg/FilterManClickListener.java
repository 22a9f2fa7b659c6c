/*
 * Gender filter choice 1, men, through the shared sex listener.
 */
package com.telvinex.occasion.dlg;

final class FilterManClickListener extends FilterSexClickListener {

    FilterManClickListener(FragHomeFilterDlg dialog) {
        super(dialog, 1);
    }
}
