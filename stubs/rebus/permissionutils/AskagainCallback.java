// Stand-in for permission-utils' AskagainCallback: asked whether to request a denied permission again.
package rebus.permissionutils;

public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean askagain);
    }
}
