/*
 * Answers each ask-again prompt with true immediately, showing no explanation to the user.
 */
package com.talrofen.vademecum.Atividades

import rebus.permissionutils.AskagainCallback

class PermissionCallback internal constructor() : AskagainCallback {

    override fun showRequestPermission(response: AskagainCallback.UserResponse) {
        response.result(true)
    }
}
