package re.vilo.framework.utils;

/**
 * Exit code and captured output of a shell command.
 */
public class CommandResult {
    /**
     * The process's exit value; by convention 0 means success.
     */
    public final int exitCode;
    public final String successOutput;
    public final String errorOutput;

    public CommandResult(int exitCode, String successOutput, String errorOutput) {
        this.exitCode = exitCode;
        this.successOutput = successOutput;
        this.errorOutput = errorOutput;
    }
}
