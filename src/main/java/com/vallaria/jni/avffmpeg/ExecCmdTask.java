/*
 * A Job that keeps a command list and, when run, passes it to FFmpegCMD.execCmd as a String array.
 */
package com.vallaria.jni.avffmpeg;

import java.util.ArrayList;

import re.vilo.framework.utils.ui.job.Job;

final class ExecCmdTask extends Job {
    final ArrayList cmds;

    ExecCmdTask(ArrayList execCmds)
    {
        super();
        cmds = execCmds;
    }

    @Override
    protected void doWork() {
        FFmpegCMD.execCmd((String[]) cmds.toArray(new String[0]));
    }
}
