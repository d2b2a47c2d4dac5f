/*
 * Callbacks from a lock screen about password checks, photos and leaving the view.
 */
package com.ralvatia.lck.Iterface;

public interface ILockerInterface {
    void onPwdCorrect();

    void onJumpToMain();

    void onErrorTooMore();

    void onDestroyView();

    void onTakePhoto();

    void onSavePhoto();

    void onPwdError();
}
