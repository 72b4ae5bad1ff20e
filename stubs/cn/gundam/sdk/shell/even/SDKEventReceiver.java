/* Stand-in for the UC game SDK (sign-in and billing, not rebuilt): only what ChannelService calls. */
package cn.gundam.sdk.shell.even;

/** A receiver's @Subscribe methods are called with the SDK's results. */
public abstract class SDKEventReceiver {
}
