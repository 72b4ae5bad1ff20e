/* Stand-in for the UC game SDK (sign-in and billing, not rebuilt): only what ChannelService calls. */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    int event();
}
