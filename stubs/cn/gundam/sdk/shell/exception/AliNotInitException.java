/* Stand-in for the UC game SDK (sign-in and billing, not rebuilt): only what ChannelService calls. */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
