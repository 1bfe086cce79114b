/*
 * Opens the store page for the Market46731_sublink resource in the Amazon store, an alternate
 * market or Google Play, tested in that order through MarketIntents.
 */
package top.free.snipers.android;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market46731 {

	public void runIntent(Context ctx) {
		Resources resources = ctx.getApplicationContext().getResources();
		String marketlink = resources.getString(R.string.Market46731_sublink);
		if (MarketIntents.isAmazonMarket()) {
			String amazonLinkItem = MarketIntents.getAmazonItem(marketlink);
			// An empty Amazon item opens nothing and shows a short toast instead.
			if (amazonLinkItem.length() > 0) {
				String storeURLString = "amzn://apps/" + amazonLinkItem;
				String fallbackURLString = "http://www.amazon.com/gp/mas/dl/" + amazonLinkItem;
				MarketIntents.openMarketLink(ctx, storeURLString, fallbackURLString);
			}
			else {
				Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if (MarketIntents.isAlternateMarket()) {
		    String alternateMarketLink = MarketIntents.resolveMarketLink(ctx, marketlink);
		    // A null or empty result opens nothing and shows no message; otherwise the one link
		    // serves as both the store URL and the fallback URL.
		    if (alternateMarketLink != null && !alternateMarketLink.equals(""))
		    	MarketIntents.openMarketLink(ctx, alternateMarketLink, alternateMarketLink);
		}
		else {
			String storeURLString = "market://" + marketlink;
			String fallbackURLString;
			// details and developer links live under /store/apps/
			if (marketlink.startsWith("details?") || marketlink.startsWith("developer?"))
				fallbackURLString = "http://play.google.com/store/apps/" + marketlink;
			else
				fallbackURLString = "http://play.google.com/store/" + marketlink;
			MarketIntents.openMarketLink(ctx, storeURLString, fallbackURLString);
		}
	}
}
