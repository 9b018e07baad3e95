package com.welvaren.net;

/**
 * Stand-in for the SDK shell's trade: what the game buys, as the shell hands it to the pay plugin.
 */
public class WelvarenTradeInfo {
    public String sku;
    public String money;
    public String callbackInfo;
}
