/*
 * Gender filter choice 2, women, through the shared sex listener.
 */
package com.telvinex.occasion.dlg;

final class FilterWomanClickListener extends FilterSexClickListener {

    FilterWomanClickListener(FragHomeFilterDlg dialog) {
        super(dialog, 2);
    }
}
