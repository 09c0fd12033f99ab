/*
 * Dialog button listener that takes no action on any click, shared through one instance.
 */
package com.talrofen.vademecum.Atividades

import android.content.DialogInterface

internal class NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }

    companion object {
        val instance = NoOpClickListener()
    }
}
