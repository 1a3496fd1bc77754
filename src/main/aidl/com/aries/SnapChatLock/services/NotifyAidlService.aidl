package com.aries.SnapChatLock.services;

/** MainActivity's handle on LockGuardService. */
interface NotifyAidlService {
    /** Puts up (true) or takes down (false) the ongoing "app lock is on" notification. */
    void notifyNotificationChange(boolean b);

    /** Resumes (true) or stops (false) guarding. */
    void notifyServiceStateChange(boolean b);
}
