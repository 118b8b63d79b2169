/*
 * Joins UrlUtil's base URL with a fixed welfare path, then passes the result through
 * UrlUtil.appendTokenToUrl.
 */
package com.elrebex.callshow.util;

/**
 * 网页地址配置
 */
public class WebUrlConfig
{
    private static final String COIN_EXCHANGE = "/welfare/coinExchange";

    /**
     * 金币兑换页面，带上用户的token和ua
     */
    public static String getCoinExchangeUrl()
    {
        return UrlUtil.appendTokenToUrl(UrlUtil.getBaseUrl() + COIN_EXCHANGE);
    }
}
