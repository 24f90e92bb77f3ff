package com.wm.pkg.art.scheduler;

import com.wm.util.Cron;

/**
 * The cron that runs the polling notifications scheduled locally by the NotificationScheduler.
 */
public class NotificationCron extends Cron {
}
