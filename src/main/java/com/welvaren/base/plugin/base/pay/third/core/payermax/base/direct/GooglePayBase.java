package com.welvaren.base.plugin.base.pay.third.core.payermax.base.direct;

/**
 * A direct pay through Google Pay; the flow is PayBase's, on the strategy's own URL.
 */
public abstract class GooglePayBase extends PayBase {
}
