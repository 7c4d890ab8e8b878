package priletra.entwicklers.org.notification.schedular;

/**
 * Has no members, so it does nothing yet.
 */
public class NoticeService {}
