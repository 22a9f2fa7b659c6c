/*
 * Base for the three gender buttons: each subclass fixes the code. A click stores that code as
 * pending and sets each of the three images to its checked or unchecked drawable.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.R;

/**
 * Picks the gender of the feed filter (1 men, 2 women, 3 all) and marks its picture.
 */
abstract class FilterSexClickListener implements View.OnClickListener {

    final FragHomeFilterDlg dialog;
    private final int sex;

    FilterSexClickListener(FragHomeFilterDlg dialog, int sex) {
        this.dialog = dialog;
        this.sex = sex;
    }

    @Override
    public void onClick(View v) {
        dialog.pendingSex = sex;
        // Exactly one image matches a code of 1, 2 or 3; any other code leaves all three
        // unchecked.
        dialog.manImage.setImageResource(sex == 1 ? R.drawable.main_popu_manchecked : R.drawable.main_popu_mancheck);
        dialog.womanImage.setImageResource(sex == 2 ? R.drawable.main_popu_ladychecked : R.drawable.main_popu_ladycheck);
        dialog.allImage.setImageResource(sex == 3 ? R.drawable.main_popu_manladychecked : R.drawable.main_popu_manladycheck);
    }
}
