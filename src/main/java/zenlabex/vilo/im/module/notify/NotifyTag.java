/*
 * Empty marker interface that declares no members.
 */
package zenlabex.vilo.im.module.notify;

public interface NotifyTag {
}
