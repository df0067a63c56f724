/*
 * Builds the click and selection listeners that game screens attach to views. Each game listener
 * first logs an analytics event through FlurryAgent, keyed by the game's apk id or by a social
 * network event name. It then starts an activity: the installed app's launcher, an info screen, a
 * store page or a social network page. The two info listeners share one rule that picks the info
 * screen from the game's license and status, and both call DBManager.updateGameFlagStatus before
 * opening it. The image-select listener keeps a row of indicator images in step with the selected
 * position.
 */
package com.welberex.moregames.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.moregames.R;
import com.welberex.moregames.activities.information.FreeGameInfoActivity;
import com.welberex.moregames.activities.information.InstalledGameInfoActivity;
import com.welberex.moregames.activities.information.PaidGameInfoActivity;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesListenerFactory {

    /** Custom Logcat tag for debug */
    private static final String TAG = "ON_CLICK_LISTENER_FACTORY";

    /**
     * Creates and returns custom on click listener for Play Game button
     * 
     * @param context - the context of button's activity
     * @param game - the game, which is associated with button
     */
    public static View.OnClickListener getPlayBtnClickListener(final Context context, 
                                                          final GameInfo game) {
        return new View.OnClickListener() {

            public void onClick(View v) {
            	Map<String, String> FlurryMap = new HashMap<String, String>();
    			FlurryMap.put(FlurryAnalyticsHelper.App, game.getApkId());
    			FlurryAgent.logEvent(FlurryAnalyticsHelper.AppPlayEvent, FlurryMap);
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity. In that case the click only logs.
                Intent i = context.getPackageManager().getLaunchIntentForPackage(game.getApkId());
                if (i != null) {
                    context.startActivity(i);      
                }
                Log.i(TAG, "CUSTOM BUTTON: BUING STARTED");                
            }
        };
    }

    /**
     * Creates and returns custom on click listener for start InfoWindow button
     * 
     * @param context - the context of button's activity
     * @param game - the game, which is associated with button
     */
    public static View.OnClickListener getStartGameInfoClickListener(final Context context,
                                                                final GameInfo game) {
        return new View.OnClickListener() {

            public void onClick(View v) {
                DBManager db = DBManager.getInstance(context);
                Intent intent;
                Map<String, String> FlurryMap = new HashMap<String, String>();
    			FlurryMap.put(FlurryAnalyticsHelper.App, game.getApkId());
    			FlurryAgent.logEvent(FlurryAnalyticsHelper.AppViewEvent, FlurryMap);

                // Picks the screen. A paid game not yet billed opens the paid screen; otherwise an
                // installed game, or one with an update, opens the installed screen. Anything
                // else, such as a free game that is not installed, opens the free screen.
                if ((game.getLicense() == BaseGameInfo.GameLicense.PAID) 
                        && (game.getStatus() != BaseGameInfo.GameStatus.BILLED)) {
                    intent = new Intent(context, PaidGameInfoActivity.class);
                } else {
                    if ((game.getStatus() == BaseGameInfo.GameStatus.INSTALLED)
                            || (game.getStatus() == BaseGameInfo.GameStatus.NEW_UPDATE)) {
                        intent = new Intent(context, InstalledGameInfoActivity.class);
                    } else {
                        intent = new Intent(context, FreeGameInfoActivity.class);
                    }
                }
                // Called on every branch, so the database flag changes whichever screen is chosen.
                db.updateGameFlagStatus(game.getApkId());
                // putExtra accepting a GameInfo means the class is Serializable or Parcelable. The
                // game travels under the key "application".
                intent.putExtra("application", game);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Creates and returns custom on item click listener for start InfoWindow
     * 
     * @param context - the context of button's activity
     * @param games - the games list
     */
    public static AdapterView.OnItemClickListener getStartGameInfoItemClickListener(final Context context,
                                                                        final List<GameInfo> games) {
        // Uses the same choice of screen as getStartGameInfoClickListener. Here the game is taken
        // from the list at the clicked position, so the list must match the adapter's order and
        // size, or get throws.
        return new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GameInfo game = games.get(position);

                Intent intent;
                DBManager db = DBManager.getInstance(context);
                
                Map<String, String> FlurryMap = new HashMap<String, String>();
    			FlurryMap.put(FlurryAnalyticsHelper.App, game.getApkId());
    			FlurryAgent.logEvent(FlurryAnalyticsHelper.AppViewEvent, FlurryMap);

                if ((game.getLicense() == BaseGameInfo.GameLicense.PAID) 
                        && (game.getStatus() != BaseGameInfo.GameStatus.BILLED)) {
                    intent = new Intent(context, PaidGameInfoActivity.class);
                } else {
                    if ((game.getStatus() == BaseGameInfo.GameStatus.INSTALLED)
                            || (game.getStatus() == BaseGameInfo.GameStatus.NEW_UPDATE)) {
                        intent = new Intent(context, InstalledGameInfoActivity.class);
                    } else {
                        intent = new Intent(context, FreeGameInfoActivity.class);
                    }
                }
                db.updateGameFlagStatus(game.getApkId());
                intent.putExtra("application", game);
                context.startActivity(intent);
            }
        };
    }
    
    /**
     * Creates and returns custom on click listener for social network group push button
     * 
     * @param context - the context of button's activity
     * @param path - the URL of group page in social network
     */
    public static View.OnClickListener getSocialNetworkGroupBtnClickListener(final Context context,
                                                                        final String path) {
        return new View.OnClickListener() {

            public void onClick(View v) {
            	Map<String, String> FlurryMap = new HashMap<String, String>();
                // The path is compared, ignoring case, with the configured group addresses, so
                // ApplicationParams.init must have run. A path that matches neither opens nothing,
                // yet the event is still logged with an empty map.
                if (path.equalsIgnoreCase(ApplicationParams.getFacebookGroup())) {
                	FlurryMap.put(FlurryAnalyticsHelper.App, FlurryAnalyticsHelper.FacebookViewEvent);
                	// Tries the Facebook app address first. If no activity handles it,
                	// startActivity throws and the group's web page opens instead.
                	try {
        				Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationParams.getFacebookApp()));						
        				context.startActivity(facebookIntent);
        			} catch (Exception e) {
        				Log.i(TAG, "Facebook application not found");
        				Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));						
        				context.startActivity(facebookIntent);
        			}
                }else 	if (path.equalsIgnoreCase(ApplicationParams.getTwitterGroup())) {
    				FlurryMap.put(FlurryAnalyticsHelper.App, FlurryAnalyticsHelper.TwitterGroupEvent);
    				Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));						
    				context.startActivity(twitterIntent);
                }
                FlurryAgent.logEvent(FlurryAnalyticsHelper.SocialNetworkGroupEvent, FlurryMap);
            }
        };
    }
    

    /**
     * Creates and returns custom on click listener for get from market button
     * 
     * @param context - the context of button's activity
     * @param game - the game, associated with this button
     */
    public static View.OnClickListener getMarketBtnClickListener(final Context context, 
                                                            final GameInfo game) {
        return new View.OnClickListener() {

            public void onClick(View v) {
            	Map<String, String> FlurryMap = new HashMap<String, String>();
    			FlurryMap.put(FlurryAnalyticsHelper.App, game.getApkId());
    			FlurryAgent.logEvent(FlurryAnalyticsHelper.AppMarketEvent, FlurryMap);		
                String url = "market://details?id=" + game.getApkId();                
                try {
                	Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        			context.startActivity(marketIntent);
        		} catch (Exception e) {
        			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.getUrl()));						
    				context.startActivity(marketIntent);
        		}

                Log.i(TAG, "CUSTOM BUTTON: BUYING STARTED");
            }
        };
    }
    
    /**
     * Marks the image at the selected position as checked and every other one as unchecked. The
     * list therefore needs one image per adapter item, in order; a position past its end throws
     * IndexOutOfBoundsException.
     */
    public static AdapterView.OnItemSelectedListener getImageSelectListener (final ArrayList<ImageView> chekBallsList){
		return new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
					ImageView ball = chekBallsList.get(position);
					ball.setImageResource(R.drawable.round_checked);
					for(int i=0; i < chekBallsList.size(); i++){
						if(i!=position){
							ball = chekBallsList.get(i);
							ball.setImageResource(R.drawable.round_unchecked);
						}
				}
			}

			// Nothing to clear: the last checked image stays as it is.
			public void onNothingSelected(AdapterView<?> parent) {			
			}			
		};
    }
}
