/* Stand-in for the UC game SDK (sign-in and billing, not rebuilt): only what ChannelService calls. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
