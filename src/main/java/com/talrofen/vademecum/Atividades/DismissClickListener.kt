/*
 * Dialog button listener that dismisses the dialog whichever button index is passed.
 */
package com.talrofen.vademecum.Atividades

import android.content.DialogInterface

internal class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The !! throws if the dialog is null.
        dialog!!.dismiss()
    }

    companion object {
        val instance = DismissClickListener()
    }
}
