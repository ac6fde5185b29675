/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), written from this app's calls: notification settings; the app sets none. */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
