/*
 * Callback for a record tap made without audio recording permission.
 */
package zenlabex.vilo.im.module.edit.muglife;

public interface RecordActionListener {

    public void onRecordPermissionNeeded();

}
