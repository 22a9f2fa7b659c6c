/*
 * Rounds the seek bar's range to whole years, keeps it as the dialog's pending ages and shows both
 * ends with a 岁 suffix.
 */
package com.telvinex.occasion.dlg;

import com.telvinex.occasion.keep.SeekBarEx;

/**
 * Follows the age range of the seek bar (whole years) and shows it.
 */
final class FilterAgeChangeListener implements SeekBarEx.OnRangeChangeListener {

    final FragHomeFilterDlg dialog;

    FilterAgeChangeListener(FragHomeFilterDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRangeChanged(SeekBarEx rangeSeekBarView, double lowValue, double highValue, double absoluteMax,
            double absoluteMin) {
        int low = SeekBarEx.roundToInt(lowValue);
        int high = SeekBarEx.roundToInt(highValue);
        // Skips moves that round to the pair already pending, so the labels are only rewritten
        // when a whole year changes.
        if (low == dialog.pendingAgeMin && high == dialog.pendingAgeMax)
            return;
        dialog.pendingAgeMin = low;
        dialog.pendingAgeMax = high;
        dialog.ageLowText.setText(low + "岁");
        dialog.ageHighText.setText(high + "岁");
    }
}
