/* Stand-in for the UC game SDK (sign-in and billing, not rebuilt): only what ChannelService calls. */
package cn.gundam.sdk.shell.open;

/** The order a pay result is about. */
public class OrderInfo {
    private final String cpOrderId;
    private final String amount;

    public OrderInfo(String cpOrderId, String amount) {
        this.cpOrderId = cpOrderId;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderId=" + cpOrderId + ", amount=" + amount + "}";
    }
}
