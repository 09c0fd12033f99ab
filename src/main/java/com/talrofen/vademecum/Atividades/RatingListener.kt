package com.talrofen.vademecum.Atividades

import com.codemybrainsout.ratingdialog.a_2

internal class RatingListener : a_2.c_2 {
    /**
     * Both the rate and thanks values are discarded; nothing is stored.
     */
    override fun a(rate: Float, thanks: Boolean) {

    }

    companion object {
        val instance = RatingListener()
    }
}
