package com.aries.SnapChatLock.services;

import android.app.admin.DeviceAdminReceiver;

/** The device admin that prevent-uninstall activates, so the app can't be removed while it is on. */
public class AdminReceiver extends DeviceAdminReceiver {
}
