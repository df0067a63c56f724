/*
 * Tests MarketRate.getRate without a network. ShadowMarket replaces AbstractHttpClient.doExecute,
 * records the requested URI and answers with a fixed HTML page. The test checks the parsed rating
 * and that the request went to MARKET_APP_INFO plus the package name.
 */
package com.welberex.moregames.utils;

import static org.junit.Assert.assertEquals;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.apache.http.impl.client", shadows = MarketRateTest.ShadowMarket.class)
public class MarketRateTest {

    @Test
    public void getRateReadsTheNumberAfterTheLabel() throws Exception {
        ShadowMarket.sPage = "<html><body><div>Average rating: 4.5 stars</div></body></html>";
        assertEquals(4.5f, MarketRate.getRate("com.example.puzzlebox"), 0f);
        assertEquals(MarketRate.MARKET_APP_INFO + "com.example.puzzlebox", ShadowMarket.sRequested);
    }

    /**
     * The market, which can't be reached here: an HTTP client answers every request with sPage.
     */
    @Implements(AbstractHttpClient.class)
    public static class ShadowMarket {
        /**
         * Static so the test and the shadow instance that Robolectric creates share them. sPage
         * must be set before getRate runs.
         */
        static String sPage;
        static String sRequested;

        @Implementation
        protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context)
                throws Exception {
            sRequested = request.getRequestLine().getUri();
            Page page = new Page();
            page.setEntity(new StringEntity(sPage, "UTF-8"));
            return page;
        }
    }

    /**
     * A 200 response whose close does nothing, since its body is an in-memory string.
     */
    static class Page extends BasicHttpResponse implements CloseableHttpResponse {
        Page() {
            super(HttpVersion.HTTP_1_1, 200, "OK");
        }

        public void close() {
        }
    }
}
