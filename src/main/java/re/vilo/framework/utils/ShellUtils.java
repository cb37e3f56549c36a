/*
 * Runs commands in a child sh or su shell. Each command is written as one line to its stdin,
 * followed by exit. It then optionally collects stdout and stderr, waits for the exit code, and
 * returns all three as a CommandResult.
 */
package re.vilo.framework.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * shell相关工具类
 */
public class ShellUtils {

    /**
     * Wraps one command and always collects its output.
     */
    public static CommandResult runCommand(String command, boolean isRoot) {
        return runCommands(new String[]{command}, isRoot, true);
    }

    /**
     * 执行shell命令
     *
     * @param commands    执行的命令数组
     * @param isRoot      是否需要root权限执行
     * @param isNeedResut 是否需要结果
     * @return CommandResult 命令执行结果
     */
    public static CommandResult runCommands(String[] commands, boolean isRoot, boolean isNeedResut) {

        // Null or empty input starts no process and reports -1 with both messages null.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }

        int result = -1;
        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream dos = null;

        try {
            // All commands go through this one shell's stdin, so they share its working directory
            // and environment. isRoot picks su instead of sh.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            dos = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped, not sent as blank lines.
                if (command == null) continue;

                // getBytes uses the platform default charset, so non-ASCII commands depend on it.
                dos.write(command.getBytes());
                dos.writeBytes("\n");
                dos.flush();
            }
            // exit makes the shell end after the last command, so its output streams reach end of
            // file and the reads below can finish.
            dos.writeBytes("exit\n");
            dos.flush();

            // get command result
            if (isNeedResut) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // Lines are appended with no separator, so output "a" then "b" becomes "ab". All
                // of stdout is read before stderr.
                String s;
                while ((s = successReader.readLine()) != null) successMsg.append(s);
                while ((s = errorReader.readLine()) != null) errorMsg.append(s);
            }
            // Waited for only after the output is read, so a child filling the pipe is not left
            // blocked. result stays -1 if anything before this throws.
            result = process.waitFor();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (dos != null) dos.close();
                if (successReader != null) successReader.close();
                if (errorReader != null) errorReader.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

            // The process is destroyed whether the run succeeded or threw.
            if (process != null) process.destroy();
        }
        // Messages are null when output was not requested or an error came before collection
        // began. They are empty strings when output was collected but nothing was printed.
        return new CommandResult(result, successMsg == null?null:successMsg.toString(), errorMsg == null?null:errorMsg.toString());
    }

}
