package com.telvinex.occasion.act;

/**
 * Nickname box of SearchO2UserAct: the soft keyboard closes when the box loses the focus.
 */
final class SearchO2UserFocusListener extends SearchAreaFocusListener {

    SearchO2UserFocusListener(SearchO2UserAct activity) {
        super(activity);
    }
}
