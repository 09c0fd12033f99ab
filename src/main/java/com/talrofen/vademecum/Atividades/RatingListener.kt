/*
 * Rating-dialog listener that ignores the selected rate and thanks flag; reuse the shared
 * instance.
 */
package com.talrofen.vademecum.Atividades

import com.codemybrainsout.ratingdialog.RatingDialog

internal class RatingListener : RatingDialog.Builder.RatingDialogListener {
    override fun onRatingSelected(rate: Float, thanks: Boolean) {

    }

    companion object {
        val instance = RatingListener()
    }
}
