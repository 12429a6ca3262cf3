/*
 * Builds server endpoint strings for one kiosk by appending fixed paths and query parameters to a
 * shared base URL. Every kiosk-scoped method starts from getBaseKioskUrl, so those endpoints share
 * the <base>/kiosk/<hash> prefix, while the translations URL uses the base alone. Only the login
 * username and password and the search query go through Uri.encode; the other arguments are
 * inserted as given, so they must already be URL-safe.
 */
package com.fenrivex.showcase.dev.serverHandler;

import android.net.Uri;
import android.text.TextUtils;

public class App_Url
{
	/** The server's base URL: the setting {@code kiosk.server.url} (a Java system property), else the given URL. */
	public static final String BASE_URL            = System.getProperty( "kiosk.server.url", "https://api.kiosk.example" );

	public static final String KIOSK_HASH="YOUR_KIOSK_HASH";

	/**
	 * Both the hash and BASE_URL are concatenated as they are, so a null hash becomes the text
	 * "null" in the path.
	 */
	private static String getBaseKioskUrl( final String kioskHash )
	{
		return BASE_URL + "/kiosk/" + kioskHash;
	}

	/**
	 * login_Url=<base>/kiosk/<hash>/authentication
	 * ?username=<username>&password=<password>&app_platform=android
	 */
	public static final String getLoginUrl( final String kioskHash, final String username, final String password )
	{
		return getBaseKioskUrl( kioskHash ) + "/authentication" + "?username=" + Uri.encode( username ) + "&password=" + Uri.encode( password ) + "&app_platform=android";
	}

	/**
	 * subscription_Url=<base>/kiosk/<hash>/subscriptions
	 */
	public static final String getSubscriptionUrl( final String kioskHash )
	{
		return getBaseKioskUrl( kioskHash ) + "/subscriptions";
	}

	/**
	 * document_minified_Url=<base>/kiosk/<hash>?minified
	 */
	public static final String getDocumentUrlMinified( final String kioskHash )
	{
		return getBaseKioskUrl( kioskHash ) + "?minified";
	}

	/**
	 * translation_Url=<base>/translations/android.json
	 */
	public static final String getTranslationsUrl()
	{
		return BASE_URL + "/translations/android.json";
	}

	/**
	 * doc_Url=<base>/kiosk/<hash>/collection/<collection_id>/section/<section_id>/document/<document_id>
	 */
	public static final String getFullDocumentUrl( final String kioskHash, final String collectionId, final String sectionId, final String documentId )
	{
		return getBaseKioskUrl( kioskHash ) + "/collection/" + collectionId + "/section/" + sectionId + "/document/" + documentId;
	}

	/**
	 * collection_url=<base>/kiosk/<hash>/collection/<collection_id>
	 */
	public static final String getCollectionUrl( final String kioskHash, final String collectionId )
	{
		return getBaseKioskUrl( kioskHash ) + "/collection/" + collectionId;
	}

	/**
	 * search_url=<base>/kiosk/<hash>/search?q=<query>[&token=<token>]
	 */
	public static final String getSearchUrl( final String kioskHash, final String query, final String token )
	{
		// Uri.encode turns reserved characters into percent escapes, so a query of "a b&c" becomes
		// q=a%20b%26c and cannot split into extra parameters.
		String url = getBaseKioskUrl( kioskHash ) + "/search?q=" + Uri.encode( query );
		// TextUtils.isEmpty treats both null and an empty string as empty, so the token parameter
		// is added only for a non-empty token; unlike the query, the token is appended unencoded.
		if( !TextUtils.isEmpty( token ) )
		{
			url += "&token=" + token;
		}
		return url;
	}

	/**
	 * update_device_token_url=<base>/kiosk/<hash>/devices
	 */
	public static final String updateDeviceTokenOnServer( String kioskHash )
	{
		return getBaseKioskUrl( kioskHash ) + "/devices";
	}

	/**
	 * purchased Items List = <base>/kiosk/<hash>/purchases?device_token=<device_token>&app_platform=android
	 */
	public static final String getPurchasedItemList( String kioskHash, String token )
	{
		// The device token is placed unencoded into the query string, ahead of the fixed platform
		// flag.
		return getBaseKioskUrl( kioskHash ) + "/purchases?device_token=" + token + "&app_platform=android";
	}

	/**
	 * updatePurchaseResultOnServer = <base>/kiosk/<hash>/purchases
	 */
	public static final String updatePurchaseResultOnServer( String kioskHash )
	{
		return getBaseKioskUrl( kioskHash ) + "/purchases";
	}

	/**
	 * fetchAccessTagsUrl = <base>/kiosk/<kioskHash>/access_tags
	 *
	 * @param kioskHash
	 *            : kiosk hash
	 * @return access tags url
	 */
	public static String accessTagsUrl( String kioskHash )
	{
		return getBaseKioskUrl( kioskHash ) + "/access_tags";
	}
}
