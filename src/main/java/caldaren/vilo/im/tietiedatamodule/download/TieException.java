/*
 * Throwable carrying a numeric code with its message; the download classes create it with codes 4,
 * 6 and 7 and pass it to onError without throwing it.
 */
package caldaren.vilo.im.tietiedatamodule.download;

public class TieException extends Throwable {
    private int mCode;
    private String mMsg = "";

    public TieException(int code, String msg) {
        super(msg);
        mCode = code;
        mMsg = msg;
    }

    @Override
    public String toString() {
        // No separators between fields: code 4 with message "x" prints
        // TieException{mCode=4mMsg=xmessage=x}.
        return "TieException{" +
                "mCode=" + mCode +
                "mMsg=" + mMsg +
                "message=" + getMessage() +
                '}';
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the constructor's msg, which can be null when it was built from e.getMessage().
     */
    public String getMSG() {
        return mMsg;
    }
}
