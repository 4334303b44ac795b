/*
 * Fetches the Facebook bidder token and the AppLovin bid token on the AsyncTask background thread,
 * then hands both to the callback from onPostExecute on the main thread.
 */
package com.games.gp.sdks.bidding.base;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.util.Preconditions;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;

/**
 * 获取竞价token任务
 * 需要异步线程获取token
 */
public class BidTokenTask extends AsyncTask<Void, Void, BidTokenTask.Token> {

    private Context mContext;
    private BidTokenCallback mBidTokenCallback;

    public BidTokenTask(Context context, BidTokenCallback bidTokenCallback) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        // Stores the application context instead of the passed context, and the null check fails
        // fast before anything is stored.
        this.mContext = context.getApplicationContext();
        this.mBidTokenCallback = bidTokenCallback;
    }

    @Override
    protected Token doInBackground(Void... params) {
        // Both token calls run inside doInBackground, off the main thread.
        String facebookBidToken = BidderTokenProvider.getBidderToken(mContext);
        AppLovinSdk sdk = AppLovinSdk.getInstance(mContext);
        String applovinBidToken = sdk.getAdService().getBidToken();
        return new Token(applovinBidToken, facebookBidToken);
    }

    @Override
    protected void onPostExecute(Token token) {
        mBidTokenCallback.onBidTokenReady(token.mApplovinBidToken, token.mFacebookBidToken);
    }

    /**
     * Carries the two token strings from doInBackground to onPostExecute.
     */
    public static class Token {
        private String mApplovinBidToken;
        private String mFacebookBidToken;

        public Token(String applovinBidToken, String facebookBidToken) {
            this.mApplovinBidToken = applovinBidToken;
            this.mFacebookBidToken = facebookBidToken;
        }
    }
}
